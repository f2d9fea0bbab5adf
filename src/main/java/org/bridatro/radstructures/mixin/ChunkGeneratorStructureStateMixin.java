/*
 * Adds per-state storage to ChunkGeneratorStructureState and implements PlacementContext with it.
 * The storage holds the generator reference set by the createState hook and a lazily created map
 * of PlacementDimensionInfo keyed by string. Both fields are volatile, so a value written on one
 * thread is visible to other threads that read it.
 */
package org.bridatro.radstructures.mixin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

import org.bridatro.radstructures.worldgen.PlacementContext;
import org.bridatro.radstructures.worldgen.PlacementDimensionInfo;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(ChunkGeneratorStructureState.class)
public abstract class ChunkGeneratorStructureStateMixin implements PlacementContext {
    @Unique
    private volatile ChunkGenerator radstructures$generator;
    @Unique
    private volatile Map<String, PlacementDimensionInfo> radstructures$dimensionInfoCache;

    @Override
    public ChunkGenerator radstructures$getGenerator() {
        return this.radstructures$generator;
    }

    @Override
    public void radstructures$setGenerator(ChunkGenerator generator) {
        this.radstructures$generator = generator;
    }

    @Override
    public Map<String, PlacementDimensionInfo> radstructures$dimensionInfoCache() {
        // Double-checked creation: the read outside the lock skips locking once the map exists.
        // The second read inside the lock stops two racing threads from each installing their own
        // map, which would lose entries put into the map that gets replaced.
        Map<String, PlacementDimensionInfo> cache = this.radstructures$dimensionInfoCache;
        if (cache == null) {
            synchronized (this) {
                cache = this.radstructures$dimensionInfoCache;
                if (cache == null) {
                    cache = new ConcurrentHashMap<>();
                    this.radstructures$dimensionInfoCache = cache;
                }
            }
        }
        return cache;
    }
}
