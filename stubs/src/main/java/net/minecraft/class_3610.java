// Stand-in for Minecraft's FluidState (class_3610): the host's world holds no fluids.
package net.minecraft;

public class class_3610 {
    public boolean method_15771() { return false; }
}
