package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A quarter-block column, full height, standing in the corner named by FACING: NORTH is the
 * north-west corner, then clockwise EAST north-east, SOUTH south-east, WEST south-west.
 */
public class VerticalHalfSlabBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    /** Indexed by FACING's 2D data value (SOUTH, WEST, NORTH, EAST). */
    private static final VoxelShape[] SHAPES = new VoxelShape[4];

    static {
        for (Direction corner : Direction.Plane.HORIZONTAL) {
            int x = (corner == Direction.EAST || corner == Direction.SOUTH) ? 8 : 0;
            int z = (corner == Direction.SOUTH || corner == Direction.WEST) ? 8 : 0;
            SHAPES[corner.m_122416_()] = Block.m_49796_(x, 0, z, x + 8, 16, z + 8);
        }
    }

    public VerticalHalfSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        BlockPos pos = ctx.m_8083_();
        Vec3 hit = ctx.m_43720_();
        Direction face = ctx.m_43719_();
        // A clicked side face puts the column against the clicked block; otherwise the hit point
        // picks the quarter.
        boolean east = face.m_122434_() == Direction.Axis.X ? face == Direction.WEST : hit.f_82479_ - pos.m_123341_() >= 0.5D;
        boolean south = face.m_122434_() == Direction.Axis.Z ? face == Direction.NORTH : hit.f_82481_ - pos.m_123343_() >= 0.5D;
        Direction corner = south ? (east ? Direction.SOUTH : Direction.WEST) : (east ? Direction.EAST : Direction.NORTH);
        return m_49966_().m_61124_(FACING, corner);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPES[state.m_61143_(FACING).m_122416_()];
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring a corner is the mirrored direction turned clockwise, as for NubBlock.
        return mirror == Mirror.NONE ? state : state.m_61124_(FACING, mirror.m_54848_(state.m_61143_(FACING)).m_122427_());
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }
}
