/*
 * Keeps a spatial index of trigger block entities for each server level, so each tick tests a
 * player only against the triggers filed under that player's section. insert files a trigger into
 * every section its padded watched bounds touch, or into oversized when there would be more than
 * MAX_SECTIONS. placements records which was done, so extract can undo it. tick sweeps the
 * players, adds triggers whose test passes to active, and calls resolveTick on those until it
 * returns false. The public static entry points are synchronized on the class, which guards the
 * shared map and every index.
 */
package org.bridatro.radstructures.block;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.AABB;

public final class TriggerIndex {

    private static final int MAX_SECTIONS = 64;

    /**
     * The WeakHashMap keys let an index be dropped once its level is no longer strongly reachable
     * from elsewhere.
     */
    private static final Map<ServerLevel, TriggerIndex> LEVELS = new WeakHashMap<>();

    private final Long2ObjectOpenHashMap<Set<TriggerFieldBlockEntity>> bySection = new Long2ObjectOpenHashMap<>();
    private final Set<TriggerFieldBlockEntity> oversized = new HashSet<>();
    /**
     * Holds the section keys each trigger was filed under; an empty array means the trigger is
     * oversized.
     */
    private final Map<TriggerFieldBlockEntity, long[]> placements = new HashMap<>();
    private final Set<TriggerFieldBlockEntity> active = new HashSet<>();

    private TriggerIndex() {
    }

    public static synchronized void add(ServerLevel level, TriggerFieldBlockEntity trigger) {
        index(level).insert(trigger);
    }

    public static synchronized void remove(ServerLevel level, TriggerFieldBlockEntity trigger) {
        TriggerIndex index = LEVELS.get(level);
        if (index != null) {
            index.extract(trigger);
        }
    }

    /**
     * Extracting first drops the old section entries and the active mark, so the trigger is filed
     * only by its current bounds.
     */
    public static synchronized void refresh(ServerLevel level, TriggerFieldBlockEntity trigger) {
        TriggerIndex index = index(level);
        index.extract(trigger);
        index.insert(trigger);
    }

    public static synchronized void markActive(ServerLevel level, TriggerFieldBlockEntity trigger) {
        index(level).active.add(trigger);
    }

    private void insert(TriggerFieldBlockEntity trigger) {
        AABB bounds = trigger.watchedBounds();
        long[] sections = sectionsOf(bounds);
        placements.put(trigger, sections);

        if (sections.length == 0) {
            oversized.add(trigger);
            return;
        }
        for (long key : sections) {
            bySection.computeIfAbsent(key, ignored -> new HashSet<>()).add(trigger);
        }
    }

    /**
     * A trigger with no placement may still sit in oversized, so it is removed there too. Emptied
     * buckets are dropped, so the size of bySection counts only occupied sections for stats.
     */
    private void extract(TriggerFieldBlockEntity trigger) {
        active.remove(trigger);

        long[] sections = placements.remove(trigger);
        if (sections == null) {
            oversized.remove(trigger);
            return;
        }
        if (sections.length == 0) {
            oversized.remove(trigger);
            return;
        }
        for (long key : sections) {
            Set<TriggerFieldBlockEntity> bucket = bySection.get(key);
            if (bucket != null && bucket.remove(trigger) && bucket.isEmpty()) {
                bySection.remove(key);
            }
        }
    }

    private static long[] sectionsOf(AABB box) {
        AABB padded = box.m_82400_(1.0);

        int minX = SectionPos.m_235865_(Math.floor(padded.f_82288_));
        int minY = SectionPos.m_235865_(Math.floor(padded.f_82289_));
        int minZ = SectionPos.m_235865_(Math.floor(padded.f_82290_));
        int maxX = SectionPos.m_235865_(Math.ceil(padded.f_82291_));
        int maxY = SectionPos.m_235865_(Math.ceil(padded.f_82292_));
        int maxZ = SectionPos.m_235865_(Math.ceil(padded.f_82293_));

        // The cast makes the product long, so a huge box cannot overflow int. Example: sections -1
        // to 2 on every axis give 4 x 4 x 4 = 64, which is still filed; one more x column gives
        // 80, and the trigger goes oversized.
        long span = (long) (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        // An empty result marks the trigger as oversized: it is checked against every player
        if (span > MAX_SECTIONS) {
            return new long[0];
        }

        long[] keys = new long[(int) span];
        int next = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    keys[next++] = SectionPos.m_123209_(x, y, z);
                }
            }
        }
        return keys;
    }

    /**
     * The sweep is skipped when the level has no index, or when nothing is placed and nothing is
     * active.
     */
    public static synchronized void tick(ServerLevel level) {
        TriggerIndex index = LEVELS.get(level);
        if (index == null || (index.placements.isEmpty() && index.active.isEmpty())) {
            return;
        }
        index.sweep(level);
    }

    private void sweep(ServerLevel level) {
        for (ServerPlayer player : level.m_6907_()) {
            if (player.m_5833_()) {
                continue;
            }

            for (TriggerFieldBlockEntity trigger : candidates(player.m_20183_())) {
                if (trigger.m_58901_()) {
                    continue;
                }
                if (trigger.testInside(player)) {
                    trigger.recordInside(player);
                    active.add(trigger);
                }
            }
        }

        if (active.isEmpty()) {
            return;
        }

        // The loop iterates a copy because it removes entries from active. A trigger stays active
        // while resolveTick returns true, even after the player has left its section.
        for (TriggerFieldBlockEntity trigger : new ArrayList<>(active)) {
            if (trigger.m_58901_() || !trigger.resolveTick(level)) {
                active.remove(trigger);
            }
        }
    }

    /**
     * Only the player's own section is looked up; because each trigger is filed in every section
     * its padded bounds touch, this single lookup reaches it. The live sets are returned when only
     * one kind is present, and a merged list when both are.
     */
    private Iterable<TriggerFieldBlockEntity> candidates(BlockPos pos) {
        Set<TriggerFieldBlockEntity> bucket = bySection.get(SectionPos.m_175568_(pos));
        if (bucket == null || bucket.isEmpty()) {
            return oversized;
        }
        if (oversized.isEmpty()) {
            return bucket;
        }
        List<TriggerFieldBlockEntity> both = new ArrayList<>(bucket.size() + oversized.size());
        both.addAll(bucket);
        both.addAll(oversized);
        return both;
    }

    public static synchronized Stats stats(ServerLevel level) {
        TriggerIndex index = LEVELS.get(level);
        if (index == null) {
            return new Stats(0, 0, 0, 0);
        }
        // Oversized triggers also have a placement, so subtracting them leaves the number filed
        // into sections.
        int filed = index.placements.size() - index.oversized.size();
        return new Stats(index.placements.size(), filed, index.oversized.size(), index.bySection.size());
    }

    public record Stats(int total, int sectioned, int oversized, int sections) {

        public String describe() {
            return total + " trigger(s): " + sectioned + " filed across " + sections + " section(s), "
                    + oversized + " oversized";
        }
    }

    private static TriggerIndex index(ServerLevel level) {
        return LEVELS.computeIfAbsent(level, ignored -> new TriggerIndex());
    }

    public static synchronized void clear() {
        LEVELS.clear();
    }
}
