/*
 * Public static front for the package-private FogSavedData. Each method fetches the instance with
 * FogSavedData.get(server) and forwards its arguments and result unchanged, keeping no state of
 * its own. Because the lookup happens on every call, callers need no shared handle. The
 * collections handed back are immutable lists or copies made by FogSavedData.
 */
package org.bridatro.radstructures.fog;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;

/**
 * Static access to the fog saved data. Every call resolves the overworld saved
 * data; dimension keys are assignment keys only.
 */
public final class FogSavedDataAccess {
    private FogSavedDataAccess() {
    }

    public static List<ResourceLocation> global(MinecraftServer server) {
        return FogSavedData.get(server).global();
    }

    public static void setGlobal(MinecraftServer server, List<ResourceLocation> layers) {
        FogSavedData.get(server).setGlobal(layers);
    }

    public static Optional<List<ResourceLocation>> playerOverride(MinecraftServer server, UUID player) {
        return FogSavedData.get(server).playerOverride(player);
    }

    public static void setPlayerOverride(MinecraftServer server, UUID player, List<ResourceLocation> layers) {
        // The stored list is a copy, so later changes to the caller's list have no effect; null
        // elements throw.
        FogSavedData.get(server).setPlayerOverride(player, layers);
    }

    public static void clearPlayerOverride(MinecraftServer server, UUID player) {
        FogSavedData.get(server).clearPlayerOverride(player);
    }

    public static boolean groupEnabled(MinecraftServer server, ResourceLocation dimension, String group) {
        return FogSavedData.get(server).groupEnabled(dimension, group);
    }

    /**
     * Returns true only when the group's state changed; an empty group name is never stored and
     * yields false.
     */
    public static boolean setGroupEnabled(MinecraftServer server, ResourceLocation dimension, String group, boolean enabled) {
        return FogSavedData.get(server).setGroupEnabled(dimension, group, enabled);
    }

    public static Set<String> disabledGroups(MinecraftServer server, ResourceLocation dimension) {
        return FogSavedData.get(server).disabledGroups(dimension);
    }

    /**
     * Returns how many groups were re-enabled, or 0 when the dimension had none disabled.
     */
    public static int enableAllGroups(MinecraftServer server, ResourceLocation dimension) {
        return FogSavedData.get(server).enableAllGroups(dimension);
    }

    public static List<FogZone> zones(MinecraftServer server) {
        return FogSavedData.get(server).zones();
    }

    public static void putZone(MinecraftServer server, FogZone zone) {
        FogSavedData.get(server).putZone(zone);
    }

    /**
     * Returns false and changes nothing when no zone has that id.
     */
    public static boolean removeZone(MinecraftServer server, ResourceLocation id) {
        return FogSavedData.get(server).removeZone(id);
    }

    /** Saved custom profiles keyed by id. */
    public static java.util.Map<ResourceLocation, FogProfile> customProfiles(MinecraftServer server) {
        // Insertion order is lost, since FogSavedData returns a Map.copyOf.
        return FogSavedData.get(server).customProfiles();
    }

    public static Optional<FogProfile> customProfile(MinecraftServer server, ResourceLocation id) {
        return FogSavedData.get(server).customProfile(id);
    }

    public static void putCustomProfile(MinecraftServer server, FogProfile profile) {
        FogSavedData.get(server).putCustomProfile(profile);
    }

    public static boolean removeCustomProfile(MinecraftServer server, ResourceLocation id) {
        return FogSavedData.get(server).removeCustomProfile(id);
    }
}
