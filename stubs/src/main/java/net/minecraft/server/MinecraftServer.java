// Stand-in for Minecraft's MinecraftServer: its worlds, its tick count and its task queue (tasks run at once here).
package net.minecraft.server;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_3218;

public class MinecraftServer {
    public final List<class_3218> worlds = new ArrayList<>();
    public int ticks;

    public int method_3780() { return ticks; }
    public Iterable<class_3218> method_3738() { return worlds; }
    public void execute(Runnable task) { task.run(); }
}
