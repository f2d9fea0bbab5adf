// Stand-in for Minecraft's MultiPackResourceManager: only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.stream.Stream;
import net.minecraft.ResourceLocationException;
import net.minecraft.resources.ResourceLocation;

/**
 * Resources read from pack folders, each holding {@code <type>/<namespace>/<path>} (type "data" for
 * server data, "assets" for client resources). Later packs override earlier ones.
 */
public class MultiPackResourceManager implements ResourceManager {
    /**
     * Archives are opened once per absolute path and cached for the whole run without ever being
     * closed, so every manager built over the same jar or zip shares one file system. Minecraft's
     * manager instead closes its own packs when it is closed.
     */
    private static final Map<Path, Path> ARCHIVES = new ConcurrentHashMap<>();
    private final String type;
    private final List<Path> packs;
    private final List<String> packIds;

    /** A pack is a folder, or a jar or zip whose root holds the same layout. */
    public MultiPackResourceManager(String type, List<Path> packs) {
        this.type = type;
        this.packs = packs.stream().map(MultiPackResourceManager::root).toList();
        this.packIds = packs.stream().map(Path::toString).toList();
    }

    private static Path root(Path pack) {
        if (!Files.isRegularFile(pack)) {
            return pack;
        }
        return ARCHIVES.computeIfAbsent(pack.toAbsolutePath(), archive -> {
            try {
                return FileSystems.newFileSystem(archive).getPath("/");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation location) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            Path file = packs.get(i).resolve(type).resolve(location.m_135827_()).resolve(location.m_135815_());
            if (Files.isRegularFile(file)) {
                return Optional.of(new Resource(packIds.get(i), file));
            }
        }
        return Optional.empty();
    }

    @Override
    public Map<ResourceLocation, Resource> m_214159_(String directory, Predicate<ResourceLocation> filter) {
        // Results are sorted by the id's text, so by namespace first. Minecraft's TreeMap uses
        // ResourceLocation's own order, which compares paths before namespaces, so the order of
        // iteration can differ across namespaces.
        Map<ResourceLocation, Resource> found = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        m_214160_(directory, filter).forEach((id, stack) -> found.put(id, stack.get(stack.size() - 1)));
        return found;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> m_214160_(String directory, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>(java.util.Comparator.comparing(ResourceLocation::toString));
        for (int i = 0; i < packs.size(); i++) {
            String packId = packIds.get(i);
            Path typeRoot = packs.get(i).resolve(type);
            if (!Files.isDirectory(typeRoot)) {
                continue;
            }
            try (Stream<Path> namespaces = Files.list(typeRoot)) {
                for (Path namespaceDir : namespaces.filter(Files::isDirectory).toList()) {
                    Path root = namespaceDir.resolve(directory);
                    if (!Files.isDirectory(root)) {
                        continue;
                    }
                    try (Stream<Path> files = Files.walk(root)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String path = directory + "/" + root.relativize(file).toString().replace('\\', '/');
                            try {
                                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                                        namespaceDir.getFileName().toString().replace("/", ""), path);
                                if (filter.test(id)) {
                                    found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(packId, file));
                                }
                            } catch (ResourceLocationException invalid) {
                                // Files whose name is not a valid id are not resources.
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return found;
    }
}
