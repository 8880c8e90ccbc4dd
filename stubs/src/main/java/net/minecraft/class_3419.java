// Stand-in for Minecraft's SoundCategory (class_3419): master and music.
package net.minecraft;

public enum class_3419 { field_15250, field_15253 }
