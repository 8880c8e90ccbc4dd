// Stand-in for Minecraft's DynamicRegistryManager (class_5455): a world's data-driven registries, here the vanilla enchantments.
package net.minecraft;

import java.util.Map;

/**
 * Only the enchantment registry exists here, with six enchantments, unlike Minecraft's many
 * registries.
 */
public class class_5455 {
    private final class_2378<class_1887> enchantments = new class_2378<>();

    public class_5455() {
        Map<String, Integer> vanilla = Map.of("efficiency", 5, "fortune", 3, "unbreaking", 3, "silk_touch", 1, "mending", 1, "sharpness", 5);
        vanilla.forEach((name, max) -> class_2378.method_10230(enchantments, class_2960.method_60655("minecraft", name), new class_1887(name, max)));
    }

    @SuppressWarnings("unchecked")
    public <T> class_2378<T> method_30530(class_5321<? extends class_2378<? extends T>> key) {
        if (!key.equals(class_7924.field_41265)) throw new IllegalStateException("Missing registry: " + key.id());
        return (class_2378<T>) enchantments;
    }
}
