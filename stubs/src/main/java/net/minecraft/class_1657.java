// Stand-in for Minecraft's PlayerEntity (class_1657): a player with a name, a position, a look direction and an inventory.
package net.minecraft;

import host.ExampleHost;
import java.util.UUID;

public class class_1657 {
    private final class_1937 world;
    private final String name;
    private final UUID uuid;
    private final class_1661 inventory = new class_1661();
    public double x, y, z;
    public double lookX, lookY, lookZ = 1;

    public class_1657(class_1937 world, String name, UUID uuid) { this.world = world; this.name = name; this.uuid = uuid; }

    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return class_2561.method_43470(name); }
    public class_1937 method_37908() { return world; }
    public class_1661 method_31548() { return inventory; }
    public class_2338 method_24515() { return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)); }

    public void method_7353(class_2561 message, boolean overlay) { ExampleHost.say((overlay ? "[action bar] " : "[chat] ") + message.getString()); }

    /** raycast: walks the look direction from the eyes to the first block that is not air. */
    public class_239 method_5745(double maxDistance, float tickDelta, boolean includeFluids) {
        double eyeY = y + 1.62;
        for (double d = 0; d <= maxDistance; d += 0.01) {
            class_2338 pos = new class_2338((int) Math.floor(x + lookX * d), (int) Math.floor(eyeY + lookY * d), (int) Math.floor(z + lookZ * d));
            if (!world.method_8320(pos).method_26215()) return new class_3965(pos, false);
        }
        return new class_3965(method_24515(), true);
    }
}
