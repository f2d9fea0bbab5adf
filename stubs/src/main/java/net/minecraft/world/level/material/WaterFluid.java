// Stand-in for Minecraft's WaterFluid: only the members this mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/** Vanilla water: 5-tick spread, 7 blocks out, not replaced from below by other water. */
public abstract class WaterFluid extends FlowingFluid {
    /**
     * Ambient effects and the drip particle fall through to Fluid here, so they do nothing and
     * give null; Minecraft's water makes underwater particles and sounds and drips water.
     */
    @Override public Fluid m_5615_() { return Fluids.f_76192_; }

    @Override public Fluid m_5613_() { return Fluids.f_76193_; }

    @Override public Item m_6859_() { return Items.f_42447_; }

    @Override public int m_6718_(LevelReader level) { return 5; }

    @Override protected int m_6719_(LevelReader level) { return 4; }

    @Override protected int m_6713_(LevelReader level) { return 1; }

    @Override
    protected BlockState m_5804_(FluidState state) {
        return Blocks.f_49990_.m_49966_().m_61124_(LiquidBlock.f_54688_, m_76092_(state));
    }

    @Override
    protected boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        return direction == Direction.DOWN && !fluid.m_205067_(FluidTags.f_13131_);
    }

    public static class Source extends WaterFluid {
        @Override public int m_7430_(FluidState state) { return 8; }

        @Override public boolean m_7444_(FluidState state) { return true; }
    }

    public static class Flowing extends WaterFluid {
        public Flowing() {
            m_76142_(m_76144_().m_61090_().m_61124_(f_75948_, 7));
        }

        @Override
        protected void m_7180_(StateDefinition.Builder<Fluid, FluidState> builder) {
            super.m_7180_(builder);
            builder.m_61104_(f_75948_);
        }

        @Override public int m_7430_(FluidState state) { return state.m_61143_(f_75948_); }

        @Override public boolean m_7444_(FluidState state) { return false; }
    }
}
