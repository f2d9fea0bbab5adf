// Stand-in for Minecraft's WallBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A wall post (UP) that can hold water; side connections are not modelled here. */
public class WallBlock extends Block implements SimpleWaterloggedBlock {
    public static final BooleanProperty f_57949_ = BlockStateProperties.f_61366_;
    public static final BooleanProperty f_57950_ = BlockStateProperties.f_61362_;
    private static final VoxelShape POST = Block.m_49796_(4, 0, 4, 12, 16, 12);

    public WallBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_57949_, true).m_61124_(f_57950_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_57949_, f_57950_);
    }

    /**
     * Always the 16-high post, whatever UP holds; BlockBehaviour then uses it for collision too,
     * where the game's walls collide up to 24 pixels high so entities cannot jump over them.
     */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return POST; }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return m_49966_().m_61124_(f_57950_, context.m_43725_().m_6425_(context.m_8083_()).m_76152_() == Fluids.f_76193_);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return !state.m_61143_(f_57950_); }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_57950_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(f_57950_)) level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        return state;
    }
}
