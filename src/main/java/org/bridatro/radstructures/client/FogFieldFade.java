/*
 * Gives each value an integer clock from 0 to DURATION_TICKS. The clock counts up each tick while
 * the value is wanted and down while it is not. apply replaces the wanted set and admits new
 * values up to CAPACITY. tick removes values that have fully faded out, admits waiting ones, then
 * steps every clock. sample turns each clock, interpolated by partial tick, into an eased weight.
 */
package org.bridatro.radstructures.client;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Independent bounded lifetime for each point field. A value that remains in a
 * later packet keeps its clock; values that disappear fade to zero; values that
 * appear fade in. At most {@link #CAPACITY} fields are wanted or active at once.
 */
public final class FogFieldFade<T> {
    public static final int DURATION_TICKS = 40;
    public static final int CAPACITY = 16;

    private static final class Clock { int previous; int position; }
    /**
     * Insertion order is kept, so samples come out in the order values were admitted.
     */
    private final Map<T, Clock> active = new LinkedHashMap<>();
    private Set<T> wanted = Set.of();

    public record Sample<T>(T field, float weight) {}

    public void apply(List<T> fields) {
        // The list is truncated before duplicates are removed, so duplicates among the first 16
        // leave fewer than 16 wanted values.
        wanted = new LinkedHashSet<>(fields.subList(0, Math.min(fields.size(), CAPACITY)));
        admit();
    }

    private void admit() {
        for (T value : wanted) {
            // When active is full of values still fading out, new wanted values wait until tick
            // removes those entries.
            if (active.size() >= CAPACITY) break;
            active.computeIfAbsent(value, ignored -> new Clock());
        }
    }

    public void tick() {
        // Requiring previous == 0 as well keeps the entry for the tick in which the clock reaches
        // zero. That way the final frame, interpolated from 1 to 0, is still sampled.
        active.entrySet().removeIf(entry -> !wanted.contains(entry.getKey())
                && entry.getValue().position == 0 && entry.getValue().previous == 0);
        admit();
        for (Map.Entry<T, Clock> entry : active.entrySet()) {
            Clock clock = entry.getValue();
            clock.previous = clock.position;
            clock.position = Math.max(0, Math.min(DURATION_TICKS,
                    clock.position + (wanted.contains(entry.getKey()) ? 1 : -1)));
        }
    }

    public List<Sample<T>> sample(float partialTick) {
        float partial = Math.max(0f, Math.min(1f, partialTick));
        List<Sample<T>> result = new ArrayList<>(active.size());
        for (var entry : active.entrySet()) {
            Clock clock = entry.getValue();
            // For example, previous 19, position 20 and partial 1 give 20 / 40 = 0.5, which eases
            // to 0.5.
            float weight = FogFade.ease((clock.previous + (clock.position - clock.previous) * partial) / DURATION_TICKS);
            if (weight > 0f) result.add(new Sample<>(entry.getKey(), weight));
        }
        return result;
    }

    public void reset() {
        active.clear();
        wanted = Set.of();
    }
}
