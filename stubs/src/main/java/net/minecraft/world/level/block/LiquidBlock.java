// Stand-in for Minecraft's LiquidBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.fluids.FluidInteractionRegistry;

/** The block form of a fluid: LEVEL 0 is the source, 1-7 flowing amounts 7-1, 8 and above falling. */
public class LiquidBlock extends Block {
    public static final IntegerProperty f_54688_ = BlockStateProperties.f_61422_;
    private final Supplier<? extends FlowingFluid> supplier;

    public LiquidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
        super(properties);
        this.supplier = fluid;
        m_49959_(f_49792_.m_61090_().m_61124_(f_54688_, 0));
    }

    /** Forge: the fluid this block holds. */
    public FlowingFluid getFluid() { return supplier.get(); }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54688_);
    }

    @Override
    public FluidState m_5888_(BlockState state) {
        int level = state.m_61143_(f_54688_);
        FlowingFluid fluid = getFluid();
        if (level == 0) return fluid.m_76068_(false);
        return level >= 8 ? fluid.m_75953_(8, true) : fluid.m_75953_(8 - level, false);
    }

    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.INVISIBLE; }

    /**
     * Always empty in this stub; Minecraft's LiquidBlock gives a source block a half-height box
     * when the colliding entity is above it and can stand on the fluid.
     */
    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83040_(); }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return false; }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        spreadUnlessInteracting(state, level, pos);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
        spreadUnlessInteracting(state, level, pos);
    }

    /** Forge: a registered fluid interaction (e.g. lava meeting water) replaces the block; otherwise a fluid tick is queued. */
    private void spreadUnlessInteracting(BlockState state, Level level, BlockPos pos) {
        if (FluidInteractionRegistry.canInteract(level, pos)) return;
        level.m_186469_(pos, state.m_60819_().m_76152_(), getFluid().m_6718_(level));
    }
}
