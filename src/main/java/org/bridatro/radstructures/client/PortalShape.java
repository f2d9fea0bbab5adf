/*
 * Describes a rectangular portal opening by its block, its axis, its lower corner in in-plane U/V
 * coordinates, and its size. Also gives each cell's offset inside that rectangle.
 */
package org.bridatro.radstructures.client;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.block.PortalOpening;
import org.bridatro.radstructures.block.ShaderPortalBlock;

public record PortalShape(Block block, Direction.Axis axis, int minU, int minV, int width, int height) {
    /**
     * A 1×1 shape whose corner is the cell itself.
     */
    public static PortalShape single(BlockPos pos, BlockState state) {
        Direction.Axis axis = state.m_61143_(ShaderPortalBlock.AXIS);
        return new PortalShape(state.m_60734_(), axis, PortalOpening.horizontal(pos, axis), PortalOpening.vertical(pos, axis), 1, 1);
    }

    /**
     * Used to check that a cached shape still matches the block and axis now at a position.
     */
    public boolean describes(BlockState state) {
        return state.m_60713_(block) && state.m_61143_(ShaderPortalBlock.AXIS) == axis;
    }

    /**
     * With minU 10, a cell at horizontal coordinate 12 gives an offset of 2.
     */
    public int offsetU(BlockPos pos) {
        return PortalOpening.horizontal(pos, axis) - minU;
    }

    public int offsetV(BlockPos pos) {
        return PortalOpening.vertical(pos, axis) - minV;
    }
}
