// Stand-in for Minecraft's WorldgenRandom: a legacy random with the world generation seeding schemes.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends LegacyRandomSource {
    /** The wrapped legacy source, or null when the given source was of another kind (then this one's own LCG is used). */
    private final LegacyRandomSource randomSource;

    public WorldgenRandom(RandomSource randomSource) {
        super(0L);
        this.randomSource = randomSource instanceof LegacyRandomSource legacy ? legacy : null;
    }

    @Override
    public int next(int bits) {
        return randomSource != null ? randomSource.next(bits) : super.next(bits);
    }

    @Override
    public void m_188584_(long seed) {
        if (randomSource != null) {
            randomSource.m_188584_(seed);
        } else {
            super.m_188584_(seed);
        }
    }

    public void setLargeFeatureSeed(long levelSeed, int chunkX, int chunkZ) {
        m_188584_(levelSeed);
        long a = m_188505_();
        long b = m_188505_();
        m_188584_((long) chunkX * a ^ (long) chunkZ * b ^ levelSeed);
    }

    /** setLargeFeatureWithSalt(levelSeed, regionX, regionZ, salt). */
    public void m_190058_(long levelSeed, int regionX, int regionZ, int salt) {
        m_188584_((long) regionX * 341873128712L + (long) regionZ * 132897987541L + levelSeed + (long) salt);
    }
}
