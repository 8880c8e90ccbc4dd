// Stand-in for Brigadier's CommandDispatcher: the command tree, which runs a command line and completes a partial one.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Brigadier's register builds the node and returns a LiteralCommandNode; here the builder itself
 * is merged into the root and returned.
 */
public class CommandDispatcher<S> {
    private final LiteralArgumentBuilder<S> root = LiteralArgumentBuilder.literal("");

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        root.then(command);
        return command;
    }

    /** Runs a command line (words split by single spaces, no slash). */
    public int execute(String input, S source) throws CommandSyntaxException {
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        // Words are split on single spaces with no quoting, and the first child in registration
        // order that accepts a word wins, whereas Brigadier tries a matching literal before any
        // argument.
        for (String word : input.split(" ", -1)) node = child(node, word, source, arguments);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The completions of the last word of a partial command line. */
    @SuppressWarnings("unchecked")
    public List<String> getCompletionSuggestions(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        Map<String, Object> arguments = new HashMap<>();
        ArgumentBuilder<S, ?> node = root;
        for (int i = 0; i < words.length - 1; i++) node = child(node, words[i], source, arguments);
        SuggestionsBuilder builder = new SuggestionsBuilder(words[words.length - 1]);
        for (ArgumentBuilder<S, ?> next : node.getChildren(source)) {
            if (next instanceof RequiredArgumentBuilder) {
                SuggestionProvider<S> provider = ((RequiredArgumentBuilder<S, ?>) next).getSuggestionsProvider();
                if (provider != null) provider.getSuggestions(new CommandContext<>(source, arguments), builder);
            } else {
                builder.suggest(next.getName());
            }
        }
        return new ArrayList<>(builder.buildFuture().join());
    }

    private ArgumentBuilder<S, ?> child(ArgumentBuilder<S, ?> node, String word, S source, Map<String, Object> arguments) throws CommandSyntaxException {
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        for (ArgumentBuilder<S, ?> next : node.getChildren(source)) {
            if (!(next instanceof RequiredArgumentBuilder<?, ?> argument)) {
                if (next.getName().equals(word)) return next;
                continue;
            }
            try {
                arguments.put(next.getName(), argument.getType().parse(word));
                return next;
            } catch (CommandSyntaxException e) {
                error = e;
            }
        }
        throw error;
    }
}
