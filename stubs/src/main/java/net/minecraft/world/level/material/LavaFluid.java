// Stand-in for Minecraft's LavaFluid: only the members this mod calls.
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

/** Vanilla lava: 30-tick spread, 3 blocks out, replaced by water when high enough. */
public abstract class LavaFluid extends FlowingFluid {
    @Override public Fluid m_5615_() { return Fluids.f_76194_; }

    @Override public Fluid m_5613_() { return Fluids.f_76195_; }

    @Override public Item m_6859_() { return Items.f_42448_; }

    /**
     * Fixed here, ignoring the level; Minecraft's lava waits 10 ticks instead in ultrawarm
     * dimensions such as the Nether.
     */
    @Override public int m_6718_(LevelReader level) { return 30; }

    /**
     * This slope-find distance and the drop-off on the next line are both fixed at 2; Minecraft's
     * lava uses 4 and 1 in ultrawarm dimensions.
     */
    @Override protected int m_6719_(LevelReader level) { return 2; }

    @Override protected int m_6713_(LevelReader level) { return 2; }

    @Override
    protected BlockState m_5804_(FluidState state) {
        return Blocks.f_49991_.m_49966_().m_61124_(LiquidBlock.f_54688_, m_76092_(state));
    }

    @Override
    protected boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        return state.m_76155_(level, pos) >= 0.44444445F && fluid.m_205067_(FluidTags.f_13131_);
    }

    public static class Source extends LavaFluid {
        @Override public int m_7430_(FluidState state) { return 8; }

        @Override public boolean m_7444_(FluidState state) { return true; }
    }

    public static class Flowing extends LavaFluid {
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
