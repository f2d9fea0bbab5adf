// Stand-in for Minecraft's LevelWriter: only the members this mod calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public interface LevelWriter {
    /** setBlock; flags: 1 notify neighbours, 2 send to clients, 16 skip shape updates. */
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
}
