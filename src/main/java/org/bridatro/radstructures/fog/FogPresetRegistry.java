/*
 * Loads fog profiles from JSON files under each data pack's fogs folder and publishes them as an
 * immutable map that the static lookups read. On each reload, apply parses every file in id order
 * and logs and skips any file that fails. It keeps FogProfile.NONE_ID for the built-in NONE
 * profile, then swaps the whole map through a volatile field, so readers see either the old set or
 * the new one. parse reads the top-level keys and hands the nested sky, height_fog, ground_fog,
 * bands and retro blocks to helpers. String values become enum constants through enumValue.
 */
package org.bridatro.radstructures.fog;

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
 * A single shared instance is registered for reloads, while the loaded data lives in a static
 * field so lookups need no instance.
 */
public final class FogPresetRegistry extends SimpleJsonResourceReloadListener {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    public static final FogPresetRegistry INSTANCE = new FogPresetRegistry();

    /**
     * Starts with only the NONE profile, so lookups made before the first reload still resolve. It
     * is replaced wholesale on reload and never changed in place.
     */
    private static volatile Map<ResourceLocation, FogProfile> profiles = Map.of(
            FogProfile.NONE_ID, FogProfile.NONE);

    private FogPresetRegistry() {
        // "fogs" is the folder scanned in each namespace for profile files.
        super(GSON, "fogs");
    }

    @Override
    protected void apply(
            Map<ResourceLocation, JsonElement> resources,
            ResourceManager resourceManager,
            ProfilerFiller profiler
    ) {
        Map<ResourceLocation, FogProfile> loaded = new LinkedHashMap<>();
        // NONE is inserted first, so it is present even if every file fails.
        loaded.put(FogProfile.NONE_ID, FogProfile.NONE);
        // Sorting by the id string gives a stable parse and logging order whatever order the
        // incoming map iterates in.
        resources.entrySet().stream()
                .sorted(Map.Entry.comparingByKey(Comparator.comparing(ResourceLocation::toString)))
                .forEach(entry -> {
                    try {
                        FogProfile profile = parse(entry.getKey(), GsonHelper.m_13918_(
                                entry.getValue(),
                                "fog profile"));
                        // A file whose id equals NONE_ID is rejected so that a data pack cannot
                        // replace the built-in profile. The throw is caught below like any other
                        // parse error.
                        if (profile.id().equals(FogProfile.NONE_ID)) {
                            throw new JsonParseException(FogProfile.NONE_ID + " is reserved");
                        }
                        loaded.put(profile.id(), profile);
                    } catch (RuntimeException exception) {
                        LOGGER.error("Could not load fog profile {}", entry.getKey(), exception);
                    }
                });
        // Map.copyOf makes the published map immutable before the volatile write.
        profiles = Map.copyOf(loaded);
        // One is subtracted to leave out the built-in NONE entry; for example, three good files
        // and one bad file log 3.
        LOGGER.info("Loaded {} fog profiles", loaded.size() - 1);
    }

    public static Optional<FogProfile> find(ResourceLocation id) {
        // Returns empty for an unknown id, unlike resolve.
        return Optional.ofNullable(profiles.get(id));
    }

    public static FogProfile resolve(ResourceLocation id) {
        // Unknown ids fall back to NONE, so callers always get a usable profile.
        return profiles.getOrDefault(id, FogProfile.NONE);
    }

    public static boolean contains(ResourceLocation id) {
        return profiles.containsKey(id);
    }

    public static List<ResourceLocation> ids() {
        // Copies the keys of the current snapshot, including NONE_ID, sorts them by string form
        // and returns an unmodifiable list.
        List<ResourceLocation> ids = new ArrayList<>(profiles.keySet());
        ids.sort(Comparator.comparing(ResourceLocation::toString));
        return List.copyOf(ids);
    }

    private static FogProfile parse(ResourceLocation id, JsonObject json) {
        String displayName = GsonHelper.m_13851_(
                json,
                "display_name",
                id.toString());

        FogProfile.Curve curve = enumValue(
                FogProfile.Curve.class,
                GsonHelper.m_13906_(json, "curve"),
                "curve");
        FogProfile.Distance distance = enumValue(
                FogProfile.Distance.class,
                GsonHelper.m_13906_(json, "distance"),
                "distance");

        JsonArray color = GsonHelper.m_13933_(json, "color");
        // Exactly three entries are required, and they are passed in order to FogProfile as the
        // three color values.
        if (color.size() != 3) {
            throw new JsonParseException("color must contain exactly three values");
        }

        float start = GsonHelper.m_13820_(
                json,
                "start",
                0.0F);
        float end = GsonHelper.m_13820_(
                json,
                "end",
                128.0F);
        float density = GsonHelper.m_13820_(
                json,
                "density",
                0.0F);
        float maxOpacity = GsonHelper.m_13820_(
                json,
                "max_opacity",
                1.0F);
        // sky_opacity is handed maxOpacity rather than a constant, so its read depends on
        // max_opacity. That makes the order of these two reads matter.
        float skyOpacity = GsonHelper.m_13820_(
                json,
                "sky_opacity",
                maxOpacity);
        FogProfile.Sky sky = parseSky(json);
        FogProfile.HeightFog heightFog = parseHeightFog(json);
        FogProfile.Bands bands = parseBands(json);
        FogProfile.Retro retro = parseRetro(json);
        // The string goes through enumValue, so "replace" maps to the constant named REPLACE.
        FogProfile.Vanilla vanilla = enumValue(
                FogProfile.Vanilla.class,
                GsonHelper.m_13851_(json, "vanilla_fog", "replace"),
                "vanilla_fog");

        return new FogProfile(
                id,
                displayName,
                curve,
                distance,
                color.get(0).getAsFloat(),
                color.get(1).getAsFloat(),
                color.get(2).getAsFloat(),
                start,
                end,
                density,
                maxOpacity,
                skyOpacity,
                sky,
                heightFog,
                bands,
                retro,
                vanilla);
    }

    private static FogProfile.Sky parseSky(JsonObject root) {
        // A profile without a sky block gets Sky.MATCHED as it is.
        if (!root.has("sky")) {
            return FogProfile.Sky.MATCHED;
        }

        // Each numeric read below is handed the matching MATCHED component, so MATCHED also shapes
        // a sky block that lists only some keys.
        FogProfile.Sky defaults = FogProfile.Sky.MATCHED;
        JsonObject json = GsonHelper.m_13930_(root, "sky");
        FogProfile.Sky.Mode mode = enumValue(
                FogProfile.Sky.Mode.class,
                GsonHelper.m_13851_(json, "mode", "match"),
                "sky mode");

        return new FogProfile.Sky(
                mode,
                GsonHelper.m_13820_(
                        json,
                        "zenith_scale",
                        defaults.zenithScale()),
                GsonHelper.m_13820_(
                        json,
                        "horizon_start",
                        defaults.horizonStart()),
                GsonHelper.m_13820_(
                        json,
                        "horizon_end",
                        defaults.horizonEnd()));
    }

    private static FogProfile.HeightFog parseHeightFog(JsonObject root) {
        // A missing height_fog block is read as an empty object, so the layer reads and the legacy
        // ground_fog path below run the same way.
        JsonObject json = root.has("height_fog") ? GsonHelper.m_13930_(root, "height_fog") : new JsonObject();
        boolean enabled = GsonHelper.m_13855_(json, "enabled", true);
        float startDistance = GsonHelper.m_13820_(json, "start_distance", 0.0F);
        FogProfile.Layer first = json.has("first") ? parseLayer(json, "first") : FogProfile.Layer.NONE;
        FogProfile.Layer second = json.has("second") ? parseLayer(json, "second") : FogProfile.Layer.NONE;

        // Legacy ground_fog block is mapped onto the first free height layer
        if (root.has("ground_fog")) {
            JsonObject ground = GsonHelper.m_13930_(root, "ground_fog");
            // Legacy keys map onto a slab layer: density, floor, thickness and feather, passed
            // with 0, 62, 6 and 2.
            FogProfile.Layer slab = FogProfile.Layer.slab(
                    GsonHelper.m_13820_(ground, "density", 0.0F),
                    GsonHelper.m_13820_(ground, "floor", 62.0F),
                    GsonHelper.m_13820_(ground, "thickness", 6.0F),
                    GsonHelper.m_13820_(ground, "feather", 2.0F));
            // Fills first if it contributes nothing, otherwise second. For example, with only
            // height_fog.first set the slab goes into second, and with both layers set the file is
            // rejected.
            if (!first.contributes()) {
                first = slab;
            } else if (!second.contributes()) {
                second = slab;
            } else {
                throw new JsonParseException("ground_fog needs a free height layer, but both are already in use");
            }
            // ground_fog's own start_distance is read only when there is no height_fog block, so
            // an explicit height_fog block keeps its own value.
            if (!root.has("height_fog")) {
                startDistance = GsonHelper.m_13820_(ground, "start_distance", 0.0F);
            }
        }
        // When neither layer contributes, the shared NONE value is returned and the enabled and
        // start_distance reads are discarded.
        if (!first.contributes() && !second.contributes()) {
            return FogProfile.HeightFog.NONE;
        }
        return new FogProfile.HeightFog(enabled, startDistance, first, second);
    }

    private static FogProfile.Layer parseLayer(JsonObject root, String name) {
        JsonObject json = GsonHelper.m_13930_(root, name);
        float layerDensity = GsonHelper.m_13820_(json, "density", 0.0F);
        FogProfile.Layer.Shape shape = enumValue(
                FogProfile.Layer.Shape.class,
                GsonHelper.m_13851_(json, "shape", "exponential"),
                "height layer shape");
        // SLAB reads height, thickness and falloff, passed with 62, 6 and 2. Any other shape is
        // built as exponential from height and falloff, passed with 64 and 0.05.
        if (shape == FogProfile.Layer.Shape.SLAB) {
            return FogProfile.Layer.slab(
                    layerDensity,
                    GsonHelper.m_13820_(json, "height", 62.0F),
                    GsonHelper.m_13820_(json, "thickness", 6.0F),
                    GsonHelper.m_13820_(json, "falloff", 2.0F));
        }
        return FogProfile.Layer.exponential(
                layerDensity,
                GsonHelper.m_13820_(json, "height", 64.0F),
                GsonHelper.m_13820_(json, "falloff", 0.05F));
    }

    private static FogProfile.Bands parseBands(JsonObject root) {
        if (!root.has("bands")) {
            return FogProfile.Bands.NONE;
        }
        JsonObject json = GsonHelper.m_13930_(root, "bands");
        // The orientation string is handed "none", which enumValue upper-cases before matching.
        FogProfile.Bands.Orientation orientation = enumValue(
                FogProfile.Bands.Orientation.class,
                GsonHelper.m_13851_(json, "orientation", "none"),
                "band orientation");
        return new FogProfile.Bands(
                orientation,
                GsonHelper.m_13820_(json, "spacing", 16.0F),
                GsonHelper.m_13820_(json, "thickness", 8.0F),
                GsonHelper.m_13820_(json, "feather", 1.0F),
                GsonHelper.m_13820_(json, "strength", 1.0F),
                GsonHelper.m_13820_(json, "speed", 0.0F),
                GsonHelper.m_13820_(json, "angle", 0.0F),
                GsonHelper.m_13824_(json, "count", 0),
                GsonHelper.m_13820_(json, "origin", 0.0F));
    }

    private static FogProfile.Retro parseRetro(JsonObject root) {
        if (!root.has("retro")) {
            return FogProfile.Retro.NONE;
        }
        JsonObject json = GsonHelper.m_13930_(root, "retro");
        int distanceBands = GsonHelper.m_13824_(json, "distance_bands", 0);
        float bandSize = GsonHelper.m_13820_(json, "band_size", 0.0F);
        // defaultMode, handed to the mode read, is "opacity" when distance_bands is below 2 and
        // band_size is not positive, and "distance" otherwise. For example, distance_bands 4 gives
        // "distance", while 1 with band_size 0 gives "opacity". The !(x > 0) form also counts NaN
        // as not positive.
        String defaultMode = distanceBands < 2 && !(bandSize > 0.0F) ? "opacity" : "distance";
        return new FogProfile.Retro(
                enumValue(
                        FogProfile.Retro.Mode.class,
                        GsonHelper.m_13851_(json, "mode", defaultMode),
                        "retro mode"),
                GsonHelper.m_13824_(json, "opacity_levels", 0),
                GsonHelper.m_13824_(json, "color_levels", 0),
                GsonHelper.m_13820_(json, "strength", 1.0F),
                distanceBands,
                bandSize,
                GsonHelper.m_13824_(json, "dither_scale", 1));
    }

    private static <T extends Enum<T>> T enumValue(Class<T> type, String value, String field) {
        try {
            // Upper-casing with Locale.ROOT makes matching case-insensitive and independent of the
            // server locale. An unknown name becomes a JsonParseException that names the field.
            return Enum.valueOf(type, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException exception) {
            throw new JsonParseException("Unknown " + field + " value: " + value, exception);
        }
    }
}
