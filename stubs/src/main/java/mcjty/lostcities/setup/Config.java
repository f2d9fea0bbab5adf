// Stand-in for Lost Cities' Config: which profile each dimension uses (a run sets it).
package mcjty.lostcities.setup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

public class Config {
    private static final Map<ResourceKey<Level>, String> DIMENSION_PROFILES = new ConcurrentHashMap<>();

    /** The profile name configured for the dimension, or null when it has none. */
    public static String getProfileForDimension(ResourceKey<Level> type) {
        return DIMENSION_PROFILES.get(type);
    }

    public static void setProfileForDimension(ResourceKey<Level> type, String profile) {
        if (profile == null) {
            DIMENSION_PROFILES.remove(type);
        } else {
            DIMENSION_PROFILES.put(type, profile);
        }
    }
}
