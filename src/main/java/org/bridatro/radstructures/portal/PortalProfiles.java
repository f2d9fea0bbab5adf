package org.bridatro.radstructures.portal;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.network.ModNetwork;

/**
 * Resolves a portal profile id into values, client or server.
 *
 * <p>On the server, server-owned custom profiles win over datapack presets. On the client, the
 * registry is whatever the server last pushed over the network.
 *
 * <p>Either way a profile id that cannot be resolved falls back to {@link PortalProfile#DEFAULT}
 * instead of failing.
 */
public final class PortalProfiles {

    /**
     * Client-side copy, replaced wholesale by acceptClient each time the server pushes profiles.
     */
    private static final Map<ResourceLocation, PortalProfile> CLIENT = new LinkedHashMap<>();

    private PortalProfiles() {
    }

    public static PortalProfile resolve(@Nullable Level level, @Nullable ResourceLocation id) {
        if (level == null || id == null) {
            return PortalProfile.DEFAULT;
        }

        if (level.f_46443_) {
            return CLIENT.getOrDefault(id, PortalProfile.DEFAULT);
        }

        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return PortalProfile.DEFAULT;
        }

        // Customs are checked first, so a custom sharing a preset's id shadows that preset.
        return PortalSavedData.get(server).profile(id)
                .or(() -> PortalPresetRegistry.find(id))
                .orElse(PortalProfile.DEFAULT);
    }

    /** True for any profile the level knows. */
    public static boolean exists(@Nullable Level level, @Nullable ResourceLocation id) {
        if (level == null || id == null) {
            return false;
        }

        if (level.f_46443_) {
            return CLIENT.containsKey(id);
        }

        MinecraftServer server = level.m_7654_();
        return server != null && (PortalSavedData.get(server).profile(id).isPresent()
                || PortalPresetRegistry.contains(id));
    }

    /** Every profile id the level knows, sorted. */
    public static List<ResourceLocation> ids(@Nullable Level level) {
        if (level == null) {
            return List.of();
        }

        if (level.f_46443_) {
            return sorted(CLIENT.keySet());
        }

        MinecraftServer server = level.m_7654_();
        if (server == null) {
            return List.of();
        }

        // The set keeps an id that exists as both custom and preset only once.
        Set<ResourceLocation> ids = new LinkedHashSet<>(PortalSavedData.get(server).profiles().keySet());
        ids.addAll(PortalPresetRegistry.ids());
        return sorted(ids);
    }

    /** Server-side merged list; customs are applied after presets so they win on id clashes. */
    public static List<PortalProfile> all(MinecraftServer server) {
        // Presets go in first and customs are put over them, so the custom wins on a shared id.
        Map<ResourceLocation, PortalProfile> merged = new LinkedHashMap<>(PortalPresetRegistry.all());
        merged.putAll(PortalSavedData.get(server).profiles());
        List<PortalProfile> profiles = new ArrayList<>(merged.values());
        profiles.sort(Comparator.comparing(profile -> profile.id().toString()));
        return List.copyOf(profiles);
    }

    /** Server-owned custom profile ids only, sorted. */
    public static List<ResourceLocation> customIds(MinecraftServer server) {
        return sorted(PortalSavedData.get(server).profiles().keySet());
    }

    public static boolean isCustom(MinecraftServer server, ResourceLocation id) {
        return PortalSavedData.get(server).profile(id).isPresent();
    }

    public static void put(MinecraftServer server, PortalProfile profile) {
        PortalSavedData.get(server).put(profile);
        // Every change pushes the full list to all players so their client copies stay in step.
        broadcast(server);
    }

    public static boolean remove(MinecraftServer server, ResourceLocation id) {
        // Nothing is sent when no custom with this id was removed.
        if (!PortalSavedData.get(server).remove(id)) {
            return false;
        }

        broadcast(server);
        return true;
    }

    /** First unused id of the form {@code radstructures:portal_N}. */
    public static ResourceLocation freeId(MinecraftServer server) {
        // Example: with portal_1 and portal_2 taken, this returns radstructures:portal_3. Both
        // customs and presets are checked, so the new id shadows nothing.
        for (int i = 1; ; i++) {
            ResourceLocation candidate = ResourceLocation.fromNamespaceAndPath("radstructures", "portal_" + i);
            if (!PortalSavedData.get(server).profile(candidate).isPresent() && !PortalPresetRegistry.contains(candidate)) {
                return candidate;
            }
        }
    }

    /** Pushes the whole merged registry to every connected player. */
    public static void broadcast(MinecraftServer server) {
        List<PortalProfile> profiles = all(server);
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            ModNetwork.sendProfiles(player, profiles);
        }
    }

    public static void sync(ServerPlayer player) {
        // Sends to one player on join or reload; broadcast covers later changes.
        ModNetwork.sendProfiles(player, all(player.f_8924_));
    }

    /** Client-only: replaces the synced registry. */
    public static void acceptClient(List<PortalProfile> profiles) {
        // Cleared first, so profiles removed on the server disappear here too. A repeated id keeps
        // its last entry.
        CLIENT.clear();
        for (PortalProfile profile : profiles) {
            CLIENT.put(profile.id(), profile);
        }
    }

    private static List<ResourceLocation> sorted(Set<ResourceLocation> ids) {
        List<ResourceLocation> list = new ArrayList<>(ids);
        list.sort(Comparator.comparing(ResourceLocation::toString));
        return List.copyOf(list);
    }
}
