// Stand-in for Minecraft's FluidState (class_3610): whether a block holds a still fluid.
package net.minecraft;

public record class_3610(boolean still) {
    public boolean method_15771() { return still; }
}
