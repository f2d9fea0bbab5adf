// Stand-in for Brigadier's Suggestions: the sorted suggestions for one span of the input.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private static final Suggestions EMPTY = new Suggestions(StringRange.at(0), List.of());
    private final StringRange range;
    private final List<Suggestion> suggestions;

    public Suggestions(StringRange range, List<Suggestion> suggestions) {
        this.range = range;
        this.suggestions = suggestions;
    }

    public StringRange getRange() {
        return range;
    }

    public List<Suggestion> getList() {
        return suggestions;
    }

    public boolean isEmpty() {
        return suggestions.isEmpty();
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(EMPTY);
    }

    public static Suggestions merge(String command, Collection<Suggestions> input) {
        if (input.isEmpty()) return EMPTY;
        if (input.size() == 1) return input.iterator().next();
        List<Suggestion> all = new ArrayList<>();
        for (Suggestions suggestions : input) all.addAll(suggestions.getList());
        return create(command, all);
    }

    public static Suggestions create(String command, Collection<Suggestion> suggestions) {
        if (suggestions.isEmpty()) return EMPTY;
        int start = Integer.MAX_VALUE;
        int end = Integer.MIN_VALUE;
        for (Suggestion suggestion : suggestions) {
            start = Math.min(suggestion.getRange().getStart(), start);
            end = Math.max(suggestion.getRange().getEnd(), end);
        }
        StringRange range = new StringRange(start, end);
        // Brigadier drops only exact duplicates (same range, text and tooltip) through a HashSet.
        // This stub keys on text alone, so the first suggestion with a given text wins and a later
        // one with another tooltip is dropped.
        Map<String, Suggestion> texts = new LinkedHashMap<>();
        for (Suggestion suggestion : suggestions) {
            Suggestion expanded = suggestion.expand(command, range);
            texts.putIfAbsent(expanded.getText(), expanded);
        }
        List<Suggestion> sorted = new ArrayList<>(texts.values());
        sorted.sort((a, b) -> a.getText().compareToIgnoreCase(b.getText()));
        return new Suggestions(range, sorted);
    }

    @Override
    public String toString() {
        return "Suggestions{range=" + range + ", suggestions=" + suggestions + '}';
    }
}
