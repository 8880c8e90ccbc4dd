// Stand-in for Minecraft's Item (class_1792): an item known by its id in the item registry.
package net.minecraft;

public class class_1792 {
    /** getName: the English name made from the registry id, "gold_ingot" -> "Gold Ingot". */
    public class_2561 method_7848() {
        StringBuilder name = new StringBuilder();
        for (String word : class_7923.field_41178.method_10221(this).path().split("_")) {
            name.append(name.length() > 0 ? " " : "").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return class_2561.method_43470(name.toString());
    }

    @Override public String toString() { return class_7923.field_41178.method_10221(this).path(); }
}
