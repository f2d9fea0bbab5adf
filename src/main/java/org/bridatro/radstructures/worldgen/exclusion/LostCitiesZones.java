/*
 * Turns an optional Lost Cities profile name and a structure state into the profile and a
 * PlacementDimensionInfo that the zone checks query. The name falls back to the configured
 * overworld profile or to default, and the profile is looked up in ProfileSetup.STANDARD_PROFILES.
 * The dimension info is built once per profile name and cached on the state itself through a mixin
 * interface. An unknown profile gives null, which callers treat as an inactive zone.
 */
package org.bridatro.radstructures.worldgen.exclusion;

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
import org.bridatro.radstructures.worldgen.PlacementContext;
import org.bridatro.radstructures.worldgen.PlacementDimensionInfo;
import org.slf4j.Logger;

public final class LostCitiesZones {

    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * These are the names already warned about, held in a concurrent set so each missing profile
     * is logged only once; the set also holds a reserved key for the missing-generator warning.
     */
    private static final Set<String> WARNED_PROFILES = ConcurrentHashMap.newKeySet();

    private LostCitiesZones() {}

    public record Resolved(String profileName, LostCityProfile profile, PlacementDimensionInfo dimInfo) {}

    public static Resolved resolve(ChunkGeneratorStructureState state, Optional<String> lcProfile) {
        String name = profileName(lcProfile);

        LostCityProfile profile = ProfileSetup.STANDARD_PROFILES.get(name);
        if (profile == null) {
            if (WARNED_PROFILES.add(name)) {
                LOGGER.warn("Lost Cities profile '{}' not found in ProfileSetup.STANDARD_PROFILES - "
                        + "RadStructures placement zones are inactive for it. Known profiles: {}",
                        name, ProfileSetup.STANDARD_PROFILES.keySet());
            }
            return null;
        }

        // The cache lives on each state, so a new state builds its info again, and computeIfAbsent
        // runs the factory only for a name not yet present.
        PlacementDimensionInfo dimInfo = ((PlacementContext) (Object) state).radstructures$dimensionInfoCache()
                .computeIfAbsent(name, key -> {
                    BiomeSource biomeSource = ((ChunkGeneratorStructureStateAccessor) (Object) state).getBiomeSource();
                    ChunkGenerator generator = ((PlacementContext) (Object) state).radstructures$getGenerator();
                    // Because the flag shares the static set, this warning is logged at most once
                    // for all states and profiles.
                    if (generator == null && WARNED_PROFILES.add("__nogenerator__")) {
                        LOGGER.warn("No ChunkGenerator captured for this structure state; RadStructures "
                                + "will fall back to flat terrain height when querying Lost Cities."
                                + " Highway and railway avoidance will be approximate.");
                    }
                    return new PlacementDimensionInfo(
                            state.m_254887_(),
                            profile,
                            state.m_255046_(),
                            biomeSource,
                            generator);
                });
        return new Resolved(name, profile, dimInfo);
    }

    private static String profileName(Optional<String> lcProfile) {
        // An explicit name is used exactly as given, even when it is empty.
        if (lcProfile.isPresent()) return lcProfile.get();
        // Fall back to the profile Lost Cities maps to the overworld.
        String name = Config.getProfileForDimension(Level.f_46428_);
        return (name == null || name.isEmpty()) ? "default" : name;
    }
}
