package solberel.pickaxeminigame;

import host.ExampleHost;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_437;

/**
 * The example host the tests drive: the mod is loaded once per JVM, as its events and spots are static.
 */
final class TestHost {
    static final Path CONFIG_DIR = Path.of("target", "test-config");
    static final ExampleHost HOST = start();

    private static ExampleHost start() {
        try {
            Files.deleteIfExists(CONFIG_DIR.resolve("pickaxeminigame.json"));
            return new ExampleHost(CONFIG_DIR);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** No screen, no spots, default settings with no natural spawns, and an empty log. */
    static ExampleHost reset() {
        HOST.client.method_1507(null);
        Pickaxeminigame.activeSpots.clear();
        Pickaxeminigame.activeSpotData.clear();
        Pickaxeminigame.CONFIG = MiningConfig.createDefault();
        Pickaxeminigame.CONFIG.spawnChancePerTick = 0;
        HOST.steve.method_31548().stacks.clear();
        ExampleHost.takeLog();
        return HOST;
    }

    /** Runs console lines and returns what the host printed. */
    static String run(String... lines) {
        for (String line : lines) HOST.run(line);
        return ExampleHost.takeLog();
    }

    /** The grid of the open minigame screen. */
    static MiningGrid grid() throws ReflectiveOperationException {
        class_437 screen = HOST.client.field_1755;
        Field grid = screen.getClass().getDeclaredField("grid");
        grid.setAccessible(true);
        return (MiningGrid) grid.get(screen);
    }

    /** Clicks the centre of a grid tile, placed as the screen places it in the 640x360 window. */
    static String clickTile(MiningGrid grid, int x, int y, int button) {
        int tile = Math.max(8, Math.min(32, Math.min(600 / grid.getWidth(), 220 / grid.getHeight())));
        int startX = (640 - grid.getWidth() * tile) / 2;
        return run("click " + (startX + x * tile + tile / 2) + " " + (80 + y * tile + tile / 2) + " " + button);
    }
}
