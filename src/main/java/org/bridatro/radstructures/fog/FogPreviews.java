/*
 * Keeps temporary per-player fog previews in an in-memory map and lets them override the normal
 * fog stack and field list while they last. start stores a preview tied to the player's current
 * dimension with an expiry, then re-syncs, and rolls the entry back if that sync throws. A preview
 * counts only while the player is in that dimension and before the expiry, and send, fields,
 * status and stack all check this through active. tick ends expired or out-of-dimension previews
 * with a re-sync and a message, and forgets players who are not in the list.
 */
package org.bridatro.radstructures.fog;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.network.ModNetwork;

public final class FogPreviews {
    /**
     * Keyed by each player's m_20148_() value, so each player has at most one preview and a new
     * start replaces the old one.
     */
    private static final Map<UUID, Preview> ACTIVE = new HashMap<>();

    record Preview(ResourceKey<Level> dimension, long expiresAt, String label,
                   FogStack stack, List<FogField> fields) {
        Preview {
            // Copying keeps later changes to the caller's list out of the preview; List.copyOf
            // also rejects null elements.
            fields = List.copyOf(fields);
        }

        boolean activeIn(ResourceKey<Level> currentDimension, long tick) {
            // expiresAt is exclusive: a preview ending at 1200 is active at 1199 and not at 1200.
            return dimension.equals(currentDimension) && tick < expiresAt;
        }
    }

    private FogPreviews() {
    }

    public static void start(
            ServerPlayer player,
            String label,
            FogStack stack,
            List<FogField> fields,
            int seconds
    ) {
        // Expiry is the current m_129921_() value plus seconds times 20, with 20L forcing long
        // arithmetic; for example, 30 seconds from 1000 gives 1600.
        ACTIVE.put(
                player.m_20148_(),
                new Preview(
                player.m_284548_().m_46472_(),
                player.m_20194_().m_129921_() + seconds * 20L,
                label,
                stack,
                fields));
        try {
            sync(player);
        } catch (RuntimeException failure) {
            // Roll back the preview and try to restore the normal fog before rethrowing
            ACTIVE.remove(player.m_20148_());
            try {
                sync(player);
            } catch (RuntimeException restoreFailure) {
                // A failure during the restore is attached to the first failure, so the original
                // cause is the one thrown.
                failure.addSuppressed(restoreFailure);
            }
            throw failure;
        }
    }

    private static Preview active(ServerPlayer player) {
        Preview preview = ACTIVE.get(player.m_20148_());
        // Stale entries count as absent here but stay in the map until tick or reset removes them.
        return preview != null && preview.activeIn(
                player.m_284548_().m_46472_(),
                player.m_20194_().m_129921_()) ? preview : null;
    }

    static boolean send(ServerPlayer player, int transitionTicks) {
        Preview preview = active(player);
        if (preview == null) {
            return false;
        }
        // The transition is clamped to at least 100 and at most MAX_TRANSITION_TICKS, so a request
        // of 0 still uses 100.
        ModNetwork.send(
                player,
                preview.stack,
                Math.max(100, Math.min(FogController.MAX_TRANSITION_TICKS, transitionTicks)));
        // Returns true only when a live preview's stack was sent.
        return true;
    }

    public static List<FogField> fields(
            ServerPlayer player,
            List<FogField> normal
    ) {
        // Without AtmosphereController available, the normal fields are returned even while a
        // preview is live.
        if (!AtmosphereController.available()) {
            return normal;
        }
        Preview preview = active(player);
        return preview == null ? normal : preview.fields;
    }

    public static String status(ServerPlayer player) {
        Preview preview = active(player);
        if (preview == null) {
            return "preview=none";
        }
        // Remaining ticks are rounded up to whole seconds: 21 ticks give 2 and 20 give 1.
        long remaining = (preview.expiresAt - player.m_20194_().m_129921_() + 19) / 20;
        return "preview=" + preview.label + "; remaining=" + remaining
                + "s; isolated fields=" + preview.fields.size();
    }

    public static FogStack stack(ServerPlayer player) {
        Preview preview = active(player);
        return preview == null ? null : preview.stack;
    }

    public static boolean reset(ServerPlayer player) {
        // The sync runs even when nothing was removed; the result reports only whether an entry
        // existed.
        boolean changed = ACTIVE.remove(player.m_20148_()) != null;
        sync(player);
        return changed;
    }

    private static void sync(ServerPlayer player) {
        // A fixed 100 is passed to the controller sync, then the fields are re-sent.
        FogController.sync(player, 100);
        FogFieldManager.sync(player);
    }

    static void tick(List<ServerPlayer> players) {
        Set<UUID> online = new HashSet<>();
        for (ServerPlayer player : players) {
            online.add(player.m_20148_());
            // Only players with an entry whose preview has expired or whose dimension has changed
            // are re-synced and told.
            if (ACTIVE.containsKey(player.m_20148_()) && active(player) == null) {
                ACTIVE.remove(player.m_20148_());
                sync(player);
                player.m_213846_(Component.m_237113_(
                        "Biofog preview ended; normal fog restored."));
            }
        }
        // Entries for players missing from the list are dropped without a sync or a message.
        ACTIVE.keySet().retainAll(online);
    }

    static void remove(UUID player) {
        ACTIVE.remove(player);
    }

    static void clear() {
        ACTIVE.clear();
    }
}
