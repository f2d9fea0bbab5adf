package org.bridatro.radstructures.fog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.api.fog.FogController;

/**
 * Fog zone registry lookups and per-player zone tracking.
 *
 * <p>{@link #tick} checks once per second which zone each player is in and resends the fog when it
 * changed. {@link #put}/{@link #remove} change the registry and resend the fog to every player.</p>
 */
public final class FogZoneManager {
    /**
     * Maps a player's UUID to the id of the zone last synced to them. A player outside every zone
     * has no entry, so a missing key and "no zone" compare equal in tick. All access goes through
     * the synchronized methods.
     */
    private static final Map<UUID, ResourceLocation> CURRENT = new HashMap<>();

    private FogZoneManager() {}

    public static synchronized void put(MinecraftServer server, FogZone zone) {
        FogSavedDataAccess.putZone(server, zone);
        // A new or changed zone can move any player or change their layers, so tracking is dropped
        // and everyone is resent the fog at 40 ticks.
        refresh(server);
    }

    public static synchronized boolean remove(MinecraftServer server, ResourceLocation id) {
        // An unknown id changes nothing and resends nothing.
        if (!FogSavedDataAccess.removeZone(server, id)) {
            return false;
        }
        refresh(server);
        return true;
    }

    public static List<FogZone> all(MinecraftServer server) {
        return FogSavedDataAccess.zones(server);
    }

    public static @Nullable FogZone find(MinecraftServer server, ResourceLocation id) {
        for (FogZone zone : FogSavedDataAccess.zones(server)) {
            if (zone.id().equals(id)) {
                return zone;
            }
        }
        return null;
    }

    public static List<FogZone> in(MinecraftServer server, ResourceKey<Level> dimension) {
        List<FogZone> matching = new ArrayList<>();
        for (FogZone zone : FogSavedDataAccess.zones(server)) {
            if (zone.dimension().equals(dimension)) {
                matching.add(zone);
            }
        }
        // Returns an immutable list, which is empty when no zone is in the dimension.
        return List.copyOf(matching);
    }

    /** The player's currently active zone: the one in their dimension holding them at the highest priority (ties by id). */
    public static @Nullable FogZone zoneFor(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return null;
        }
        ResourceKey<Level> dimension = player.m_9236_().m_46472_();
        FogZone best = null;
        for (FogZone zone : FogSavedDataAccess.zones(server)) {
            if (!zone.dimension().equals(dimension) || !zone.contains(player.m_20183_())) {
                continue;
            }
            // Higher priority wins. On equal priority the smaller id wins, so the result does not
            // depend on registry order.
            if (best == null
                    || zone.priority() > best.priority()
                    || (zone.priority() == best.priority() && zone.id().compareTo(best.id()) < 0)) {
                best = zone;
            }
        }
        return best;
    }

    /** The preset stack the player's current zone demands, or {@code null} when no zone holds the player. */
    public static @Nullable List<ResourceLocation> layersFor(ServerPlayer player) {
        FogZone zone = zoneFor(player);
        return zone == null ? null : zone.layers();
    }

    /** Per-second tick: resend only when the player crossed into a different zone. */
    public static synchronized void tick(MinecraftServer server) {
        // Only one call in 20 does any work. The others return at once.
        if (server.m_129921_() % 20L != 0L) {
            return;
        }
        List<FogZone> zones = FogSavedDataAccess.zones(server);
        // With no zones there is nothing to compare. Removing the last zone already cleared
        // tracking through refresh.
        if (zones.isEmpty()) {
            return;
        }
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            FogZone zone = zoneFor(player);
            ResourceLocation now = zone == null ? null : zone.id();
            ResourceLocation before = CURRENT.get(player.m_20148_());
            if (Objects.equals(now, before)) {
                continue;
            }
            // The entry is removed rather than stored as null, so the map only holds players who
            // are inside a zone.
            if (now == null) {
                CURRENT.remove(player.m_20148_());
            } else {
                CURRENT.put(player.m_20148_(), now);
            }
            // Entering a zone uses that zone's transition. Leaving uses the transition of the zone
            // just left, which is looked up again because it may have been deleted.
            FogController.sync(player, zone != null ? zone.transitionTicks() : transitionOf(server, before));
        }
    }

    /** The leaving zone's transition when "no zone" takes over (the zone may already be deleted → default 40 ticks). */
    private static int transitionOf(MinecraftServer server, @Nullable ResourceLocation id) {
        if (id == null) {
            return FogZone.DEFAULT_TRANSITION_TICKS;
        }
        FogZone zone = find(server, id);
        return zone == null ? FogZone.DEFAULT_TRANSITION_TICKS : zone.transitionTicks();
    }

    /** Forgets the tracked zones and resends the fog to every player. */
    private static void refresh(MinecraftServer server) {
        CURRENT.clear();
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            FogController.sync(player, 40);
        }
    }

    /**
     * After this, the next tick treats a player inside a zone as newly entered and resends their
     * fog.
     */
    public static synchronized void forget(UUID player) {
        CURRENT.remove(player);
    }

    public static synchronized void clear() {
        CURRENT.clear();
    }
}
