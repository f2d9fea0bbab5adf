/*
 * Finds the extent of a connected portal on its plane and caches one PortalShape for every cell,
 * keyed by packed block position. get first discards the whole cache when ShaderSurfaceBlockEntity
 * reports a new revision. It then returns the stored shape if that still describes the block at
 * the cell, or flood-fills a new one. The fill runs breadth-first over eight neighbours, bounded
 * by reach from the origin and by a cell count, and records the bounding box of what it reached.
 */
package org.bridatro.radstructures.client.material;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;

/** Flood-fills touching portal cells into shared shapes; the cache is dropped whenever the surface revision changes. */
public final class PortalShapeCache {
    /**
     * Cells more than 64 away from the origin in u or v are never visited, so a shape spans at
     * most 129 cells each way.
     */
    private static final int MAX_PORTAL_REACH = 64;
    private static final int MAX_PORTAL_CELLS = 4096;
    private static final Long2ObjectOpenHashMap<PortalShape> SHAPES = new Long2ObjectOpenHashMap<>();
    /**
     * Starts at a sentinel, so the first call normally adopts the current revision and clears the
     * still-empty map.
     */
    private static int cachedRevision = Integer.MIN_VALUE;

    private PortalShapeCache() {}

    public static PortalShape get(BlockGetter level, BlockPos pos, BlockState state) {
        int revision = ShaderSurfaceBlockEntity.revision();
        if (revision != cachedRevision) {
            SHAPES.clear();
            cachedRevision = revision;
        }

        PortalShape cached = SHAPES.get(pos.m_121878_());
        // A cached entry is reused only for the same block on the same axis; otherwise the fill
        // runs and overwrites the entries for every cell it reaches.
        return cached != null && cached.describes(state) ? cached : fill(level, pos, state);
    }

    private static PortalShape fill(BlockGetter level, BlockPos origin, BlockState state) {
        Direction.Axis axis = state.m_61143_(ShaderPortalBlock.AXIS);
        boolean alongX = axis == Direction.Axis.X;
        // plane is the portal's fixed coordinate: z for the X axis and x otherwise. u is the other
        // horizontal coordinate and v is y.
        int plane = alongX ? origin.m_123343_() : origin.m_123341_();
        int originU = PortalShape.horizontal(origin, axis);
        int originV = origin.m_123342_();
        LongOpenHashSet visited = new LongOpenHashSet();
        LongArrayList cells = new LongArrayList();
        LongArrayFIFOQueue pending = new LongArrayFIFOQueue();
        visited.add(origin.m_121878_());
        cells.add(origin.m_121878_());
        pending.enqueue(origin.m_121878_());
        int minU = originU, maxU = originU, minV = originV, maxV = originV;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        // The cap is tested only before each dequeue, and up to eight cells are added per pass, so
        // a fill can end with at most 4103 cells. Cells still pending when it stops are left out
        // of the box.
        while (!pending.isEmpty() && cells.size() < MAX_PORTAL_CELLS) {
            long encoded = pending.dequeueLong();
            int u = alongX ? BlockPos.m_121983_(encoded) : BlockPos.m_122015_(encoded);
            int v = BlockPos.m_122008_(encoded);
            // Neighbours, diagonals included, must stay within reach and be the same block on the same axis.
            for (int du = -1; du <= 1; du++) for (int dv = -1; dv <= 1; dv++) {
                if (du == 0 && dv == 0) continue;
                int nextU = u + du, nextV = v + dv;
                if (Math.abs(nextU - originU) > MAX_PORTAL_REACH
                        || Math.abs(nextV - originV) > MAX_PORTAL_REACH) continue;
                cursor.m_122178_(alongX ? nextU : plane, nextV, alongX ? plane : nextU);
                long next = cursor.m_121878_();
                // Positions are marked visited before their state is read, so each non-portal
                // neighbour is inspected at most once.
                if (!visited.add(next)) continue;
                BlockState candidate = level.m_8055_(cursor);
                if (!candidate.m_60713_(state.m_60734_()) || candidate.m_61143_(ShaderPortalBlock.AXIS) != axis) continue;
                cells.add(next);
                pending.enqueue(next);
                minU = Math.min(minU, nextU);
                maxU = Math.max(maxU, nextU);
                minV = Math.min(minV, nextV);
                maxV = Math.max(maxV, nextV);
            }
        }

        // Width and height are inclusive spans; for example, u from 10 to 12 and v from 64 to 66
        // give a 3 by 3 shape at minU 10, minV 64.
        PortalShape shape = new PortalShape(state.m_60734_(), axis, minU, minV,
                maxU - minU + 1, maxV - minV + 1);
        // Every reached cell maps to the same shape instance, so later get calls for those cells
        // skip the fill.
        for (int i = 0; i < cells.size(); i++) SHAPES.put(cells.getLong(i), shape);
        return shape;
    }
}
