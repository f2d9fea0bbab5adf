// Stand-in for Minecraft's SectionPos: only the members this mod calls.
package net.minecraft.core;

import java.util.function.LongConsumer;
import net.minecraft.util.Mth;

public class SectionPos extends Vec3i {
    private SectionPos(int x, int y, int z) {
        super(x, y, z);
    }

    /** blockToSectionCoord(int). */
    public static int m_123171_(int blockCoord) {
        return blockCoord >> 4;
    }

    /** blockToSectionCoord(double). */
    public static int m_235865_(double blockCoord) {
        return Mth.m_14107_(blockCoord) >> 4;
    }

    /** sectionToBlockCoord(int). */
    public static int m_123223_(int sectionCoord) {
        return sectionCoord << 4;
    }

    /** asLong(sectionX, sectionY, sectionZ): 22 bits x, 22 bits z, 20 bits y, as vanilla packs it. */
    public static long m_123209_(int x, int y, int z) {
        return ((x & 0x3FFFFFL) << 42) | (y & 0xFFFFFL) | ((z & 0x3FFFFFL) << 20);
    }

    /** asLong(BlockPos): the packed section holding that block. */
    public static long m_175568_(BlockPos pos) {
        return m_123209_(m_123171_(pos.m_123341_()), m_123171_(pos.m_123342_()), m_123171_(pos.m_123343_()));
    }

    /** x(packed). */
    public static int m_123213_(long packed) {
        return (int) (packed >> 42);
    }

    /** y(packed). */
    public static int m_123225_(long packed) {
        return (int) (packed << 44 >> 44);
    }

    /** z(packed). */
    public static int m_123230_(long packed) {
        return (int) (packed << 22 >> 42);
    }

    /**
     * aroundAndAtBlockPos(x, y, z, consumer): every section touched by the block or one of its
     * neighbours (one block out along each axis), each given once as a packed section.
     */
    public static void m_194634_(int x, int y, int z, LongConsumer consumer) {
        int minX = m_123171_(x - 1), maxX = m_123171_(x + 1);
        int minY = m_123171_(y - 1), maxY = m_123171_(y + 1);
        int minZ = m_123171_(z - 1), maxZ = m_123171_(z + 1);
        for (int sx = minX; sx <= maxX; sx++) {
            for (int sy = minY; sy <= maxY; sy++) {
                for (int sz = minZ; sz <= maxZ; sz++) {
                    consumer.accept(m_123209_(sx, sy, sz));
                }
            }
        }
    }
}
