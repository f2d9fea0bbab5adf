// Stand-in for Forge's ForgeFlowingFluid: a FlowingFluid whose type, forms, block, bucket and flow figures come from Properties.
package net.minecraftforge.fluids;

import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public abstract class ForgeFlowingFluid extends FlowingFluid {
    private final Supplier<? extends FluidType> fluidType;
    private final Supplier<? extends Fluid> flowing;
    private final Supplier<? extends Fluid> still;
    @Nullable
    private final Supplier<? extends Item> bucket;
    @Nullable
    private final Supplier<? extends LiquidBlock> block;
    private final int slopeFindDistance;
    private final int levelDecreasePerBlock;
    private final float explosionResistance;
    private final int tickRate;

    protected ForgeFlowingFluid(Properties properties) {
        this.fluidType = properties.fluidType;
        this.still = properties.still;
        this.flowing = properties.flowing;
        this.bucket = properties.bucket;
        this.block = properties.block;
        this.slopeFindDistance = properties.slopeFindDistance;
        this.levelDecreasePerBlock = properties.levelDecreasePerBlock;
        this.explosionResistance = properties.explosionResistance;
        this.tickRate = properties.tickRate;
    }

    public FluidType getFluidType() {
        return fluidType.get();
    }

    @Override
    public Fluid m_5615_() {
        return flowing.get();
    }

    @Override
    public Fluid m_5613_() {
        return still.get();
    }

    /** Tick delay between spread steps. */
    @Override
    public int m_6718_(LevelReader level) {
        return tickRate;
    }

    /** How far sideways the flow searches for a way down. */
    @Override
    public int m_6719_(LevelReader level) {
        return slopeFindDistance;
    }

    /** How much the level drops per block of spread. */
    @Override
    public int m_6713_(LevelReader level) {
        return levelDecreasePerBlock;
    }

    public float m_6752_() {
        return explosionResistance;
    }

    /** The filled bucket of this fluid; air when none was given. */
    @Override
    public Item m_6859_() {
        return bucket != null ? bucket.get() : Items.f_41852_;
    }

    public boolean canConvertToSource(FluidState state, Level level, BlockPos pos) {
        return getFluidType().canConvertToSource(state, level, pos);
    }

    /** Like water: only a different fluid flowing down into it replaces it. */
    @Override
    protected boolean m_5486_(FluidState state, BlockGetter level, BlockPos pos, Fluid fluid, Direction direction) {
        // m_6212_ is not overridden in this stub, unlike Forge, whose ForgeFlowingFluid counts its
        // still and flowing forms as the same fluid; here that test rests on the inherited
        // m_6212_.
        return direction == Direction.DOWN && !m_6212_(fluid);
    }

    /** The liquid block showing this state, or air when the fluid has no block. */
    @Override
    protected BlockState m_5804_(FluidState state) {
        if (block == null) return Blocks.f_50016_.m_49966_();
        return block.get().m_49966_().m_61124_(LiquidBlock.f_54688_, m_76092_(state));
    }

    public static class Properties {
        private final Supplier<? extends FluidType> fluidType;
        private final Supplier<? extends Fluid> still;
        private final Supplier<? extends Fluid> flowing;
        private Supplier<? extends Item> bucket;
        private Supplier<? extends LiquidBlock> block;
        private int slopeFindDistance = 4;
        private int levelDecreasePerBlock = 1;
        private float explosionResistance = 1.0F;
        private int tickRate = 5;

        public Properties(Supplier<? extends FluidType> fluidType, Supplier<? extends Fluid> still,
                          Supplier<? extends Fluid> flowing) {
            this.fluidType = fluidType;
            this.still = still;
            this.flowing = flowing;
        }

        public Properties bucket(Supplier<? extends Item> bucket) {
            this.bucket = bucket;
            return this;
        }

        public Properties block(Supplier<? extends LiquidBlock> block) {
            this.block = block;
            return this;
        }

        public Properties slopeFindDistance(int slopeFindDistance) {
            this.slopeFindDistance = slopeFindDistance;
            return this;
        }

        public Properties levelDecreasePerBlock(int levelDecreasePerBlock) {
            this.levelDecreasePerBlock = levelDecreasePerBlock;
            return this;
        }

        public Properties explosionResistance(float explosionResistance) {
            this.explosionResistance = explosionResistance;
            return this;
        }

        public Properties tickRate(int tickRate) {
            this.tickRate = tickRate;
            return this;
        }
    }
}
