package org.bridatro.radstructures.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * A marker's place in a ramp: its outgoing links (offsets from the marker to the markers it leads
 * to), its depth along the chain (0 at an entrance, 15 at the deepest marker, stamped by
 * {@link MarkerRampGraph}) and the scale left at the deepest marker. The ramped value fades
 * linearly from the full value at depth 0 to {@code scale} times the value at depth 15.
 */
public record Ramp(List<BlockPos> links, int depth, float scale) {
    public static final int MAX_LINKS = 8;
    public static final int MAX_DEPTH = 15;
    public static final float DEFAULT_SCALE = 0.5F;
    public static final Ramp NONE = new Ramp(List.of(), 0, DEFAULT_SCALE);

    public Ramp {
        links = List.copyOf(links);
        depth = Math.max(0, Math.min(MAX_DEPTH, depth));
        scale = Float.isFinite(scale) ? Math.max(0.0F, Math.min(1.0F, scale)) : DEFAULT_SCALE;
    }

    /** A ramp takes part in a chain once it links somewhere or a solve gave it a depth. */
    public boolean active() {
        return !links.isEmpty() || depth > 0;
    }

    public Ramp withDepth(int value) {
        return new Ramp(links, value, scale);
    }

    public Ramp withScale(float value) {
        return new Ramp(links, depth, value);
    }

    /** Adds a link; returns this ramp unchanged when it is already there or at the link limit. */
    public Ramp linked(BlockPos offset) {
        if (links.contains(offset) || links.size() >= MAX_LINKS) return this;
        List<BlockPos> next = new ArrayList<>(links);
        next.add(offset.m_7949_());
        return new Ramp(next, depth, scale);
    }

    /** Removes a link; returns this ramp unchanged when there is no such link. */
    public Ramp unlinked(BlockPos offset) {
        if (!links.contains(offset)) return this;
        List<BlockPos> next = new ArrayList<>(links);
        next.remove(offset);
        return new Ramp(next, depth, scale);
    }

    /** The value at this marker's depth: unchanged when inactive, never negative. */
    public float apply(float value) {
        if (!active() || !Float.isFinite(value)) return value;
        float factor = 1.0F - (1.0F - scale) * depth / MAX_DEPTH;
        return Math.max(0.0F, value * factor);
    }

    /** Empty when inactive; otherwise starts with a space so it can follow other text. */
    public String describe() {
        if (!active()) return "";
        return String.format(" ramp depth %d/%d, %d link(s), scale %.2f", depth, MAX_DEPTH, links.size(), scale);
    }

    /** Writes the ramp into {@code parent} under "Ramp"; links go as flat x,y,z triples. */
    public void save(CompoundTag parent) {
        int[] flat = new int[links.size() * 3];
        for (int i = 0; i < links.size(); i++) {
            BlockPos link = links.get(i);
            flat[i * 3] = link.m_123341_();
            flat[i * 3 + 1] = link.m_123342_();
            flat[i * 3 + 2] = link.m_123343_();
        }
        CompoundTag ramp = new CompoundTag();
        ramp.m_128385_("Links", flat);
        ramp.m_128405_("Depth", depth);
        ramp.m_128350_("Scale", scale);
        parent.m_128365_("Ramp", ramp);
    }

    /** Reads what {@link #save} wrote; without a "Ramp" compound the fallback is kept. */
    public static Ramp load(CompoundTag parent, Ramp fallback) {
        if (!parent.m_128425_("Ramp", 10)) return fallback;
        CompoundTag ramp = parent.m_128469_("Ramp");
        int[] flat = ramp.m_128465_("Links");
        List<BlockPos> links = new ArrayList<>();
        for (int i = 0; i + 2 < flat.length && links.size() < MAX_LINKS; i += 3) {
            links.add(new BlockPos(flat[i], flat[i + 1], flat[i + 2]));
        }
        float scale = ramp.m_128425_("Scale", 99) ? ramp.m_128457_("Scale") : DEFAULT_SCALE;
        return new Ramp(links, ramp.m_128451_("Depth"), scale);
    }
}
