// Stand-in for Blaze3D's RenderSystem: the render state calls the screen makes; nothing is drawn here.
package com.mojang.blaze3d.systems;

public class RenderSystem {
    public static void setShaderColor(float red, float green, float blue, float alpha) {}
    public static void enableBlend() {}
    public static void disableBlend() {}
}
