// Stand-in for Minecraft's RandomState: the seeded noise state of a world's generator (here: its climate sampler).
package net.minecraft.world.level.levelgen;

import net.minecraft.world.level.biome.Climate;

public final class RandomState {
    private final Climate.Sampler sampler;

    public RandomState(long seed) {
        this.sampler = new Climate.Sampler(seed);
    }

    /** sampler(). */
    public Climate.Sampler m_224579_() {
        return sampler;
    }
}
