// Stand-in for Minecraft's LevelTickAccess: only the members this mod calls.
package net.minecraft.world.ticks;

import net.minecraft.core.BlockPos;

public interface LevelTickAccess<T> {
    /** hasScheduledTick */
    boolean m_183582_(BlockPos pos, T type);

    /** schedule */
    void m_183393_(ScheduledTick<T> tick);
}
