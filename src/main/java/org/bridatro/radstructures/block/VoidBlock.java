/*
 * Turns fluid next to this liquid block into void fluid, a few cells at a time, on the server.
 * Placement and neighbour updates call scheduleConsume. It queues a block tick only when an
 * adjacent cell holds consumable fluid and no tick for this block is already pending there. The
 * tick runs consume, which replaces up to CONSUME_BUDGET neighbours and reschedules itself while
 * more remain.
 */
package org.bridatro.radstructures.block;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;

import org.bridatro.radstructures.registry.FluidRegistry;

/**
 * Consumes adjacent normal fluids after placement or neighbour changes.
 */
public class VoidBlock extends LiquidBlock {
    /**
     * These set the delay in game ticks before conversion and the most neighbours replaced per
     * tick.
     */
    private static final int CONSUME_DELAY = 20;
    private static final int CONSUME_BUDGET = 4;

    public VoidBlock(Supplier<? extends FlowingFluid> fluid, BlockBehaviour.Properties properties) {
        super(fluid, properties);
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.m_6807_(state, level, pos, oldState, movedByPiston);
        scheduleConsume(level, pos);
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
        super.m_6861_(state, level, pos, block, fromPos, movedByPiston);
        scheduleConsume(level, pos);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        consume(level, pos);
    }

    private void scheduleConsume(Level level, BlockPos pos) {
        // Returns early when level.m_5776_() is true or a tick for this block at pos is already
        // queued, so repeated neighbour updates do not stack ticks.
        if (level.m_5776_() || level.m_183326_().m_183582_(pos, this)) {
            return;
        }

        for (Direction direction : Direction.values()) {
            if (isConsumable(level, pos.m_121945_(direction))) {
                level.m_186460_(pos, this, CONSUME_DELAY);
                return;
            }
        }
    }

    private void consume(ServerLevel level, BlockPos pos) {
        FlowingFluid source = FluidRegistry.VOID_SOURCE.get();
        FlowingFluid flowing = FluidRegistry.FLOWING_VOID.get();
        int converted = 0;
        boolean remaining = false;

        // With six consumable neighbours, the first four in Direction.values() order are replaced.
        // remaining then becomes true, and a new tick runs CONSUME_DELAY later for the last two.
        for (Direction direction : Direction.values()) {
            BlockPos neighbour = pos.m_121945_(direction);
            if (!isConsumable(level, neighbour)) {
                continue;
            }
            if (converted >= CONSUME_BUDGET) {
                remaining = true;
                continue;
            }

            FluidState swallowed = level.m_6425_(neighbour);
            // A neighbour for which m_76170_() holds becomes the void source. Any other becomes
            // flowing void that keeps the neighbour's m_76186_() value.
            FluidState replacement = swallowed.m_76170_()
                    ? source.m_76068_(false)
                    : flowing.m_75953_(swallowed.m_76186_(), false);
            level.m_7731_(neighbour, replacement.m_76188_(), 3);
            converted++;
        }

        if (converted > 0 && remaining) {
            level.m_186460_(pos, this, CONSUME_DELAY);
        }
    }

    private static boolean isConsumable(LevelReader level, BlockPos pos) {
        // A position qualifies only if m_46805_ accepts it and its block is a LiquidBlock holding
        // non-empty fluid other than void or exit fluid, so cells already turned to void are never
        // converted again.
        if (!level.m_46805_(pos) || !(level.m_8055_(pos).m_60734_() instanceof LiquidBlock)) {
            return false;
        }

        FluidState fluid = level.m_6425_(pos);
        return !fluid.m_76178_()
                && !FluidRegistry.VOID_SOURCE.get().m_6212_(fluid.m_76152_())
                && !FluidRegistry.EXIT_FLUID_SOURCE.get().m_6212_(fluid.m_76152_());
    }
}
