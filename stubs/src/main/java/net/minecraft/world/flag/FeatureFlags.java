// Stand-in for Minecraft's FeatureFlags: only the members this mod calls.
package net.minecraft.world.flag;

import java.util.Set;

public final class FeatureFlags {
    public static final FeatureFlag f_244571_ = new FeatureFlag("minecraft:vanilla");
    public static final FeatureFlag f_244112_ = new FeatureFlag("minecraft:bundle");
    public static final FeatureFlagRegistry f_244280_ = new FeatureFlagRegistry(Set.of(f_244571_, f_244112_));
    /** Host-level: the features a world enables when no experiment is chosen. */
    public static final FeatureFlagSet DEFAULT_FLAGS = new FeatureFlagSet(Set.of(f_244571_));

    private FeatureFlags() {
    }
}
