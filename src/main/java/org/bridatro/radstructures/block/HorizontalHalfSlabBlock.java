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
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A half slab cut in half again: a full-length strip, half a block wide and half a block high,
 * lying along the FACING side of the cell, in its bottom or top HALF.
 */
public class HorizontalHalfSlabBlock extends Block {
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;
    public static final EnumProperty<Half> HALF = BlockStateProperties.f_61402_;

    /** Indexed by [FACING's 2D data value][HALF ordinal]. */
    private static final VoxelShape[][] SHAPES = new VoxelShape[4][2];

    static {
        for (Direction side : Direction.Plane.HORIZONTAL) {
            int x0 = side == Direction.EAST ? 8 : 0;
            int x1 = side == Direction.WEST ? 8 : 16;
            int z0 = side == Direction.SOUTH ? 8 : 0;
            int z1 = side == Direction.NORTH ? 8 : 16;
            for (Half half : Half.values()) {
                int y = half == Half.TOP ? 8 : 0;
                SHAPES[side.m_122416_()][half.ordinal()] = Block.m_49796_(x0, y, z0, x1, y + 8, z1);
            }
        }
    }

    public HorizontalHalfSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH).m_61124_(HALF, Half.BOTTOM));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        Direction face = ctx.m_43719_();
        // A clicked side face lays the strip against the clicked block; on a top or bottom face it
        // lies along the side the player faces.
        Direction side = face.m_122434_().m_122479_() ? face.m_122424_() : ctx.m_8125_();
        boolean top = face == Direction.DOWN
                || face != Direction.UP && ctx.m_43720_().f_82480_ - ctx.m_8083_().m_123342_() > 0.5D;
        return m_49966_().m_61124_(FACING, side).m_61124_(HALF, top ? Half.TOP : Half.BOTTOM);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPES[state.m_61143_(FACING).m_122416_()][state.m_61143_(HALF).ordinal()];
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(FACING, rotation.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(FACING, mirror.m_54848_(state.m_61143_(FACING)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING, HALF);
    }
}
