package org.bridatro.radstructures.worldgen;

import java.util.Map;

import net.minecraft.world.level.chunk.ChunkGenerator;

/**
 * Per-{@link net.minecraft.world.level.chunk.ChunkGeneratorStructureState} context for the
 * structure-placement zone classes: holds the world generator and a cache of the
 * {@link PlacementDimensionInfo}s built from it, one per resolved Lost Cities profile name.
 */
public interface PlacementContext {

    /**
     * May return null. LostCitiesZones then warns and falls back to flat terrain height.
     */
    ChunkGenerator radstructures$getGenerator();

    /**
     * Must be set before the first resolve for a profile, because cached infos keep the generator
     * present when they were built.
     */
    void radstructures$setGenerator(ChunkGenerator generator);

    /** The cache of {@link PlacementDimensionInfo}s, keyed by resolved Lost Cities profile name. */
    Map<String, PlacementDimensionInfo> radstructures$dimensionInfoCache();
}
