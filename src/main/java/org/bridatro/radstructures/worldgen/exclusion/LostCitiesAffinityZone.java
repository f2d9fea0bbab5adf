/*
 * Decides whether a structure placement at a chunk is close enough to the Lost Cities features it
 * should be drawn to. The codec reads an optional profile name, a search radius from 0 to 16 that
 * defaults to 2, and three seek flags, with only highways sought by default. isSatisfied resolves
 * the profile through LostCitiesZones and scans the square of chunks around the target for any
 * wanted feature.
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

public class LostCitiesAffinityZone {

    public static final Codec<LostCitiesAffinityZone> CODEC = RecordCodecBuilder.create(inst -> inst.group(
            Codec.STRING.optionalFieldOf("lc_profile").forGetter(z -> z.lcProfile),
            Codec.intRange(0, 16).optionalFieldOf("search_radius", 2).forGetter(z -> z.searchRadius),
            Codec.BOOL.optionalFieldOf("seek_cities", false).forGetter(z -> z.seekCities),
            Codec.BOOL.optionalFieldOf("seek_highways", true).forGetter(z -> z.seekHighways),
            Codec.BOOL.optionalFieldOf("seek_railways", false).forGetter(z -> z.seekRailways)
    ).apply(inst, LostCitiesAffinityZone::new));

    private final Optional<String> lcProfile;
    private final int searchRadius;
    private final boolean seekCities;
    private final boolean seekHighways;
    private final boolean seekRailways;

    public LostCitiesAffinityZone(Optional<String> lcProfile, int searchRadius,
                                  boolean seekCities, boolean seekHighways, boolean seekRailways) {
        this.lcProfile = lcProfile;
        this.searchRadius = searchRadius;
        this.seekCities = seekCities;
        this.seekHighways = seekHighways;
        this.seekRailways = seekRailways;
    }

    public boolean isSatisfied(ChunkGeneratorStructureState state, int x, int z) {
        // When nothing is sought there is no requirement, so every chunk passes.
        if (!seekCities && !seekHighways && !seekRailways) {
            return true;
        }

        var resolved = LostCitiesZones.resolve(state, lcProfile);
        // An unresolvable profile disables the zone instead of blocking all placement.
        if (resolved == null) {
            return true;
        }
        LostCityProfile profile = resolved.profile();
        PlacementDimensionInfo dimInfo = resolved.dimInfo();

        // This scans a (2r+1) by (2r+1) square centred on the chunk, so radius 2 checks 25 chunks
        // and radius 0 checks only the chunk itself; the first match ends the search.
        for (int dx = -searchRadius; dx <= searchRadius; dx++) {
            for (int dz = -searchRadius; dz <= searchRadius; dz++) {
                ChunkCoord coord = new ChunkCoord(dimInfo.getType(), x + dx, z + dz);

                if (seekHighways && BuildingInfo.hasHighway(coord, dimInfo, profile)) {
                    return true;
                }
                if (seekRailways && Railway.getRailChunkType(coord, dimInfo, profile).getType() != RailChunkType.NONE) {
                    return true;
                }
                if (seekCities && BuildingInfo.isCityRaw(coord, dimInfo, profile)) {
                    return true;
                }
            }
        }
        // This is reached only when something is sought and no chunk in range has it.
        return false;
    }
}
