// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the server, with its permission level.
package net.minecraft;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;
    public int permissionLevel;

    public class_3222(MinecraftServer server, class_3218 world, String name, UUID uuid) {
        super(world, name, uuid);
        this.field_13995 = server;
    }
}
