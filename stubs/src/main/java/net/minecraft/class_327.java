// Stand-in for Minecraft's TextRenderer (class_327): handed to text drawing calls.
package net.minecraft;

public class class_327 {}
