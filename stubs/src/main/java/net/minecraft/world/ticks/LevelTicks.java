// Stand-in for Minecraft's LevelTicks: only the members this mod calls.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;

/** The scheduled-tick queue of one level: a tick is pending until the level's game time reaches it. */
public class LevelTicks<T> implements LevelTickAccess<T> {
    private final PriorityQueue<ScheduledTick<T>> queue = new PriorityQueue<>(
            Comparator.<ScheduledTick<T>>comparingLong(ScheduledTick::triggerTick).thenComparingLong(ScheduledTick::subTickOrder));
    private final Set<Key> pending = new HashSet<>();

    private record Key(BlockPos pos, Object type) {
    }

    @Override
    public boolean m_183582_(BlockPos pos, T type) {
        return pending.contains(new Key(pos, type));
    }

    @Override
    public void m_183393_(ScheduledTick<T> tick) {
        if (pending.add(new Key(tick.pos(), tick.type()))) {
            queue.add(tick);
        }
    }

    /** Host-level: runs, in order, every tick due at or before gameTime; ticks scheduled meanwhile wait for their time. */
    public void tick(long gameTime, BiConsumer<BlockPos, T> runner) {
        List<ScheduledTick<T>> due = new ArrayList<>();
        while (!queue.isEmpty() && queue.peek().triggerTick() <= gameTime) {
            ScheduledTick<T> tick = queue.poll();
            pending.remove(new Key(tick.pos(), tick.type()));
            due.add(tick);
        }
        for (ScheduledTick<T> tick : due) {
            runner.accept(tick.pos(), tick.type());
        }
    }
}
