// Stand-in for Minecraft's FeatureFlagRegistry: only the members this mod calls.
package net.minecraft.world.flag;

import java.util.Set;

public class FeatureFlagRegistry {
    private final Set<FeatureFlag> flags;

    FeatureFlagRegistry(Set<FeatureFlag> flags) {
        this.flags = Set.copyOf(flags);
    }

    /** allFlags */
    public FeatureFlagSet m_247355_() {
        return new FeatureFlagSet(flags);
    }
}
