// Stand-in for Lost Cities' ChunkHeightmap: the terrain height of one chunk, from sampled heights.
package mcjty.lostcities.worldgen;

import mcjty.lostcities.config.LandscapeType;

public class ChunkHeightmap {
    private final LandscapeType type;
    private final int groundLevel;
    private int maximum = Integer.MIN_VALUE;

    public ChunkHeightmap(LandscapeType type, int groundLevel) {
        this.type = type;
        this.groundLevel = groundLevel;
    }

    /** Records one sampled height. */
    public void update(int height) {
        maximum = Math.max(maximum, height);
    }

    /** The highest sampled height, or the ground level when nothing was sampled. */
    public int getHeight() {
        return maximum == Integer.MIN_VALUE ? groundLevel : maximum;
    }
}
