/*
 * Decides whether a structure placement at a chunk must be refused because Lost Cities features
 * are nearby. The codec fills an optional profile name, a chunk clearance that defaults to 1,
 * three avoid flags that are all on by default, and an optional vertical railway band with a block
 * clearance of 8. isPlacementForbidden resolves the profile through LostCitiesZones and scans the
 * chunks around the target, and railwayConflicts decides whether a rail it finds overlaps the
 * band.
 */
package org.bridatro.radstructures.worldgen.exclusion;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import mcjty.lostcities.api.RailChunkType;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.Railway;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

import org.bridatro.radstructures.worldgen.PlacementDimensionInfo;

public class LostCitiesExclusionZone {

    public static final Codec<LostCitiesExclusionZone> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.optionalFieldOf("lc_profile").forGetter(z -> z.lcProfile),
            Codec.INT.optionalFieldOf("city_clearance", 1).forGetter(z -> z.cityClearance),
            Codec.BOOL.optionalFieldOf("avoid_cities", true).forGetter(z -> z.avoidCities),
            Codec.BOOL.optionalFieldOf("avoid_highways", true).forGetter(z -> z.avoidHighways),
            Codec.BOOL.optionalFieldOf("avoid_railways", true).forGetter(z -> z.avoidRailways),
            Codec.INT.optionalFieldOf("railway_min_y").forGetter(z -> z.railwayMinY),
            Codec.INT.optionalFieldOf("railway_max_y").forGetter(z -> z.railwayMaxY),
            Codec.INT.optionalFieldOf("railway_clearance", 8).forGetter(z -> z.railwayClearance)
    ).apply(inst, LostCitiesExclusionZone::new));

    private final Optional<String> lcProfile;
    private final int cityClearance;
    private final boolean avoidCities;
    private final boolean avoidHighways;
    private final boolean avoidRailways;
    private final Optional<Integer> railwayMinY;
    private final Optional<Integer> railwayMaxY;
    private final int railwayClearance;

    public LostCitiesExclusionZone(Optional<String> lcProfile, int cityClearance,
                                   boolean avoidCities, boolean avoidHighways, boolean avoidRailways,
                                   Optional<Integer> railwayMinY, Optional<Integer> railwayMaxY,
                                   int railwayClearance) {
        this.lcProfile = lcProfile;
        this.cityClearance = cityClearance;
        this.avoidCities = avoidCities;
        this.avoidHighways = avoidHighways;
        this.avoidRailways = avoidRailways;
        this.railwayMinY = railwayMinY;
        this.railwayMaxY = railwayMaxY;
        this.railwayClearance = railwayClearance;
    }

    public boolean isPlacementForbidden(ChunkGeneratorStructureState state, int x, int z) {
        var resolved = LostCitiesZones.resolve(state, lcProfile);
        // Without a resolvable profile, nothing is forbidden.
        if (resolved == null) {
            return false;
        }
        LostCityProfile profile = resolved.profile();
        PlacementDimensionInfo dimInfo = resolved.dimInfo();

        // This scans (2c+1) squared chunks, so the default of 1 checks 9; city_clearance has no
        // range check, and a negative value makes the loop empty, so nothing is forbidden.
        for (int dx = -cityClearance; dx <= cityClearance; dx++) {
            for (int dz = -cityClearance; dz <= cityClearance; dz++) {
                ChunkCoord coord = new ChunkCoord(dimInfo.getType(), x + dx, z + dz);

                if (avoidCities && BuildingInfo.isCityRaw(coord, dimInfo, profile)) {
                    return true;
                }
                if (avoidHighways && BuildingInfo.hasHighway(coord, dimInfo, profile)) {
                    return true;
                }
                if (avoidRailways && railwayConflicts(coord, dimInfo, profile)) {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean railwayConflicts(ChunkCoord coord, PlacementDimensionInfo dimInfo, LostCityProfile profile) {
        Railway.RailChunkInfo railInfo = Railway.getRailChunkType(coord, dimInfo, profile);
        RailChunkType type = railInfo.getType();
        if (type == RailChunkType.NONE) {
            return false;
        }

        // With no band configured, any rail chunk conflicts whatever its height.
        if (railwayMinY.isEmpty() && railwayMaxY.isEmpty()) {
            return true;
        }

        // A missing bound becomes half the integer extreme, so the clearance can be added or
        // subtracted without overflow; for example, min 40, max 60 and clearance 8 give a band
        // from 32 to 68.
        int structureLow = railwayMinY.orElse(Integer.MIN_VALUE / 2) - railwayClearance;
        int structureHigh = railwayMaxY.orElse(Integer.MAX_VALUE / 2) + railwayClearance;

        // Rail levels are 6 blocks apart above GROUNDLEVEL; with ground 64, level 1 spans 70 to
        // 76.
        int railBottom = profile.GROUNDLEVEL + railInfo.getLevel() * 6;
        int railTop = railBottom + 6;
        // For stations, the top is raised to GROUNDLEVEL + (cityLevel+1)*6 when that is higher;
        // for example, ground 64 with city level 2 gives 82.
        if (type.isStation()) {
            int cityLevel = BuildingInfo.getCityLevel(coord, dimInfo);
            int surfaceTop = profile.GROUNDLEVEL + (cityLevel + 1) * 6;
            railTop = Math.max(railTop, surfaceTop);
        }
        // This is an inclusive overlap test: a rail spanning 70 to 76 clears a band of 32 to 68
        // but conflicts with a band of 32 to 70.
        return railBottom <= structureHigh && railTop >= structureLow;
    }
}
