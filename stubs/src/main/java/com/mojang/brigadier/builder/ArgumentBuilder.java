// Stand-in for Brigadier's ArgumentBuilder: a node of the command tree, its requirement, command and children.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final String name;
    private final Map<String, ArgumentBuilder<S, ?>> children = new LinkedHashMap<>();
    private Predicate<S> requirement = source -> true;
    private Command<S> command;

    ArgumentBuilder(String name) { this.name = name; }

    protected abstract T getThis();

    /** Adds a child; a child of the same name is merged into the one there, as a second registration of a command is. */
    public T then(ArgumentBuilder<S, ?> child) {
        ArgumentBuilder<S, ?> existing = children.get(child.name);
        if (existing == null) {
            children.put(child.name, child);
        } else {
            if (child.command != null) existing.command = child.command;
            for (ArgumentBuilder<S, ?> grandchild : child.children.values()) existing.then(grandchild);
        }
        return getThis();
    }

    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }

    /** The children the source may use. */
    public List<ArgumentBuilder<S, ?>> getChildren(S source) {
        List<ArgumentBuilder<S, ?>> visible = new ArrayList<>();
        for (ArgumentBuilder<S, ?> child : children.values()) if (child.requirement.test(source)) visible.add(child);
        return visible;
    }
}
