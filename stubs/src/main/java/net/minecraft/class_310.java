// Stand-in for Minecraft's MinecraftClient (class_310): the client's world, player, screen and sounds; tasks run at once here.
package net.minecraft;

import host.ExampleHost;

public class class_310 {
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public class_437 field_1755;
    /** The server player this client is connected as, standing in for its network connection. */
    public class_3222 connection;
    private final class_1144 soundManager = new class_1144();

    public class_310() { instance = this; }

    public static class_310 method_1551() { return instance; }
    public class_1144 method_1483() { return soundManager; }
    public void execute(Runnable task) { task.run(); }

    /** setScreen: the window is 640x360 (scaled). */
    public void method_1507(class_437 screen) {
        if (field_1755 != null) ExampleHost.say("[screen closed] " + field_1755.method_25440().getString());
        field_1755 = screen;
        if (screen != null) {
            ExampleHost.say("[screen opened] " + screen.method_25440().getString());
            screen.method_25423(this, 640, 360);
        }
    }
}
