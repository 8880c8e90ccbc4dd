// Stand-in for Minecraft's BlockEntity (class_2586): handed to block break events, unused by the mod.
package net.minecraft;

public class class_2586 {}
