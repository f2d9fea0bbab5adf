/*
 * Resolves the portal rectangle that contains a block through a map from packed positions to
 * shapes. A miss builds the shape from PortalOpening and stores it under every cell of the
 * opening.
 */
package org.bridatro.radstructures.client;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.block.PortalOpening;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;

/** Client-side memo for portal rectangles; entries are cleared whenever the surface revision changes. */
public final class PortalShapeCache {
    private static final Long2ObjectOpenHashMap<PortalShape> SHAPES = new Long2ObjectOpenHashMap<>();
    private static int cachedRevision = Integer.MIN_VALUE;

    private PortalShapeCache() {
    }

    public static PortalShape get(BlockGetter level, BlockPos pos, BlockState state) {
        // A changed revision empties the whole map before any lookup.
        int revision = ShaderSurfaceBlockEntity.revision();
        if (revision != cachedRevision) {
            SHAPES.clear();
            cachedRevision = revision;
        }
        // Keyed by the position packed into a long.
        PortalShape cached = SHAPES.get(pos.m_121878_());
        // Even after a hit, the shape is rebuilt if the block or axis at this position no longer
        // matches.
        if (cached != null && cached.describes(state)) {
            return cached;
        }

        PortalOpening opening = PortalOpening.at(level, pos, state);
        PortalShape shape = new PortalShape(opening.block(), opening.axis(), opening.minU(),
                opening.minV(), opening.width(), opening.height());
        LongArrayList cells = opening.cells();
        // Storing one shape under all its cells lets later lookups from any cell of the same
        // opening hit.
        for (int index = 0; index < cells.size(); ++index) {
            SHAPES.put(cells.getLong(index), shape);
        }
        return shape;
    }
}
