// Stand-in for Minecraft's ServerChunkCache: only the members this mod calls.
package net.minecraft.server.level;

import javax.annotation.Nullable;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;

/** The server level's chunk source; here it holds the generator and its noise state. */
public class ServerChunkCache {
    @Nullable
    private final ChunkGenerator generator;
    @Nullable
    private final RandomState randomState;

    public ServerChunkCache(@Nullable ChunkGenerator generator, @Nullable RandomState randomState) {
        this.generator = generator;
        this.randomState = randomState;
    }

    /** getGenerator */
    public ChunkGenerator m_8481_() {
        return generator;
    }

    /** randomState */
    public RandomState m_214994_() {
        return randomState;
    }
}
