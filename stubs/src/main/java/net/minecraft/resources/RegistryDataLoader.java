// Stand-in for Minecraft's RegistryDataLoader: fills the data-driven registries the mod reads from the packs.
package net.minecraft.resources;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.damagesource.DamageType;

/**
 * Damage types: {@code data/<namespace>/damage_type/<path>.json} ({@code {"message_id": "...",
 * "exhaustion": 0.1, "scaling": "..."}}) is the type {@code <namespace>:<path>}. Like the game's
 * registries of world data they are read once per world: a type already present is kept.
 */
public final class RegistryDataLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(RegistryDataLoader.class);

    private RegistryDataLoader() {
    }

    /** Host-level: registers every damage type of the packs not registered yet. */
    public static void load(ResourceManager resources) {
        MappedRegistry<DamageType> registry = BuiltInRegistries.registry(Registries.f_268580_);
        resources.m_214159_("damage_type", id -> id.m_135815_().endsWith(".json")).forEach((file, resource) -> {
            String path = file.m_135815_();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.m_135827_(),
                    path.substring("damage_type/".length(), path.length() - ".json".length()));
            if (registry.m_7804_(id)) return;
            try (Reader reader = new InputStreamReader(resource.m_215507_(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                registry.register(id, new DamageType(GsonHelper.m_13906_(json, "message_id"),
                        GsonHelper.m_13820_(json, "exhaustion", 0.0F)));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("Couldn't load damage type {} from data pack {}", id, resource.m_215506_(), e);
            }
        });
    }
}
