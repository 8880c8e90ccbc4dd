// Stand-in for Minecraft's Random (class_5819): handed to sound instances, unused here.
package net.minecraft;

public class class_5819 {}
