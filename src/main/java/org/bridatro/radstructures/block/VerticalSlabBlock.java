/*
 * Defines a half-block that fills one horizontal half of its cell and can hold water while single.
 * The state carries TYPE and WATERLOGGED. Placement either creates a half chosen from the
 * context's direction or, when the clicked cell already holds a single half of this block, turns
 * it into DOUBLE. Shape queries map each TYPE to a box, and the fluid methods refuse liquid for
 * DOUBLE, so a merged block is never waterlogged.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Places vertical slabs facing the player's horizontal direction and merges a
 * second placement into a full block when a single slab is already present.
 */
public class VerticalSlabBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.f_61362_;
    public static final EnumProperty<VerticalSlabType> TYPE = EnumProperty.m_61587_("type", VerticalSlabType.class);

    /**
     * Coordinates run 0 to 16 across the cell. Each half spans the full width and height and 8
     * units along one axis: NORTH covers z 0 to 8, SOUTH z 8 to 16, WEST x 0 to 8 and EAST x 8 to
     * 16.
     */
    private static final VoxelShape NORTH_SHAPE = Block.m_49796_(0.0, 0.0, 0.0, 16.0, 16.0, 8.0);
    private static final VoxelShape SOUTH_SHAPE = Block.m_49796_(0.0, 0.0, 8.0, 16.0, 16.0, 16.0);
    private static final VoxelShape WEST_SHAPE = Block.m_49796_(0.0, 0.0, 0.0, 8.0, 16.0, 16.0);
    private static final VoxelShape EAST_SHAPE = Block.m_49796_(8.0, 0.0, 0.0, 16.0, 16.0, 16.0);

    public VerticalSlabBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is a dry NORTH half. These calls rely on both properties being
        // registered in m_7926_.
        m_49959_(f_49792_.m_61090_()
                .m_61124_(WATERLOGGED, false)
                .m_61124_(TYPE, VerticalSlabType.NORTH));
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        BlockPos blockPos = context.m_8083_();
        BlockState clickedState = context.m_43725_().m_8055_(blockPos);
        // In the merge path, a second placement into a single half of this block yields DOUBLE
        // with WATERLOGGED forced to false. This agrees with m_6044_ and m_7361_, which refuse
        // fluid for DOUBLE.
        if (clickedState.m_60713_(this) && !clickedState.m_61143_(TYPE).isDouble()) {
            return clickedState.m_61124_(TYPE, VerticalSlabType.DOUBLE).m_61124_(WATERLOGGED, false);
        }

        // Otherwise the half follows context.m_8125_() through fromDirection, so a non-horizontal
        // direction falls back to NORTH. The new half is waterlogged only when the fluid type at
        // the position is exactly Fluids.f_76193_.
        Direction direction = context.m_8125_();
        return m_49966_()
                .m_61124_(WATERLOGGED, context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_)
                .m_61124_(TYPE, VerticalSlabType.fromDirection(direction));
    }

    @Override
    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        // Replacement is allowed only for a single half, only when context.m_7078_() is false, and
        // only when the stack from context.m_43722_() passes m_150930_ against this block's
        // m_5456_(). This is what routes a second matching slab into the merge branch of m_5573_.
        return !context.m_7078_() && !state.m_61143_(TYPE).isDouble() && context.m_43722_().m_150930_(m_5456_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.m_61143_(TYPE)) {
            case NORTH -> NORTH_SHAPE;
            case SOUTH -> SOUTH_SHAPE;
            case WEST -> WEST_SHAPE;
            case EAST -> EAST_SHAPE;
            case DOUBLE -> Shapes.m_83144_();
        };
    }

    @Override
    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) {
        // Reuses the TYPE-based shape with CollisionContext.m_82749_(), so both queries always
        // agree.
        return m_5940_(state, level, pos, CollisionContext.m_82749_());
    }

    @Override
    public boolean m_7923_(BlockState state) {
        return state.m_61143_(TYPE) != VerticalSlabType.DOUBLE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(TYPE, WATERLOGGED);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // A waterlogged half schedules a Fluids.f_76193_ tick at its own position, using that
        // fluid's m_6718_ delay, before the normal update runs.
        if (state.m_61143_(WATERLOGGED)) {
            level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        }
        return super.m_7417_(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(WATERLOGGED) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public boolean m_6044_(BlockGetter level, BlockPos pos, BlockState state, Fluid fluid) {
        return !state.m_61143_(TYPE).isDouble() && SimpleWaterloggedBlock.super.m_6044_(level, pos, state, fluid);
    }

    @Override
    public boolean m_7361_(LevelAccessor level, BlockPos pos, BlockState state, FluidState fluidState) {
        return !state.m_61143_(TYPE).isDouble() && SimpleWaterloggedBlock.super.m_7361_(level, pos, state, fluidState);
    }
}
