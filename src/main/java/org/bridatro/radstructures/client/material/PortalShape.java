package org.bridatro.radstructures.client.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.block.ShaderPortalBlock;

/** Connected portal footprint on one plane; all cells of a portal share this immutable shape. */
public record PortalShape(Block block, Direction.Axis axis, int minU, int minV, int width, int height) {
    /**
     * A one-by-one shape at pos, with both offsets 0.
     */
    public static PortalShape single(BlockPos pos, BlockState state) {
        Direction.Axis axis = state.m_61143_(ShaderPortalBlock.AXIS);
        return new PortalShape(state.m_60734_(), axis, horizontal(pos, axis), pos.m_123342_(), 1, 1);
    }

    /**
     * The in-plane horizontal coordinate: x for X-axis portals, z for any other axis.
     */
    static int horizontal(BlockPos pos, Direction.Axis axis) {
        return axis == Direction.Axis.X ? pos.m_123341_() : pos.m_123343_();
    }

    public boolean describes(BlockState state) {
        // The same block on another axis belongs to a different shape.
        return state.m_60713_(block) && state.m_61143_(ShaderPortalBlock.AXIS) == axis;
    }

    /**
     * Offset from the shape's low corner; for example, minU 10 and a cell at 12 give 2.
     */
    public int offsetU(BlockPos pos) {
        return horizontal(pos, axis) - minU;
    }

    public int offsetV(BlockPos pos) {
        return pos.m_123342_() - minV;
    }
}
