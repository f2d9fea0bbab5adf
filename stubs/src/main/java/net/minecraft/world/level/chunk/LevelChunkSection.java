// Stand-in for Minecraft's LevelChunkSection: only the members this mod calls.
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;

/** A 16x16x16 cube of block states; storage is allocated on the first non-air block. */
public class LevelChunkSection {
    private BlockState[] states;
    private int nonAirCount;

    private static int index(int x, int y, int z) {
        return (y << 8) | (z << 4) | x;
    }

    /** getBlockState (local coordinates 0..15) */
    public BlockState m_62982_(int x, int y, int z) {
        BlockState state = states == null ? null : states[index(x, y, z)];
        return state == null ? Blocks.f_50016_.m_49966_() : state;
    }

    /** setBlockState: returns the previous state. */
    public BlockState m_62986_(int x, int y, int z, BlockState state) {
        BlockState old = m_62982_(x, y, z);
        if (states == null) {
            if (state == old) {
                return old;
            }
            states = new BlockState[4096];
        }
        states[index(x, y, z)] = state;
        if (!old.m_60795_()) {
            nonAirCount--;
        }
        if (!state.m_60795_()) {
            nonAirCount++;
        }
        return old;
    }

    /** getFluidState (local coordinates 0..15) */
    public FluidState m_63007_(int x, int y, int z) {
        return m_62982_(x, y, z).m_60819_();
    }

    /** hasOnlyAir */
    public boolean m_188008_() {
        return nonAirCount == 0;
    }

    /** maybeHas: whether any state held in this section passes the test. */
    public boolean m_63002_(Predicate<BlockState> test) {
        if (states == null) {
            return test.test(Blocks.f_50016_.m_49966_());
        }
        BlockState last = null;
        boolean airTested = false;
        for (BlockState state : states) {
            if (state == null) {
                if (!airTested) {
                    airTested = true;
                    if (test.test(Blocks.f_50016_.m_49966_())) {
                        return true;
                    }
                }
            } else if (state != last) {
                last = state;
                if (test.test(state)) {
                    return true;
                }
            }
        }
        return false;
    }
}
