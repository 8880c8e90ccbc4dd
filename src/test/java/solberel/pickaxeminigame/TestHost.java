package solberel.pickaxeminigame;

import host.ExampleHost;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2338;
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

    /** No screen, no spots (the client is told), default settings with no natural spawns, and an empty log. */
    static ExampleHost reset() {
        HOST.client.method_1507(null);
        for (class_2338 pos : Pickaxeminigame.activeSpots.keySet()) ServerPlayNetworking.send(HOST.steve, new Pickaxeminigame.SpotUpdatePayload(pos, false));
        for (class_2338 pos : Pickaxeminigame.activeSpotData.keySet()) ServerPlayNetworking.send(HOST.steve, new Pickaxeminigame.SpotUpdatePayload(pos, false));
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

    /** A private field of the open minigame screen: its grid or its type. */
    static Object screenField(String name) throws ReflectiveOperationException {
        class_437 screen = HOST.client.field_1755;
        Field field = screen.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(screen);
    }

    /** How the client marks a spot. */
    static String mark(class_2338 pos) {
        return "[particle] minecraft:happy_villager at " + (pos.method_10263() + 0.5) + " " + (pos.method_10264() + 1.2) + " " + (pos.method_10260() + 0.5);
    }

    /** Clicks the centre of a grid tile, placed as the screen places it in the 640x360 window. */
    static String clickTile(MiningGrid grid, int x, int y, int button) {
        int tile = Math.max(8, Math.min(32, Math.min(600 / grid.getWidth(), 220 / grid.getHeight())));
        int startX = (640 - grid.getWidth() * tile) / 2;
        return run("click " + (startX + x * tile + tile / 2) + " " + (80 + y * tile + tile / 2) + " " + button);
    }
}
