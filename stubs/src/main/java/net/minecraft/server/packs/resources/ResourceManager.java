// Stand-in for Minecraft's ResourceManager: only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import net.minecraft.resources.ResourceLocation;

public interface ResourceManager extends ResourceProvider {
    /** listResources: every resource under the directory whose id passes the filter; the top pack wins. */
    Map<ResourceLocation, Resource> m_214159_(String directory, Predicate<ResourceLocation> filter);

    /** listResourceStacks: like listResources, but every pack's copy of each resource, bottom pack first. */
    default Map<ResourceLocation, List<Resource>> m_214160_(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> stacks = new LinkedHashMap<>();
        m_214159_(directory, filter).forEach((id, resource) -> stacks.put(id, List.of(resource)));
        return stacks;
    }
}
