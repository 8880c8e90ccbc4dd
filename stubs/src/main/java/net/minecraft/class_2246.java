// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod and the host use.
package net.minecraft;

public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", false);
    public static final class_2248 field_10340 = new class_2248("stone", false);
    public static final class_2248 field_28888 = new class_2248("deepslate", false);
    public static final class_2248 field_10515 = new class_2248("netherrack", false);
    public static final class_2248 field_10566 = new class_2248("dirt", false);
    public static final class_2248 field_10253 = new class_2248("coarse_dirt", false);
    public static final class_2248 field_10102 = new class_2248("sand", false);
    public static final class_2248 field_9979 = new class_2248("sandstone", false);
    public static final class_2248 field_10471 = new class_2248("end_stone", false);
}
