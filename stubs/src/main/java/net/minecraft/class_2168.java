// Stand-in for Minecraft's ServerCommandSource (class_2168): the player who runs a command.
package net.minecraft;

import host.ExampleHost;
import java.util.function.Supplier;

public class class_2168 {
    private final class_3222 player;

    public class_2168(class_3222 player) { this.player = player; }

    public boolean method_9259(int level) { return player.permissionLevel >= level; }
    public class_3222 method_9207() { return player; }
    public class_3218 method_9225() { return (class_3218) player.method_37908(); }
    /**
     * The broadcastToOps flag is ignored, while Minecraft also relays the message to operators
     * when it is true.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) { ExampleHost.say("[feedback] " + feedback.get().getString()); }
}
