// Stand-in for Minecraft's PlayerInventory (class_1661): stacks of the same plain item merge.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1661 {
    public final List<class_1799> stacks = new ArrayList<>();

    public boolean method_7394(class_1799 stack) {
        for (class_1799 held : stacks) {
            if (held.method_7909() == stack.method_7909() && !held.method_7942() && !stack.method_7942()) {
                held.method_7939(held.method_7947() + stack.method_7947());
                return true;
            }
        }
        return stacks.add(stack.method_7972());
    }
}
