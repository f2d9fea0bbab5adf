/*
 * Models an immutable stack of at most MAX_LAYERS non-null fog profiles. resolve picks layers from
 * a candidate list and of wraps a single profile. write and read carry a stack over a
 * FriendlyByteBuf as a count followed by each profile. Every path, including EMPTY and read, ends
 * in the compact constructor, which enforces the bound.
 */
package org.bridatro.radstructures.fog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/**
 * An ordered, bounded list of fog layers.
 */
public record FogStack(List<FogProfile> layers) {
    public static final int MAX_LAYERS = 4;

    public static final FogStack EMPTY = new FogStack(List.of());

    /**
     * Rejects a null list, null layers and more than MAX_LAYERS entries, then copies the list so
     * the record is immutable. Disabled profiles are accepted here, unlike in resolve and of.
     */
    public FogStack {
        if (layers == null) {
            throw new IllegalArgumentException("Fog stack layers cannot be null");
        }
        if (layers.size() > MAX_LAYERS) {
            throw new IllegalArgumentException("A fog stack cannot hold more than " + MAX_LAYERS + " layers");
        }
        for (FogProfile layer : layers) {
            if (layer == null) {
                throw new IllegalArgumentException("Fog stack layers cannot be null");
            }
        }
        layers = List.copyOf(layers);
    }

    public static FogStack of(FogProfile profile) {
        return profile.enabled() ? new FogStack(List.of(profile)) : EMPTY;
    }

    /**
     * Build the stack from candidates in order. Null and disabled profiles drop
     * out; duplicate ids keep their first position. The result caps at
     * {@link #MAX_LAYERS}, so the earliest candidates win.
     */
    public static FogStack resolve(List<FogProfile> candidates) {
        List<FogProfile> kept = new ArrayList<>(MAX_LAYERS);
        List<ResourceLocation> seen = new ArrayList<>(MAX_LAYERS);
        // Candidates [A, null, B disabled, A, C, D, E] give A, C, D, E, and the loop stops without
        // scanning further. A linear seen list suffices at this size.
        for (FogProfile candidate : candidates) {
            if (candidate == null || !candidate.enabled() || seen.contains(candidate.id())) {
                continue;
            }
            seen.add(candidate.id());
            kept.add(candidate);
            if (kept.size() == MAX_LAYERS) {
                break;
            }
        }
        return kept.isEmpty() ? EMPTY : new FogStack(kept);
    }

    public boolean isEmpty() {
        return layers.isEmpty();
    }

    public int size() {
        return layers.size();
    }

    public FogProfile layer(int index) {
        return layers.get(index);
    }

    /** Whether any layer is enabled. */
    public boolean enabled() {
        return layers.stream().anyMatch(FogProfile::enabled);
    }

    public List<ResourceLocation> ids() {
        return layers.stream().map(FogProfile::id).toList();
    }

    /**
     * Label for the stack: the NONE id when empty, otherwise the layer ids
     * joined with {@code " + "}.
     */
    public String describe() {
        // Two layers a:x and b:y give "a:x + b:y".
        return isEmpty()
                ? FogProfile.NONE_ID.toString()
                : String.join(" + ", ids().stream().map(ResourceLocation::toString).toList());
    }

    public void write(FriendlyByteBuf buffer) {
        buffer.m_130130_(layers.size());
        for (FogProfile layer : layers) {
            layer.write(buffer);
        }
    }

    public static FogStack read(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        // Checked before allocating so a bad count cannot size the list; read must consume the
        // count and profiles in the order write produced them.
        if (size < 0 || size > MAX_LAYERS) {
            throw new IllegalArgumentException("Illegal fog stack size: " + size);
        }
        List<FogProfile> layers = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            layers.add(FogProfile.read(buffer));
        }
        return new FogStack(layers);
    }
}
