// Stand-in for Minecraft's ItemStack (class_1799): an item, a count and enchantments with levels.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_1799 {
    /** Sent over the network as a copy of the stack. */
    public static final class_9139<class_9129, class_1799> field_48349 = class_9135.value(class_1799::method_7972);

    private final class_1792 item;
    private int count;
    private final Map<class_6880<class_1887>, Integer> enchantments = new LinkedHashMap<>();

    public class_1799(class_1792 item) { this(item, 1); }
    public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }

    public class_1792 method_7909() { return item; }
    public int method_7947() { return count; }
    public void method_7939(int count) { this.count = count; }
    public void method_7978(class_6880<class_1887> enchantment, int level) { enchantments.put(enchantment, level); }
    public boolean method_7942() { return !enchantments.isEmpty(); }

    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.enchantments.putAll(enchantments);
        return copy;
    }

    /**
     * Appends each enchantment and its level in brackets, while Minecraft's ItemStack prints only
     * the count and the item.
     */
    @Override public String toString() {
        StringBuilder text = new StringBuilder(count + " " + item);
        enchantments.forEach((e, level) -> text.append(" [").append(e.comp_349()).append(' ').append(level).append(']'));
        return text.toString();
    }
}
