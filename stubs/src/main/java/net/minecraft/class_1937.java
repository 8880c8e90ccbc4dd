// Stand-in for Minecraft's World (class_1937): a flat world, stone below y 64 and air above, with the blocks changed since.
package net.minecraft;

import host.ExampleHost;
import java.util.Map;

public class class_1937 {
    public final boolean field_9236;
    final Map<class_2338, class_2680> changedBlocks;
    private final class_5455 registries;
    public long time;

    protected class_1937(boolean isClient, Map<class_2338, class_2680> changedBlocks, class_5455 registries) {
        this.field_9236 = isClient;
        this.changedBlocks = changedBlocks;
        this.registries = registries;
    }

    public class_2680 method_8320(class_2338 pos) {
        return changedBlocks.getOrDefault(pos, (pos.y() < 64 ? class_2246.field_10340 : class_2246.field_10124).method_9564());
    }

    /**
     * Always stores the state and returns true; Minecraft returns false for a position outside the
     * height limit or an unchanged state.
     */
    public boolean method_8501(class_2338 pos, class_2680 state) {
        changedBlocks.put(pos, state);
        if (!field_9236) ExampleHost.say("[world] " + pos + " is now " + state);
        return true;
    }

    public long method_8510() { return time; }
    public class_5455 method_30349() { return registries; }

    public void method_8406(class_2394 particle, double x, double y, double z, double velocityX, double velocityY, double velocityZ) {
        if (field_9236) ExampleHost.say("[particle] " + particle.name() + " at " + x + " " + y + " " + z);
    }
}
