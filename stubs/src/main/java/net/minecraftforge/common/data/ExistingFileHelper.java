// Stand-in for Forge's ExistingFileHelper: whether a resource exists in the known packs or was generated in this run.
package net.minecraftforge.common.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class ExistingFileHelper {
    /** A kind of resource: its pack folder ("assets" or "data"), its sub folder and its file suffix. */
    public record ResourceType(String packFolder, String suffix, String prefix) {
    }

    private final List<Path> packs;
    private final boolean enabled;
    private final Set<String> generated = new HashSet<>();

    /** packs are pack root folders (each holding assets/ and data/); a disabled helper reports everything as existing. */
    public ExistingFileHelper(Collection<Path> packs, boolean enabled) {
        this.packs = List.copyOf(packs);
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean exists(ResourceLocation loc, ResourceType type) {
        if (!enabled) {
            return true;
        }
        String path = path(loc, type);
        return generated.contains(path) || packs.stream().anyMatch(pack -> Files.exists(pack.resolve(path)));
    }

    public void trackGenerated(ResourceLocation loc, ResourceType type) {
        generated.add(path(loc, type));
    }

    private static String path(ResourceLocation loc, ResourceType type) {
        return type.packFolder() + "/" + loc.m_135827_() + "/" + type.prefix() + "/" + loc.m_135815_() + type.suffix();
    }
}
