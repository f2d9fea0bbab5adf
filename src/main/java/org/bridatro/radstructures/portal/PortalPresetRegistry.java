/*
 * Loads portal profiles from datapack JSON in the "portals" folder on each reload and serves them
 * through static lookups. apply parses entries in id-string order, logs and skips any that throw,
 * then publishes an immutable map through a volatile field. toJson writes the field layout that
 * parse reads. Fields that are missing take defaults. Look names match regardless of case, while
 * an unknown look or a tint without exactly three values rejects the file.
 */
package org.bridatro.radstructures.portal;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.GsonHelper;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;

/**
 * Portal presets ship as plain datapack JSON: {@code data/<namespace>/portals/<path>.json}.
 * The resource path becomes the profile id, so {@code data/radstructures/portals/overworld.json}
 * is referenced as {@code radstructures:overworld}.
 *
 * <p>Files that fail to parse are logged and skipped.
 */
public final class PortalPresetRegistry extends SimpleJsonResourceReloadListener {

    private static final Logger LOGGER = LogUtils.getLogger();
    /**
     * The same Gson is handed to the superclass for reading and used by toPrettyJson, so exported
     * files come out indented.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * This single instance is the one added as a reload listener; apply writes static state, which
     * is why the accessors below are static.
     */
    public static final PortalPresetRegistry INSTANCE = new PortalPresetRegistry();

    /**
     * Starts empty, so before the first reload find returns empty and contains returns false; it
     * is only ever replaced whole, never mutated.
     */
    private static volatile Map<ResourceLocation, PortalProfile> profiles = Map.of();

    private PortalPresetRegistry() {
        // The super call sets the folder scanned under data/<namespace>/; each file's resource
        // path becomes the map key and the profile id.
        super(GSON, "portals");
    }

    @Override
    protected void apply(Map<ResourceLocation, JsonElement> entries, ResourceManager resourceManager, ProfilerFiller profiler) {
        Map<ResourceLocation, PortalProfile> loaded = new LinkedHashMap<>();
        // Sorting by the id string fixes the order in which entries are parsed and errors are
        // logged.
        entries.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(ResourceLocation::toString)))
                .forEach(entry -> {
                    // Each entry is caught on its own, so one malformed file, such as a tint with
                    // two values, drops only that profile.
                    try {
                        loaded.put(entry.getKey(), parse(entry.getKey(),
                                GsonHelper.m_13918_(entry.getValue(), "portal profile")));
                    } catch (RuntimeException exception) {
                        LOGGER.error("Could not load portal profile {}", entry.getKey(), exception);
                    }
                });
        // A single volatile write of an immutable copy means readers see either the old map or the
        // complete new one.
        profiles = Map.copyOf(loaded);
        // Counts only the profiles that parsed; skipped files are not included.
        LOGGER.info("Loaded {} portal profiles", loaded.size());
    }

    public static Optional<PortalProfile> find(ResourceLocation id) {
        return Optional.ofNullable(profiles.get(id));
    }

    public static boolean contains(ResourceLocation id) {
        return profiles.containsKey(id);
    }

    public static List<ResourceLocation> ids() {
        List<ResourceLocation> ids = new ArrayList<>(profiles.keySet());
        // Sorted here because the published map has no defined iteration order.
        ids.sort(Comparator.comparing(ResourceLocation::toString));
        return List.copyOf(ids);
    }

    public static Map<ResourceLocation, PortalProfile> all() {
        return profiles;
    }

    public static JsonObject toJson(PortalProfile profile) {
        JsonObject json = new JsonObject();
        json.addProperty("surface", profile.surfaceLook().lowerName());
        json.addProperty("overlay", profile.overlayLook().lowerName());
        JsonArray tint = new JsonArray();
        tint.add(profile.red());
        tint.add(profile.green());
        tint.add(profile.blue());
        json.add("tint", tint);
        json.addProperty("brightness", profile.brightness());
        json.addProperty("transition_ticks", profile.transitionTicks());
        json.addProperty("overlay_strength", profile.overlayStrength());
        json.addProperty("cooldown_ticks", profile.cooldownTicks());
        // The ambient block is left out when there is no sound. On re-import parse then sees no
        // ambient object and fills the defaults, giving an empty sound again.
        if (!profile.ambientSound().isEmpty()) {
            JsonObject ambient = new JsonObject();
            ambient.addProperty("sound", profile.ambientSound());
            ambient.addProperty("volume", profile.ambientVolume());
            ambient.addProperty("pitch", profile.ambientPitch());
            ambient.addProperty("interval", profile.ambientInterval());
            json.add("ambient", ambient);
        }

        return json;
    }

    public static String toPrettyJson(PortalProfile profile) {
        return GSON.toJson(toJson(profile));
    }

    private static PortalProfile parse(ResourceLocation id, JsonObject json) {
        float red = 1.0F;
        float green = 1.0F;
        float blue = 1.0F;
        // When tint is absent, the colour stays white (1, 1, 1).
        if (json.has("tint")) {
            JsonArray tint = GsonHelper.m_13933_(json, "tint");
            if (tint.size() != 3) {
                throw new JsonParseException("tint must contain exactly three values");
            }
            red = tint.get(0).getAsFloat();
            green = tint.get(1).getAsFloat();
            blue = tint.get(2).getAsFloat();
        }

        // An absent ambient object becomes an empty one, so the getters below fall back to sound
        // "", volume 1, pitch 1 and interval 100.
        JsonObject ambient = json.has("ambient") ? GsonHelper.m_13930_(json, "ambient") : new JsonObject();
        // The PortalProfile constructor clamps these values. For example, a brightness of 2.5 is
        // stored as 1.0 and a transition_ticks of 900 as 600.
        return new PortalProfile(id,
                look(json, "surface"),
                red, green, blue,
                GsonHelper.m_13820_(json, "brightness", 1.0F),
                look(json, "overlay"),
                GsonHelper.m_13824_(json, "transition_ticks", 20),
                GsonHelper.m_13820_(json, "overlay_strength", 1.0F),
                GsonHelper.m_13824_(json, "cooldown_ticks", 40),
                GsonHelper.m_13851_(ambient, "sound", ""),
                GsonHelper.m_13820_(ambient, "volume", 1.0F),
                GsonHelper.m_13820_(ambient, "pitch", 1.0F),
                GsonHelper.m_13824_(ambient, "interval", 100));
    }

    private static PortalLook look(JsonObject json, String field) {
        // A missing field reads as "inherit"; lowercasing lets "Aurora_Veil" match aurora_veil.
        String value = GsonHelper.m_13851_(json, field, "inherit");
        // A null fallback turns an unrecognised name into null, which is reported below instead of
        // being silently replaced.
        PortalLook parsed = PortalLook.byName(value.toLowerCase(Locale.ROOT), null);
        if (parsed == null) {
            throw new JsonParseException("Unknown " + field + " value: " + value);
        }

        return parsed;
    }
}
