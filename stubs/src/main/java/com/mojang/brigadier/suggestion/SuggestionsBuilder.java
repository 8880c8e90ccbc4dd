// Stand-in for Brigadier's SuggestionsBuilder: collects the suggestions that start with what was typed.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> suggestions = new ArrayList<>();

    public SuggestionsBuilder(String remaining) { this.remaining = remaining.toLowerCase(); }

    public SuggestionsBuilder suggest(String text) {
        // Drops texts lacking the typed prefix; Brigadier's suggest adds them anyway.
        if (text.toLowerCase().startsWith(remaining)) suggestions.add(text);
        return this;
    }

    public CompletableFuture<List<String>> buildFuture() { return CompletableFuture.completedFuture(suggestions); }
}
