// Stand-in for Minecraft's StairBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/** Stairs facing the placer, upside down when placed against a ceiling or an upper half (no corner shapes here). */
public class StairBlock extends Block implements SimpleWaterloggedBlock {
    public static final DirectionProperty f_56841_ = BlockStateProperties.f_61374_;
    public static final EnumProperty<Half> f_56842_ = BlockStateProperties.f_61402_;
    public static final BooleanProperty f_56844_ = BlockStateProperties.f_61362_;
    private final Supplier<BlockState> stateSupplier;

    public StairBlock(Supplier<BlockState> baseState, BlockBehaviour.Properties properties) {
        super(properties);
        this.stateSupplier = baseState;
        m_49959_(m_49966_().m_61124_(f_56841_, Direction.NORTH).m_61124_(f_56842_, Half.BOTTOM).m_61124_(f_56844_, false));
    }

    /** Forge: the block these stairs are made of. */
    public BlockState getModelState() { return stateSupplier.get(); }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_56841_, f_56842_, f_56844_);
    }

    /**
     * No shape override follows, so stairs take BlockBehaviour's full cube for outline, collision
     * and this light occlusion, where the game's stairs use a stepped shape set by half and
     * facing.
     */
    @Override
    public boolean m_7923_(BlockState state) { return true; }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        Direction face = context.m_43719_();
        BlockPos pos = context.m_8083_();
        boolean bottom = face != Direction.DOWN && (face == Direction.UP || context.m_43720_().f_82480_ - pos.m_123342_() <= 0.5);
        return m_49966_().m_61124_(f_56841_, context.m_8125_())
                .m_61124_(f_56842_, bottom ? Half.BOTTOM : Half.TOP)
                .m_61124_(f_56844_, context.m_43725_().m_6425_(pos).m_76152_() == Fluids.f_76193_);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return state.m_61124_(f_56841_, rotation.m_55954_(state.m_61143_(f_56841_)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_61124_(f_56841_, mirror.m_54848_(state.m_61143_(f_56841_)));
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        return state.m_61143_(f_56844_) ? Fluids.f_76193_.m_76068_(false) : super.m_5888_(state);
    }

    @Override
    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (state.m_61143_(f_56844_)) level.m_186469_(pos, Fluids.f_76193_, Fluids.f_76193_.m_6718_(level));
        return state;
    }
}
