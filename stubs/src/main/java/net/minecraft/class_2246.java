// Stand-in for Minecraft's Blocks (class_2246): the vanilla blocks the mod and the host use.
package net.minecraft;

/**
 * Blocks here are plain objects in no registry, while Minecraft registers each under its id.
 */
public class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air");
    public static final class_2248 field_10340 = new class_2248("stone");
    public static final class_2248 field_28888 = new class_2248("deepslate");
    public static final class_2248 field_10515 = new class_2248("netherrack");
    public static final class_2248 field_10566 = new class_2248("dirt");
    public static final class_2248 field_10253 = new class_2248("coarse_dirt");
    public static final class_2248 field_10102 = new class_2248("sand");
    public static final class_2248 field_9979 = new class_2248("sandstone");
    public static final class_2248 field_10471 = new class_2248("end_stone");
}
