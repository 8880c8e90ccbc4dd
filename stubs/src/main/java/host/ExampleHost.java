// Stand-in for the game: starts the mod from fabric.mod.json as Fabric Loader would, with one flat world,
// the player Steve and his client, and plays their part from console lines (see the README).
package host;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_2168;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_3965;
import net.minecraft.class_437;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public class ExampleHost {
    private static final StringBuilder log = new StringBuilder();
    public final MinecraftServer server = new MinecraftServer();
    public final class_3218 world = new class_3218();
    public final class_3222 steve;
    public final class_310 client = new class_310();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private int mouseX, mouseY;

    public ExampleHost(Path configDir) throws Exception {
        Files.createDirectories(configDir);
        FabricLoader.getInstance().setConfigDir(configDir);
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(ExampleHost.class.getResourceAsStream("/fabric.mod.json"), StandardCharsets.UTF_8)) {
            entrypoints = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        // Only plain class names with a no-argument constructor load here; Fabric Loader also
        // accepts field and method references as entrypoints.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) ((ModInitializer) create(name)).onInitialize();
        for (JsonElement name : entrypoints.getAsJsonArray("client")) ((ClientModInitializer) create(name)).onInitializeClient();

        server.worlds.add(world);
        UUID uuid = UUID.nameUUIDFromBytes("Steve".getBytes(StandardCharsets.UTF_8));
        steve = new class_3222(server, world, "Steve", uuid);
        steve.permissionLevel = 4;
        steve.x = 0.5;
        steve.y = 64;
        steve.z = 0.5;
        world.method_18456().add(steve);
        client.field_1687 = new class_638(world);
        client.field_1724 = new class_746(client.field_1687, "Steve", uuid);
        client.connection = steve;
        // Registry access and environment are passed as null; the game supplies both.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, null);
    }

    private static Object create(JsonElement className) throws Exception {
        return Class.forName(className.getAsString()).getDeclaredConstructor().newInstance();
    }

    public static void main(String[] args) throws Exception {
        ExampleHost host = new ExampleHost(Path.of("run", "config"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!line.isBlank() && !line.startsWith("#")) host.run(line);
        }
    }

    /** Prints what the player sees or hears (colour codes left out) and keeps it for tests. */
    public static synchronized void say(String line) {
        line = line.replaceAll("§.", "");
        System.out.println(line);
        log.append(line).append('\n');
    }

    /** What was said since the last call. */
    public static synchronized String takeLog() {
        String said = log.toString();
        log.setLength(0);
        return said;
    }

    public void run(String line) {
        say("> " + line);
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "tick" -> tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "sleep" -> Thread.sleep(Long.parseLong(words[1]));
                case "look" -> look(pos(words));
                // The callback fires once, with the client player and world; in the game it fires
                // on the client and again on the server.
                case "use" -> UseBlockCallback.EVENT.invoker().interact(client.field_1724, client.field_1687, class_1268.field_5808, new class_3965(pos(words), false));
                case "break" -> breakBlock(pos(words));
                case "render" -> render(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                case "click" -> click(Integer.parseInt(words[1]), Integer.parseInt(words[2]), words.length > 3 ? Integer.parseInt(words[3]) : 0);
                case "key" -> screen().method_25404(Integer.parseInt(words[1]), 0, 0);
                case "inv" -> say("[inventory] " + steve.method_31548().stacks);
                case "complete" -> say("[completions] " + String.join(" ", dispatcher.getCompletionSuggestions(line.substring(line.indexOf('/') + 1), new class_2168(steve))));
                default -> {
                    if (words[0].startsWith("/")) command(line.trim().substring(1));
                    else say("[host] unknown line");
                }
            }
        } catch (CommandSyntaxException | IllegalStateException e) {
            say("[error] " + e.getMessage());
        } catch (Exception e) {
            say("[host] cannot do that: " + e);
        }
    }

    /** Runs a command as Steve; like the game, it shows a failed command as an error and goes on. */
    public void command(String command) {
        try {
            dispatcher.execute(command, new class_2168(steve));
        } catch (CommandSyntaxException e) {
            say("[error] " + e.getMessage());
        } catch (RuntimeException e) {
            say("[error] An unexpected error occurred trying to execute that command");
        }
    }

    public void tick(int count) {
        // Server and client tick one after the other on this thread; in the game the integrated
        // server runs on its own thread.
        for (int i = 0; i < count; i++) {
            server.ticks++;
            for (class_3218 serverWorld : server.worlds) {
                serverWorld.time++;
                ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(serverWorld);
            }
            ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
            client.method_1483().method_18670(false);
        }
    }

    private static class_2338 pos(String[] words) {
        return new class_2338(Integer.parseInt(words[1]), Integer.parseInt(words[2]), Integer.parseInt(words[3]));
    }

    /** Turns Steve's eyes to the centre of the block. */
    public void look(class_2338 pos) {
        double dx = pos.x() + 0.5 - steve.x, dy = pos.y() + 0.5 - (steve.y + 1.62), dz = pos.z() + 0.5 - steve.z;
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        steve.lookX = dx / length;
        steve.lookY = dy / length;
        steve.lookZ = dz / length;
    }

    /**
     * Only the AFTER event fires, with no block entity, and the block always becomes air; in the
     * game BEFORE fires first and can cancel the break.
     */
    public void breakBlock(class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        world.method_8501(pos, class_2246.field_10124.method_9564());
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(world, steve, pos, state, null);
    }

    private class_437 screen() {
        if (client.field_1755 == null) throw new IllegalStateException("No screen is open");
        return client.field_1755;
    }

    /** Draws n frames of the open screen and prints what the last one showed. */
    public void render(int frames) {
        class_332 context = null;
        for (int i = 0; i < frames && client.field_1755 != null; i++) {
            context = new class_332();
            screen().method_25394(context, mouseX, mouseY, 1.0F);
        }
        if (context == null) throw new IllegalStateException("No screen is open");
        say("[screen] " + String.join(" | ", context.texts));
        say("[items] " + context.items);
    }

    /** Moves the mouse, lets the screen draw a frame there, then clicks. */
    public void click(int x, int y, int button) {
        mouseX = x;
        mouseY = y;
        screen().method_25394(new class_332(), x, y, 1.0F);
        if (client.field_1755 != null) client.field_1755.method_25402(x, y, button);
    }
}
