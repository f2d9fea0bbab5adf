// Stand-in for Minecraft's LevelHeightAccessor: only the members this mod calls.
package net.minecraft.world.level;

public interface LevelHeightAccessor {
    /** getHeight: number of block rows. */
    int m_141928_();

    /** getMinBuildHeight */
    int m_141937_();

    /** getMaxBuildHeight (exclusive) */
    default int m_151558_() {
        return m_141937_() + m_141928_();
    }

    /** getMinSection */
    default int m_151560_() {
        return m_141937_() >> 4;
    }

    /** getMaxSection (exclusive) */
    default int m_151561_() {
        return ((m_151558_() - 1) >> 4) + 1;
    }

    /** getSectionsCount */
    default int m_151559_() {
        return m_151561_() - m_151560_();
    }

    /** isOutsideBuildHeight */
    default boolean m_151562_(int y) {
        return y < m_141937_() || y >= m_151558_();
    }

    /** getSectionIndex: section array index of a block y. */
    default int m_151564_(int y) {
        return m_151566_(y >> 4);
    }

    /** getSectionIndexFromSectionY */
    default int m_151566_(int sectionY) {
        return sectionY - m_151560_();
    }

    /** getSectionYFromSectionIndex */
    default int m_151568_(int index) {
        return index + m_151560_();
    }

    /** create */
    static LevelHeightAccessor m_186487_(int minY, int height) {
        return new LevelHeightAccessor() {
            @Override
            public int m_141928_() {
                return height;
            }

            @Override
            public int m_141937_() {
                return minY;
            }
        };
    }
}
