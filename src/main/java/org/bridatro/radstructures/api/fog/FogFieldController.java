package org.bridatro.radstructures.api.fog;

import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogFieldManager;

/**
 * Spatial fog fields: per-dimension zones ({@link FogField}) that fog the world
 * around them. Delegates to {@link FogFieldManager}; see it for semantics and
 * precedence.
 *
 * <ul>
 *   <li>{@link #put} upserts a field by id; {@link #remove} deletes one,
 *       {@link #clear} the authored ones.</li>
 *   <li>Groups: {@link #setGroupEnabled} toggles a whole group,
 *       {@link #enableAllGroups} re-enables everything.</li>
 * </ul>
 */
public final class FogFieldController {
    /**
     * Static facade only; never instantiated.
     */
    private FogFieldController() {
    }

    /** Adds or replaces {@code field} in {@code dimension}. */
    public static void put(MinecraftServer server, ResourceKey<Level> dimension, FogField field) {
        // Forwards straight to FogFieldManager; no FogChangeEvent is posted for field changes.
        FogFieldManager.put(server, dimension, field);
    }

    /** Removes the field with {@code id} in {@code dimension}. */
    public static boolean remove(MinecraftServer server, ResourceKey<Level> dimension, ResourceLocation id) {
        return FogFieldManager.remove(server, dimension, id);
    }

    /** Removes the authored fields in {@code dimension}; returns how many. */
    public static int clear(MinecraftServer server, ResourceKey<Level> dimension) {
        // Only fields FogFieldManager counts as authored are removed; any other fields in the
        // dimension stay.
        return FogFieldManager.clearAuthored(server, dimension);
    }

    /** The fields authored in {@code dimension}. */
    public static List<FogField> list(MinecraftServer server, ResourceKey<Level> dimension) {
        // Lists authored fields only, matching what clear removes.
        return FogFieldManager.authored(server, dimension);
    }

    /** Enables or disables every field in {@code group} in {@code dimension}. */
    public static boolean setGroupEnabled(MinecraftServer server, ResourceKey<Level> dimension, String group, boolean enabled) {
        return FogFieldManager.setGroupEnabled(server, dimension, group, enabled);
    }

    /** {@code true} if {@code group} is enabled in {@code dimension}. */
    public static boolean groupEnabled(MinecraftServer server, ResourceKey<Level> dimension, String group) {
        return FogFieldManager.groupEnabled(server, dimension, group);
    }

    /** The currently-disabled group names in {@code dimension}. */
    public static Set<String> disabledGroups(MinecraftServer server, ResourceKey<Level> dimension) {
        return FogFieldManager.disabledGroups(server, dimension);
    }

    /** The group names known in {@code dimension}. */
    public static List<String> groups(MinecraftServer server, ResourceKey<Level> dimension) {
        // Known groups include enabled ones; disabledGroups returns only the disabled subset.
        return FogFieldManager.knownGroups(server, dimension);
    }

    /** Re-enables every group in {@code dimension}. */
    public static int enableAllGroups(MinecraftServer server, ResourceKey<Level> dimension) {
        // Returns FogFieldManager's count for the dimension; other dimensions are untouched.
        return FogFieldManager.enableAllGroups(server, dimension);
    }
}
