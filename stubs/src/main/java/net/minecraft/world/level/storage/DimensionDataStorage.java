// Stand-in for Minecraft's DimensionDataStorage: only the members this mod calls.
package net.minecraft.world.level.storage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The saved data of one dimension, each entry kept in {@code <dataFolder>/<name>.dat}. */
public class DimensionDataStorage {
    private static final Logger LOGGER = LoggerFactory.getLogger(DimensionDataStorage.class);
    private final Map<String, SavedData> cache = new HashMap<>();
    private final Path dataFolder;

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    private Path file(String name) {
        return dataFolder.resolve(name + ".dat");
    }

    /** computeIfAbsent: the cached entry, else the one read from disk, else a new one. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        SavedData existing = cache.get(name);
        if (existing != null) {
            return (T) existing;
        }
        Path file = file(name);
        T data = null;
        if (Files.exists(file)) {
            try {
                data = loader.apply(NbtIo.read(file).m_128469_("data"));
            } catch (Exception e) {
                LOGGER.error("Error loading saved data: {}", name, e);
            }
        }
        if (data == null) {
            data = factory.get();
        }
        cache.put(name, data);
        return data;
    }

    /** set */
    public void m_164855_(String name, SavedData data) {
        cache.put(name, data);
    }

    /** save: writes every dirty entry. */
    public void m_78151_() {
        try {
            Files.createDirectories(dataFolder);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        cache.forEach((name, data) -> data.m_77757_(file(name)));
    }
}
