// Stand-in for Forge's ForgeEventFactory: the one hook this mod calls.
package net.minecraftforge.event;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

public final class ForgeEventFactory {
    private ForgeEventFactory() {
    }

    /** The state a fluid places at pos; no listener changes it in this stand-in. */
    public static BlockState fireFluidPlaceBlockEvent(LevelAccessor level, BlockPos pos, BlockPos liquidPos, BlockState state) {
        return state;
    }
}
