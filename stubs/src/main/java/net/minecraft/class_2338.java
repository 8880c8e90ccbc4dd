// Stand-in for Minecraft's BlockPos (class_2338): an immutable block position, equal by value.
package net.minecraft;

public record class_2338(int x, int y, int z) {
    public static final class_9139<class_9129, class_2338> field_48404 = class_9135.value(pos -> pos);

    public int method_10263() { return x; }
    public int method_10264() { return y; }
    public int method_10260() { return z; }
    public class_2338 method_10069(int dx, int dy, int dz) { return new class_2338(x + dx, y + dy, z + dz); }
    public class_2338 method_10093(class_2350 dir) { return method_10069(dir.dx, dir.dy, dir.dz); }

    public double method_10262(class_2338 other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean method_19771(class_2338 other, double distance) { return method_10262(other) < distance * distance; }

    /**
     * Prints "x y z", where Minecraft's BlockPos prints each coordinate with its name.
     */
    @Override public String toString() { return x + " " + y + " " + z; }
}
