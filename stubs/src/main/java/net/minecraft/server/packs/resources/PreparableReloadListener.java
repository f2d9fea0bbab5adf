// Stand-in for Minecraft's PreparableReloadListener: only the members this mod calls.
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

public interface PreparableReloadListener {
    /** Host-level: reloads from the resources right away: prepare, then apply. */
    void reload(ResourceManager resources, ProfilerFiller profiler);
}
