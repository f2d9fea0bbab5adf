/*
 * Decides whether a candidate chunk is too close to Lost Cities cities, highways or railways to
 * hold a structure. The codec reads an optional profile, a clearance radius, three avoid flags and
 * an optional vertical band for railway checks. isPlacementForbidden resolves the profile and
 * dimension data through LostCitiesZones.resolve, scans the square of chunks within the clearance,
 * and forbids placement on the first conflict. railwayConflicts adds a height test when the band
 * is set.
 */
package org.bridatro.radstructures.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import mcjty.lostcities.api.RailChunkType;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.Railway;

import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

public class LostCitiesExclusionZone {

    /**
     * The defaults avoid all three features within one chunk. city_clearance has no range check,
     * and it also sets the scan radius for highways and railways.
     */
    public static final Codec<LostCitiesExclusionZone> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            Codec.STRING.optionalFieldOf("lc_profile").forGetter(z -> z.lcProfile),
            Codec.INT.optionalFieldOf("city_clearance", 1).forGetter(z -> z.cityClearance),
            Codec.BOOL.optionalFieldOf("avoid_cities", true).forGetter(z -> z.avoidCities),
            Codec.BOOL.optionalFieldOf("avoid_highways", true).forGetter(z -> z.avoidHighways),
            Codec.BOOL.optionalFieldOf("avoid_railways", true).forGetter(z -> z.avoidRailways),
            Codec.INT.optionalFieldOf("railway_min_y").forGetter(z -> z.railwayMinY),
            Codec.INT.optionalFieldOf("railway_max_y").forGetter(z -> z.railwayMaxY),
            Codec.INT.optionalFieldOf("railway_clearance", 8).forGetter(z -> z.railwayClearance)
    ).apply(builder, LostCitiesExclusionZone::new));

    private final Optional<String> lcProfile;
    private final int cityClearance;
    private final boolean avoidCities;
    private final boolean avoidHighways;
    private final boolean avoidRailways;
    private final Optional<Integer> railwayMinY;
    private final Optional<Integer> railwayMaxY;
    private final int railwayClearance;

    public LostCitiesExclusionZone(Optional<String> lcProfile, int cityClearance, boolean avoidCities, boolean avoidHighways, boolean avoidRailways, Optional<Integer> railwayMinY, Optional<Integer> railwayMaxY, int railwayClearance) {
        this.lcProfile = lcProfile;
        this.cityClearance = cityClearance;
        this.avoidCities = avoidCities;
        this.avoidHighways = avoidHighways;
        this.avoidRailways = avoidRailways;
        this.railwayMinY = railwayMinY;
        this.railwayMaxY = railwayMaxY;
        this.railwayClearance = railwayClearance;
    }

    /**
     * x and z are chunk coordinates. Missing Lost Cities data allows placement.
     */
    public boolean isPlacementForbidden(ChunkGeneratorStructureState state, int x, int z) {
        LostCitiesZones.Resolved resolved = LostCitiesZones.resolve(state, this.lcProfile);
        if (resolved == null) {
            return false;
        }

        LostCityProfile profile = resolved.profile();
        PlacementDimensionInfo dimInfo = resolved.dimInfo();

        // The default clearance of 1 scans 9 chunks; a negative clearance scans none and so never
        // forbids placement.
        for (int dx = -this.cityClearance; dx <= this.cityClearance; dx++) {
            for (int dz = -this.cityClearance; dz <= this.cityClearance; dz++) {
                ChunkCoord coord = new ChunkCoord(dimInfo.getType(), x + dx, z + dz);

                if (this.avoidCities && BuildingInfo.isCityRaw(coord, dimInfo, profile))
                    return true;

                if (this.avoidHighways && BuildingInfo.hasHighway(coord, dimInfo, profile))
                    return true;

                if (this.avoidRailways && railwayConflicts(coord, dimInfo, profile))
                    return true;
            }
        }
        return false;
    }

    private boolean railwayConflicts(ChunkCoord coord, PlacementDimensionInfo dimInfo, LostCityProfile profile) {
        Railway.RailChunkInfo railInfo = Railway.getRailChunkType(coord, dimInfo, profile);
        RailChunkType type = railInfo.getType();
        if (type == RailChunkType.NONE) return false;

        // With neither bound given, any rail chunk in range conflicts, whatever its height.
        if (this.railwayMinY.isEmpty() && this.railwayMaxY.isEmpty()) return true;

        // A missing bound falls back to half the int extreme so that adding or subtracting the
        // clearance cannot overflow. The clearance widens the structure's band on both sides.
        int structureLow = this.railwayMinY.orElse(Integer.MIN_VALUE / 2) - this.railwayClearance;
        int structureHigh = this.railwayMaxY.orElse(Integer.MAX_VALUE / 2) + this.railwayClearance;

        // Each rail level spans six blocks above the ground level
        int railBottom = profile.GROUNDLEVEL + (railInfo.getLevel() * 6);

        int railTop = railBottom + 6;

        // For stations, the rail band reaches up to the surface of the chunk's city level, which
        // is cityLevel+1 six-block levels above ground.
        if (type.isStation()) {
            int cityLevel = BuildingInfo.getCityLevel(coord, dimInfo);
            int surfaceTop = profile.GROUNDLEVEL + ((cityLevel + 1) * 6);
            railTop = Math.max(railTop, surfaceTop);
        }

        // The overlap test is inclusive. For example, with ground level 64, rail level -2 gives
        // 52..58. A railway_min_y of 40 and railway_max_y of 50 with clearance 8 give 32..58.
        // Since 52 ≤ 58 and 58 ≥ 32, this reports a conflict.
        return railBottom <= structureHigh && railTop >= structureLow;
    }
}
