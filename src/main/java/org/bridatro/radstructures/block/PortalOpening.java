/*
 * Finds and describes a flat patch of portal blocks lying in one plane. Positions map to plane
 * coordinates through horizontal, vertical and depth, and setPosition maps them back. at
 * flood-fills from a start block through all eight in-plane neighbours that are the same block
 * with the same axis, bounded by MAX_REACH and MAX_CELLS, and tracks the bounding rectangle as it
 * goes. single builds a one-cell opening, and anchor and contains work on the rectangle rather
 * than on the collected cells.
 */
package org.bridatro.radstructures.block;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A connected patch of portal blocks sharing one axis and depth plane, flood-filled (diagonals
 * included) from a starting block. {@code minU}, {@code minV}, {@code width} and {@code height}
 * give its bounding rectangle in plane coordinates; {@code cells} holds the packed positions found.
 */
public record PortalOpening(Block      block,
                            Direction.Axis       axis,
                            int        depth,
                            int        minU,
                            int        minV,
                            int        width,
                            int        height,
                            LongArrayList   cells) {
    /** Furthest the fill may reach from the origin along either plane axis. */
    public static final int MAX_REACH = 64;
    /** Once this many cells are collected the fill stops expanding. */
    public static final int MAX_CELLS = 4096;

    /** An opening made of just the given block. */
    public static PortalOpening single(BlockPos pos, BlockState state) {
        // The state must carry ShaderPortalBlock.AXIS, since the plane coordinates are derived
        // from it.
        Direction.Axis axis = state.m_61143_(ShaderPortalBlock.AXIS);
        LongArrayList cells = new LongArrayList();
        cells.add(pos.m_121878_());
        // A single cell is a 1 by 1 rectangle whose minimum corner is the block itself.
        return new PortalOpening(state.m_60734_(), axis, depth(pos, axis), horizontal(pos, axis),
                        vertical(pos, axis), 1, 1, cells);
    }

    public static PortalOpening at(BlockGetter level, BlockPos origin, BlockState state) {
        Direction.Axis axis = state.m_61143_(ShaderPortalBlock.AXIS);
        int depth = depth(origin, axis);
        int originU = horizontal(origin, axis);
        int originV = vertical(origin, axis);

        LongOpenHashSet seen = new LongOpenHashSet();
        LongArrayList     cells = new LongArrayList();
        LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
        // The origin is recorded before the loop, so a lone block still yields a 1 by 1 opening.
        seen.add(origin.m_121878_());
        cells.add(origin.m_121878_());
        queue.enqueue(origin.m_121878_());

        int minU = originU;
        int maxU = originU;
        int minV = originV;
        int maxV = originV;

        BlockPos.MutableBlockPos container = new BlockPos.MutableBlockPos();

        // The cap is checked only per dequeued cell, so one cell can add up to 8 more: at 4095
        // cells, a pass can end at 4103.
        while (!queue.isEmpty() && cells.size() < MAX_CELLS) {
            long pos = queue.dequeueLong();
            // One mutable position is reused for every lookup; setPosition overwrites it below,
            // which is why u and v are read first.
            container.m_122188_(pos);
            int u = horizontal(container, axis);
            int v = vertical(container, axis);

            for (int du = -1; du <= 1; du++) {
                for (int dv = -1; dv <= 1; dv++) {
                    if (du == 0 && dv == 0) continue;

                    int neighbourU = u + du;
                    int neighbourV = v + dv;

                    // Reach is measured from the origin on each axis separately, so the span is at
                    // most 129 cells each way.
                    if (Math.abs(neighbourU - originU) > MAX_REACH || Math.abs(neighbourV - originV) > MAX_REACH)
                        continue;

                    setPosition(container, axis, neighbourU, neighbourV, depth);
                    long key = container.m_121878_();

                    // Neighbours are marked seen before their state is read, so non-portal blocks
                    // are read only once.
                    if (!seen.add(key)) continue;

                    BlockState neighbour = level.m_8055_(container);

                    // The neighbour joins only when it is the same block with the same axis; other
                    // portal blocks in the plane are left out.
                    if (!neighbour.m_60713_(state.m_60734_()) || neighbour.m_61143_(ShaderPortalBlock.AXIS) != axis)
                        continue;

                    cells.add(key);
                    queue.enqueue(key);

                    minU = Math.min(minU, neighbourU);
                    maxU = Math.max(maxU, neighbourU);
                    minV = Math.min(minV, neighbourV);
                    maxV = Math.max(maxV, neighbourV);
                }
            }
        }

        // Width and height include both ends: minU 3 and maxU 5 give a width of 3.
        return new PortalOpening(state.m_60734_(), axis, depth, minU, minV, maxU - minU + 1, maxV - minV + 1, cells);
    }

    public BlockPos anchor() {
        // The minimum corner of the rectangle at the opening's depth; it need not be one of the
        // found cells.
        return setPosition(new BlockPos.MutableBlockPos(), axis, minU, minV, depth).m_7949_();
    }

    public boolean contains(BlockPos pos) {
        // Tests only the plane and the rectangle, so gaps inside the bounds count as contained and
        // cells is not consulted.
        if (depth(pos, axis) != depth) return false;

        int u = horizontal(pos, axis);
        int v = vertical(pos, axis);

        return u >= minU && u < minU + width && v >= minV && v < minV + height;
    }

    public static int horizontal(BlockPos pos, Direction.Axis axis) {
        // For Z-axis openings u is z; for X and Y it is x.
        return axis == Direction.Axis.Z ? pos.m_123343_() : pos.m_123341_();
    }

    public static int vertical(BlockPos pos, Direction.Axis axis) {
        // For Y-axis openings the plane spans x and z, so v is z; otherwise v is y.
        return axis == Direction.Axis.Y ? pos.m_123343_() : pos.m_123342_();
    }

    static int depth(BlockPos pos, Direction.Axis axis) {
        // The depth is the one coordinate that u and v do not use.
        return switch (axis) {
            case X -> pos.m_123343_();
            case Y -> pos.m_123342_();
            case Z -> pos.m_123341_();
        };
    }

    static BlockPos.MutableBlockPos setPosition(BlockPos.MutableBlockPos pos, Direction.Axis axis, int u, int v, int depth) {
        // Reverses horizontal, vertical and depth: for a Z-axis opening, u goes to z, v to y and
        // depth to x.
        return switch (axis) {
            case X -> pos.m_122178_(u, v, depth);
            case Y -> pos.m_122178_(u, depth, v);
            case Z -> pos.m_122178_(depth, v, u);
        };
    }
}
