// Stand-in for Minecraft's FeatureFlagSet: only the members this mod calls.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlagSet {
    private final Set<FeatureFlag> flags;

    FeatureFlagSet(Set<FeatureFlag> flags) {
        this.flags = Set.copyOf(flags);
    }

    /** contains */
    public boolean m_245372_(FeatureFlag flag) {
        return flags.contains(flag);
    }

    @Override
    public String toString() {
        return flags.toString();
    }
}
