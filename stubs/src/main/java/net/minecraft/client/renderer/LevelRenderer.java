// Stand-in for Minecraft's LevelRenderer: packed light lookup, and a count of full chunk-mesh rebuilds.
package net.minecraft.client.renderer;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.LevelReader;

public class LevelRenderer {
    private int allChangedCount;

    public LevelRenderer() {
    }

    /**
     * getLightColor(level, pos): sky light in the high half, block light in the low half. The
     * stand-in level offers one combined light level per position, used for both.
     */
    public static int m_109541_(BlockAndTintGetter level, BlockPos pos) {
        int light = level instanceof LevelReader reader ? reader.m_46803_(pos) : 0;
        return LightTexture.m_109885_(light, light);
    }

    /** allChanged: every chunk mesh is rebuilt (only counted here). */
    public void m_109818_() {
        allChangedCount++;
    }

    public int allChangedCount() {
        return allChangedCount;
    }
}
