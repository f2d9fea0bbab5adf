// Stand-in for Minecraft's LevelRenderer: packed light lookup, and the chunk sections it would re-mesh (kept, never drawn).
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;

/** allChanged, setSectionDirty and blockChanged carry the names this mod's LevelRendererMixin gives them. */
public class LevelRenderer {
    private int allChangedCount;
    private final Set<Long> dirtySections = new LinkedHashSet<>();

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

    /** allChanged, as this mod calls it. */
    public void m_109818_() {
        allChanged();
    }

    /** Every chunk mesh is rebuilt (only counted here). */
    public void allChanged() {
        allChangedCount++;
        dirtySections.clear();
    }

    /** A chunk section is queued for re-meshing. */
    public void setSectionDirty(int sectionX, int sectionY, int sectionZ, boolean playerChanged) {
        dirtySections.add(SectionPos.m_123209_(sectionX, sectionY, sectionZ));
    }

    /** A block of the client's level changed: the sections its neighbours touch are re-meshed. */
    public void blockChanged(BlockGetter level, BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        SectionPos.m_194634_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(),
                key -> setSectionDirty(SectionPos.m_123213_(key), SectionPos.m_123225_(key), SectionPos.m_123230_(key), false));
    }

    public int allChangedCount() {
        return allChangedCount;
    }

    /** Host-level: the sections queued for re-meshing since the last full rebuild (packed section positions). */
    public Set<Long> dirtySections() {
        return Set.copyOf(dirtySections);
    }
}
