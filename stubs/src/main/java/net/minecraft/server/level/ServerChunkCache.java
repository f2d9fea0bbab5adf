// Stand-in for Minecraft's ServerChunkCache: only the members this mod calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

/**
 * The server level's chunk source; here it holds the generator, its noise state and the structure
 * state the generator creates for the level (as the game's chunk map does).
 */
public class ServerChunkCache {
    @Nullable
    private final ChunkGenerator generator;
    @Nullable
    private final RandomState randomState;
    @Nullable
    private final ChunkGeneratorStructureState generatorState;

    public ServerChunkCache(@Nullable ChunkGenerator generator, @Nullable RandomState randomState, long seed) {
        this.generator = generator;
        this.randomState = randomState;
        this.generatorState = generator == null ? null
                : generator.createState(BuiltInRegistries.registry(StructureSet.REGISTRY_KEY).m_255303_(), randomState, seed);
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() {
        return generator;
    }

    /** randomState */
    public RandomState m_214994_() {
        return randomState;
    }

    /** Host-level: the state structure placements are asked with (seed, noise, biomes); null without a generator. */
    @Nullable
    public ChunkGeneratorStructureState getGeneratorState() {
        return generatorState;
    }
}
