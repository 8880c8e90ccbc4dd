// Stand-in for Minecraft's Registry (class_2378): values kept under their identifiers, in order.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public class class_2378<T> {
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new LinkedHashMap<>();

    public static <T> T method_10230(class_2378<? super T> registry, class_2960 id, T value) {
        if (registry.byId.containsKey(id)) throw new IllegalStateException("Already registered: " + id);
        registry.byId.put(id, value);
        registry.ids.put(value, id);
        return value;
    }

    public class_2960 method_10221(T value) { return ids.get(value); }
    /**
     * Gives null for an unknown id, whereas Minecraft's defaulted registries, such as the item
     * registry, give their default entry.
     */
    public T method_10223(class_2960 id) { return byId.get(id); }
    public boolean method_10250(class_2960 id) { return byId.containsKey(id); }
    public Stream<T> method_10220() { return byId.values().stream(); }
    public class_6880<T> method_47983(T value) { return new class_6880.class_6883<>(value); }
}
