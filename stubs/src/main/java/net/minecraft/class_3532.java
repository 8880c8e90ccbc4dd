// Stand-in for Minecraft's MathHelper (class_3532): clamping.
package net.minecraft;

public class class_3532 {
    public static int method_15340(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
}
