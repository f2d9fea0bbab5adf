/*
 * Gives read access to the private biomeSource field of ChunkGeneratorStructureState through a
 * getter that Mixin generates. Cast a state to this interface to call it.
 */
package org.bridatro.radstructures.mixin;

import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(ChunkGeneratorStructureState.class)
public interface ChunkGeneratorStructureStateAccessor {
    @Accessor("biomeSource")
    BiomeSource getBiomeSource();
}
