// Stand-in for Minecraft's SimpleJsonResourceReloadListener: only the members this mod calls.
package net.minecraft.server.packs.resources;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.profiling.ProfilerFiller;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Reads every {@code data/<ns>/<directory>/<path>.json} into a map keyed {@code <ns>:<path>}. */
public abstract class SimpleJsonResourceReloadListener extends SimplePreparableReloadListener<Map<ResourceLocation, JsonElement>> {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleJsonResourceReloadListener.class);
    private static final String SUFFIX = ".json";

    private final Gson gson;
    private final String directory;

    public SimpleJsonResourceReloadListener(Gson gson, String directory) {
        this.gson = gson;
        this.directory = directory;
    }

    /**
     * In Minecraft, prepare runs on a background executor and apply runs later on the main thread.
     * The stub's reload calls both in turn on the caller's thread.
     */
    @Override
    protected Map<ResourceLocation, JsonElement> m_5944_(ResourceManager resources, ProfilerFiller profiler) {
        Map<ResourceLocation, JsonElement> entries = new HashMap<>();
        resources.m_214159_(directory, id -> id.m_135815_().endsWith(SUFFIX)).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.m_135827_(),
                    path.substring(directory.length() + 1, path.length() - SUFFIX.length()));
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                JsonElement json = gson.fromJson(reader, JsonElement.class);
                if (json == null) {
                    LOGGER.error("Couldn't load data file {} from {} as it's null or empty", id, file);
                } else {
                    entries.put(id, json);
                }
            } catch (IOException | JsonParseException | IllegalArgumentException e) {
                LOGGER.error("Couldn't parse data file {} from {}", id, file, e);
            }
        });
        return entries;
    }
}
