/*
 * Decides whether a chunk lies near the Lost Cities features that a structure is meant to sit
 * beside. The codec reads an optional profile name, a search radius of 0 to 16 and three seek
 * flags. isSatisfied resolves the profile and dimension data through LostCitiesZones.resolve. It
 * then scans a square of chunks around the candidate and passes on the first chunk that has any
 * sought feature.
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

public class LostCitiesAffinityZone {

    public static final Codec<LostCitiesAffinityZone> CODEC = RecordCodecBuilder.create(builder -> builder.group(
            Codec.STRING.optionalFieldOf("lc_profile").forGetter(z -> z.lcProfile),
            Codec.intRange(0, 16).optionalFieldOf("search_radius", 2).forGetter(z -> z.searchRadius),
            Codec.BOOL.optionalFieldOf("seek_cities", false).forGetter(z -> z.seekCities),
            Codec.BOOL.optionalFieldOf("seek_highways", true).forGetter(z -> z.seekHighways),
            Codec.BOOL.optionalFieldOf("seek_railways", false).forGetter(z -> z.seekRailways)
    ).apply(builder, LostCitiesAffinityZone::new));

    private final Optional<String> lcProfile;
    private final int searchRadius;
    private final boolean seekCities;
    private final boolean seekHighways;
    private final boolean seekRailways;

    public LostCitiesAffinityZone(Optional<String> lcProfile, int searchRadius, boolean seekCities, boolean seekHighways, boolean seekRailways) {
        this.lcProfile = lcProfile;
        this.searchRadius = searchRadius;
        this.seekCities = seekCities;
        this.seekHighways = seekHighways;
        this.seekRailways = seekRailways;
    }

    /**
     * x and z are chunk coordinates. With no flag set there is nothing to seek, so every chunk
     * passes.
     */
    public boolean isSatisfied(ChunkGeneratorStructureState state, int x, int z) {
        if (!this.seekCities && !this.seekHighways && !this.seekRailways) {
            return true;
        }

        LostCitiesZones.Resolved resolved = LostCitiesZones.resolve(state, this.lcProfile);
        // When no Lost Cities profile or dimension data can be resolved, the zone never blocks
        // placement.
        if (resolved == null) {
            return true;
        }
        LostCityProfile profile = resolved.profile();
        PlacementDimensionInfo dimInfo = resolved.dimInfo();

        // Scans (2r+1)² chunks centred on the candidate: the default radius 2 covers 25 chunks,
        // and radius 0 covers only the candidate. In each chunk, highways are tested before
        // railways and cities.
        for (int dx = -this.searchRadius; dx <= this.searchRadius; dx++) {
            for (int dz = -this.searchRadius; dz <= this.searchRadius; dz++) {
                ChunkCoord coord = new ChunkCoord(dimInfo.getType(), x + dx, z + dz);

                if (this.seekHighways && BuildingInfo.hasHighway(coord, dimInfo, profile))
                    return true;

                if (this.seekRailways && Railway.getRailChunkType(coord, dimInfo, profile).getType() != RailChunkType.NONE)
                    return true;

                if (this.seekCities && BuildingInfo.isCityRaw(coord, dimInfo, profile))
                    return true;
            }
        }
        // Reached only when at least one flag is set and no scanned chunk had a sought feature.
        return false;
    }
}
