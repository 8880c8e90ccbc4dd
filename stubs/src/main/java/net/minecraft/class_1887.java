// Stand-in for Minecraft's Enchantment (class_1887): a named enchantment with its highest level.
package net.minecraft;

public record class_1887(String name, int maxLevel) {
    public int method_8187() { return 1; }
    public int method_8183() { return maxLevel; }
    @Override public String toString() { return name; }
}
