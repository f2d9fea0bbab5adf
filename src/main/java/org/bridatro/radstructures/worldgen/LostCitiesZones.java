package org.bridatro.radstructures.worldgen;

import com.mojang.logging.LogUtils;

import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.config.ProfileSetup;
import mcjty.lostcities.setup.Config;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

import org.bridatro.radstructures.mixin.ChunkGeneratorStructureStateAccessor;
import org.slf4j.Logger;

/**
 * Shared helper that turns a {@link ChunkGeneratorStructureState} plus a Lost Cities profile
 * name into the resolved LostCityProfile and a cached {@link PlacementDimensionInfo}, which the
 * structure-placement zone classes query to read Lost Cities data.
 *
 * <p>The {@link PlacementDimensionInfo} is cached per profile name on the
 * {@link ChunkGeneratorStructureState} via {@link PlacementContext}.
 */
public final class LostCitiesZones {

    private static final Logger LOGGER = LogUtils.getLogger();
    /** Profile names already warned about as missing, so each unknown name warns once (not per chunk). */
    private static final Set<String> WARNED_PROFILES = ConcurrentHashMap.newKeySet();

    private LostCitiesZones() {
    }

    /** A resolved profile plus its dimension snapshot, ready for the placement checks. */
    public record Resolved(String profileName, LostCityProfile profile, PlacementDimensionInfo dimInfo) {}

    /**
     * Resolves the profile for {@code lcProfile} (the overworld's configured profile when absent)
     * and returns it with a cached {@link PlacementDimensionInfo}, or {@code null} if the profile
     * isn't registered in {@code ProfileSetup.STANDARD_PROFILES}.
     */
    public static Resolved resolve(ChunkGeneratorStructureState state, Optional<String> lcProfile) {
        // An absent lcProfile falls back to the configured default profile name.
        String name = profileName(lcProfile);
        LostCityProfile profile = ProfileSetup.STANDARD_PROFILES.get(name);
        if (profile == null) {
            // Warn once per missing profile so a misspelled profile name in a placement JSON is
            // diagnosable instead of silently making this structure's zones no-ops.
            if (WARNED_PROFILES.add(name)) {
                LOGGER.warn("Lost Cities profile '{}' not found in ProfileSetup.STANDARD_PROFILES - "
                        + "RadStructures placement zones are inactive for it. "
                        + "Known profiles: {}", name, ProfileSetup.STANDARD_PROFILES.keySet());
            }
            // Unknown names are not cached: every call repeats the lookup and returns null, but
            // only the first call logs.
            return null;
        }
        // Cache per (state, profile), keyed by profile name via PlacementContext.
        PlacementDimensionInfo dimInfo = ((PlacementContext) state).radstructures$dimensionInfoCache()
                .computeIfAbsent(name, k -> {
                    BiomeSource biomeSource = ((ChunkGeneratorStructureStateAccessor) state).getBiomeSource();
                    ChunkGenerator gen = ((PlacementContext) state).radstructures$getGenerator();
                    // Warn once when no generator was captured for the structure state.
                    if (gen == null && WARNED_PROFILES.add("__nogenerator__")) {
                        LOGGER.warn("No ChunkGenerator captured for this structure state; RadStructures "
                                + "will fall back to flat terrain height when querying Lost Cities. "
                                + "Highway and railway avoidance will be approximate.");
                    }
                    // With a null generator, heights later fall back to the profile's ground
                    // level.
                    return new PlacementDimensionInfo(state.m_254887_(), profile,
                            state.m_255046_(), biomeSource, gen);
                });
        // A new Resolved is made on every call, but its dimInfo is the shared cached instance.
        return new Resolved(name, profile, dimInfo);
    }

    /** The resolved profile name: the configured one, else the overworld's profile, else "default". */
    private static String profileName(Optional<String> lcProfile) {
        if (lcProfile.isPresent()) {
            return lcProfile.get();
        }
        // Falls back to the profile configured for Level.f_46428_; a null or empty result becomes
        // "default".
        String name = Config.getProfileForDimension(Level.f_46428_);
        return name == null || name.isEmpty() ? "default" : name;
    }
}
