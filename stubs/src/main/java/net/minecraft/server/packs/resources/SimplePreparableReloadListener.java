// Stand-in for Minecraft's SimplePreparableReloadListener: only the members this mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    @Override
    public void reload(ResourceManager resources, ProfilerFiller profiler) {
        apply(m_5944_(resources, profiler), resources, profiler);
    }

    /** prepare: reads what apply needs. */
    protected abstract T m_5944_(ResourceManager resources, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager resources, ProfilerFiller profiler);
}
