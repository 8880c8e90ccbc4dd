// Stand-in for Minecraft's Items (class_1802): the vanilla items the mod names.
package net.minecraft;

public class class_1802 {
    public static final class_1792 field_8403 = get("iron_pickaxe");
    public static final class_1792 field_22024 = get("netherite_pickaxe");
    public static final class_1792 field_8598 = get("enchanted_book");
    public static final class_1792 field_8477 = get("diamond");

    private static class_1792 get(String id) { return class_7923.field_41178.method_10223(class_2960.method_60655("minecraft", id)); }
}
