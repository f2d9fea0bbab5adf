/*
 * Builds fog zones from two block corners in between, from NBT in load, or from an existing zone
 * in the with methods, which copy it with one field changed. Every path runs through the compact
 * constructor, so the stored box is always min-before-max in section coordinates. contains
 * converts a block position to sections and tests it against that inclusive box. save and load
 * store the bounds as six ints ordered min X, Y, Z then max X, Y, Z. Only load caps the layer ids
 * at MAX_LAYERS and drops NONE.
 */
package org.bridatro.radstructures.fog;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

/**
 * An axis-aligned box in one dimension that carries a list of fog layers, a
 * priority and a transition time. Bounds are stored as whole section
 * coordinates, so a zone covers complete sections.
 */
public record FogZone(
        ResourceLocation id,
        ResourceKey<Level> dimension,
        int minSectionX,
        int minSectionY,
        int minSectionZ,
        int maxSectionX,
        int maxSectionY,
        int maxSectionZ,
        List<ResourceLocation> layers,
        int priority,
        int transitionTicks
) {
    public static final int MAX_TRANSITION_TICKS = 1200;
    public static final int DEFAULT_TRANSITION_TICKS = 40;

    /**
     * Runs for between, the with methods and load alike. Every zone therefore gets normalized
     * bounds, a non-null immutable layer list and a transition passed through Mth.m_14045_ with 0
     * and MAX_TRANSITION_TICKS. Layers are not filtered here.
     */
    public FogZone {
        if (id == null || dimension == null) {
            throw new IllegalArgumentException("Fog zones need an id and a dimension");
        }
        // Normalize so containment checks never trust authoring order.
        int minX = Math.min(minSectionX, maxSectionX);
        int minY = Math.min(minSectionY, maxSectionY);
        int minZ = Math.min(minSectionZ, maxSectionZ);
        int maxX = Math.max(minSectionX, maxSectionX);
        int maxY = Math.max(minSectionY, maxSectionY);
        int maxZ = Math.max(minSectionZ, maxSectionZ);
        // Corners given as (5, 0, -2) and (1, 3, -7) become min (1, 0, -7) and max (5, 3, -2).
        minSectionX = minX; minSectionY = minY; minSectionZ = minZ;
        maxSectionX = maxX; maxSectionY = maxY; maxSectionZ = maxZ;
        layers = layers == null ? List.of() : List.copyOf(layers);
        transitionTicks = Mth.m_14045_(transitionTicks, 0, MAX_TRANSITION_TICKS);
    }

    public static FogZone between(
            ResourceLocation id,
            ResourceKey<Level> dimension,
            BlockPos first,
            BlockPos second,
            List<ResourceLocation> layers,
            int priority,
            int transitionTicks
    ) {
        // The corners may come in any order, since each axis is reduced with min and max before
        // conversion to sections.
        return new FogZone(
                id,
                dimension,
                SectionPos.m_123171_(Math.min(first.m_123341_(), second.m_123341_())),
                SectionPos.m_123171_(Math.min(first.m_123342_(), second.m_123342_())),
                SectionPos.m_123171_(Math.min(first.m_123343_(), second.m_123343_())),
                SectionPos.m_123171_(Math.max(first.m_123341_(), second.m_123341_())),
                SectionPos.m_123171_(Math.max(first.m_123342_(), second.m_123342_())),
                SectionPos.m_123171_(Math.max(first.m_123343_(), second.m_123343_())),
                layers,
                priority,
                transitionTicks
        );
    }

    public boolean contains(BlockPos pos) {
        // Compares section coordinates inclusively at both ends, so any block inside an edge
        // section counts. The dimension is not checked, so callers must match it themselves.
        int x = SectionPos.m_123171_(pos.m_123341_());
        int y = SectionPos.m_123171_(pos.m_123342_());
        int z = SectionPos.m_123171_(pos.m_123343_());
        return x >= minSectionX && x <= maxSectionX
                && y >= minSectionY && y <= maxSectionY
                && z >= minSectionZ && z <= maxSectionZ;
    }

    /**
     * Each with method builds a new zone through the compact constructor, so new values are
     * normalized just as at creation.
     */
    public FogZone withLayers(List<ResourceLocation> newLayers) {
        return new FogZone(id, dimension, minSectionX, minSectionY, minSectionZ,
                maxSectionX, maxSectionY, maxSectionZ, newLayers, priority, transitionTicks);
    }

    public FogZone withPriority(int newPriority) {
        return new FogZone(id, dimension, minSectionX, minSectionY, minSectionZ,
                maxSectionX, maxSectionY, maxSectionZ, layers, newPriority, transitionTicks);
    }

    public FogZone withTransition(int newTransitionTicks) {
        return new FogZone(id, dimension, minSectionX, minSectionY, minSectionZ,
                maxSectionX, maxSectionY, maxSectionZ, layers, priority, newTransitionTicks);
    }

    /** The box described in block coordinates. */
    public String describe() {
        // The +15 moves each max to the last block of its section, because a section spans 16
        // blocks and the box includes the whole max section.
        return id + " in " + dimension.m_135782_()
                + " [" + SectionPos.m_123223_(minSectionX) + ' '
                + SectionPos.m_123223_(minSectionY) + ' '
                + SectionPos.m_123223_(minSectionZ) + " .. "
                + (SectionPos.m_123223_(maxSectionX) + 15) + ' '
                + (SectionPos.m_123223_(maxSectionY) + 15) + ' '
                + (SectionPos.m_123223_(maxSectionZ) + 15) + ']'
                + " fog=" + (layers.isEmpty() ? "none" : String.join(", ", layers.stream().map(ResourceLocation::toString).toList()))
                + " priority=" + priority
                + " transition=" + transitionTicks;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("id", id.toString());
        tag.m_128359_("dimension", dimension.m_135782_().toString());
        // load reads these six ints back by position, so this order is the stored format.
        tag.m_128385_("bounds", new int[] {
                minSectionX, minSectionY, minSectionZ, maxSectionX, maxSectionY, maxSectionZ
        });
        ListTag list = new ListTag();
        layers.forEach(layer -> list.add(StringTag.m_129297_(layer.toString())));
        tag.m_128365_("layers", list);
        tag.m_128405_("priority", priority);
        tag.m_128405_("transition", transitionTicks);
        return tag;
    }

    /** {@code null} for corrupt entries; the caller decides whether to warn. */
    public static FogZone load(CompoundTag tag) {
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("id"));
        ResourceLocation dimension = ResourceLocation.m_135820_(tag.m_128461_("dimension"));
        int[] bounds = tag.m_128465_("bounds");
        // Returns null when the id or dimension does not parse, or when bounds does not hold
        // exactly six ints.
        if (id == null || dimension == null || bounds.length != 6) {
            return null;
        }
        List<ResourceLocation> layers = new ArrayList<>();
        // 8 is the string tag type.
        ListTag list = tag.m_128437_("layers", 8);
        // Same filter as FogSavedData.layers: unparsable entries and NONE drop out, and at most
        // MAX_LAYERS are kept.
        for (int i = 0; i < list.size() && layers.size() < FogStack.MAX_LAYERS; i++) {
            ResourceLocation parsed = ResourceLocation.m_135820_(list.m_128778_(i));
            if (parsed != null && !parsed.equals(FogProfile.NONE_ID)) {
                layers.add(parsed);
            }
        }
        return new FogZone(
                id,
                ResourceKey.m_135785_(Registries.f_256858_, dimension),
                bounds[0], bounds[1], bounds[2], bounds[3], bounds[4], bounds[5],
                layers,
                tag.m_128451_("priority"),
                tag.m_128451_("transition")
        );
    }
}
