// Stand-in for Minecraft's Registries (class_7923): the item and sound event registries, with the vanilla items the mod uses.
package net.minecraft;

public class class_7923 {
    public static final class_2378<class_1792> field_41178 = new class_2378<>();
    public static final class_2378<class_3414> field_41172 = new class_2378<>();

    static {
        for (String id : "iron_pickaxe netherite_pickaxe enchanted_book diamond emerald coal raw_iron raw_gold redstone lapis_lazuli".split(" ")) {
            class_2378.method_10230(field_41178, class_2960.method_60655("minecraft", id), new class_1792());
        }
    }
}
