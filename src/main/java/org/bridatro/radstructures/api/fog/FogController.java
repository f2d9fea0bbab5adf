package org.bridatro.radstructures.api.fog;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.common.MinecraftForge;

import org.bridatro.radstructures.fog.AtmosphereController;
import org.bridatro.radstructures.fog.FogProfile;
import org.bridatro.radstructures.fog.FogProfiles;
import org.bridatro.radstructures.fog.FogSavedDataAccess;
import org.bridatro.radstructures.fog.FogStack;
import org.bridatro.radstructures.fog.FogZoneManager;
import org.bridatro.radstructures.network.ModNetwork;

/**
 * Mutates the global fog model and the player overrides, persists the change,
 * and pushes fog sync packets to the affected players. Stack methods take a
 * {@code List<ResourceLocation>} of at most 4 layers; {@code apply*Stack}
 * replace a model's stack, {@code add*Layer} appends one, {@code remove*Layer}
 * strips one, and the single-preset methods are the one-element convenience.
 * Every change posts {@link FogChangeEvent.Pre} (cancellable) and
 * {@link FogChangeEvent.Post}; the methods return {@code false} when nothing was
 * applied. Transition ticks are clamped to {@code 0..}{@link #MAX_TRANSITION_TICKS}.
 */
public final class FogController {
    public static final int DEFAULT_TRANSITION_TICKS = 40;
    /**
     * 1200 ticks is the upper bound clampTransition enforces on every transition.
     */
    public static final int MAX_TRANSITION_TICKS = 1200;

    private FogController() {
    }

    // ---- Global model -----------------------------------------------------------------

    /** Sets the global model to {@code preset} alone ({@link FogProfile#NONE_ID} or null clears it). */
    public static boolean applyGlobal(MinecraftServer server, ResourceLocation preset, int transitionTicks) {
        return applyGlobalStack(server, single(preset), transitionTicks);
    }

    /**
     * Global fog model; clients without an override follow this. The stack is
     * validated before anything changes.
     *
     * @param layers fog preset ids, up to 4; an empty list fogs nothing
     * @throws IllegalArgumentException if any preset id is unknown or there are more than 4 layers
     */
    public static boolean applyGlobalStack(MinecraftServer server, List<ResourceLocation> layers, int transitionTicks) {
        // Validation runs before the event and before any state change, so an unknown preset
        // throws with nothing altered.
        List<ResourceLocation> next = requireLayers(server, layers);
        int transition = clampTransition(transitionTicks);
        // The stored global stack, not what any particular player currently sees.
        List<ResourceLocation> previous = FogSavedDataAccess.global(server);
        FogChangeEvent.Pre event = new FogChangeEvent.Pre(server, null, previous, next, transition,
                FogChangeEvent.Action.APPLY);
        // post returns true when a listener cancelled the Pre event.
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        // Persist before syncing, because sync recomputes effectiveLayers from the saved data.
        FogSavedDataAccess.setGlobal(server, next);
        // Everyone without an individual override picks up the new global model.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            // Overridden players are skipped; players in a zone are still synced, and sync
            // resolves their zone rather than the global stack.
            if (FogSavedDataAccess.playerOverride(server, player.m_20148_()).isEmpty()) {
                sync(player, transition);
            }
        }
        MinecraftForge.EVENT_BUS.post(new FogChangeEvent.Post(server, null, previous, next, transition,
                FogChangeEvent.Action.APPLY));
        return true;
    }

    /** Appends {@code preset} to the global stack, moving it if already present. */
    public static boolean addGlobalLayer(MinecraftServer server, ResourceLocation preset, int transitionTicks) {
        // With a null or NONE preset, withLayer returns the stack unchanged, yet events are still
        // posted and players resynced.
        return applyGlobalStack(server, withLayer(FogSavedDataAccess.global(server), preset), transitionTicks);
    }

    /** Removes {@code preset} from the global stack; {@code false} if it wasn't there. */
    public static boolean removeGlobalLayer(MinecraftServer server, ResourceLocation preset, int transitionTicks) {
        List<ResourceLocation> current = FogSavedDataAccess.global(server);
        // Checking first avoids posting events for a no-op removal.
        if (!current.contains(preset)) {
            return false;
        }
        return applyGlobalStack(server, withoutLayer(current, preset), transitionTicks);
    }

    // ---- Player override --------------------------------------------------------------

    /** Overrides one player's fog with {@code preset} alone. */
    public static boolean applyPlayer(ServerPlayer player, ResourceLocation preset, int transitionTicks) {
        return applyPlayerStack(player, single(preset), transitionTicks);
    }

    /** Individually fogs one player, ignoring the global model. See {@link #applyGlobalStack} for validation. */
    public static boolean applyPlayerStack(ServerPlayer player, List<ResourceLocation> layers, int transitionTicks) {
        // Without a server, nothing is validated and no event is posted.
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        List<ResourceLocation> next = requireLayers(server, layers);
        int transition = clampTransition(transitionTicks);
        // With no override this is the zone or global stack, so previous need not match any stored
        // override.
        List<ResourceLocation> previous = effectiveLayers(player);
        FogChangeEvent.Pre event = new FogChangeEvent.Pre(server, player, previous, next, transition,
                FogChangeEvent.Action.APPLY);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        FogSavedDataAccess.setPlayerOverride(server, player.m_20148_(), next);
        sync(player, transition);
        MinecraftForge.EVENT_BUS.post(new FogChangeEvent.Post(server, player, previous, next, transition,
                FogChangeEvent.Action.APPLY));
        return true;
    }

    /** Appends {@code preset} to this player's effective stack, moving it if already present. */
    public static boolean addPlayerLayer(ServerPlayer player, ResourceLocation preset, int transitionTicks) {
        // Builds on the effective stack, so zone or global layers are copied into the new
        // override.
        return applyPlayerStack(player, withLayer(effectiveLayers(player), preset), transitionTicks);
    }

    /** Removes {@code preset} from this player's effective stack; {@code false} if it wasn't there. */
    public static boolean removePlayerLayer(ServerPlayer player, ResourceLocation preset, int transitionTicks) {
        // Removing from an inherited stack creates an override holding the remaining layers.
        List<ResourceLocation> current = effectiveLayers(player);
        if (!current.contains(preset)) {
            return false;
        }
        return applyPlayerStack(player, withoutLayer(current, preset), transitionTicks);
    }

    /** Clears the override; the player follows the global model again. */
    public static boolean inheritGlobal(ServerPlayer player, int transitionTicks) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return false;
        }
        int transition = clampTransition(transitionTicks);
        List<ResourceLocation> previous = effectiveLayers(player);
        // Used as the new layers for the event even though, after clearing, sync may resolve a
        // zone instead.
        List<ResourceLocation> global = FogSavedDataAccess.global(server);
        FogChangeEvent.Pre event = new FogChangeEvent.Pre(server, player, previous, global, transition,
                FogChangeEvent.Action.INHERIT);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        // Clear before syncing so sync resolves zone or global instead of the old override.
        FogSavedDataAccess.clearPlayerOverride(server, player.m_20148_());
        sync(player, transition);
        MinecraftForge.EVENT_BUS.post(new FogChangeEvent.Post(server, player, previous, global, transition,
                FogChangeEvent.Action.INHERIT));
        return true;
    }

    // ---- Queries ----------------------------------------------------------------------

    public static List<ResourceLocation> globalLayers(MinecraftServer server) {
        return FogSavedDataAccess.global(server);
    }

    /** First global layer, or {@link FogProfile#NONE_ID} when empty. */
    public static ResourceLocation globalPreset(MinecraftServer server) {
        return first(FogSavedDataAccess.global(server));
    }

    public static Optional<List<ResourceLocation>> playerOverrideLayers(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return Optional.empty();
        }
        return FogSavedDataAccess.playerOverride(server, player.m_20148_());
    }

    /** First override layer, if the player is individually fogged (may be {@link FogProfile#NONE_ID}). */
    public static Optional<ResourceLocation> playerOverride(ServerPlayer player) {
        // An empty override maps to NONE_ID, not an empty Optional; presence still means
        // "individually fogged".
        return playerOverrideLayers(player).map(FogController::first);
    }

    /** What the player currently sees: override if set, else their zone, else the global model. */
    public static List<ResourceLocation> effectiveLayers(ServerPlayer player) {
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return List.of();
        }
        // Precedence: override, then zone, then global. A null zone means none applies; a zone
        // list is used even if empty.
        Optional<List<ResourceLocation>> override = FogSavedDataAccess.playerOverride(server, player.m_20148_());
        if (override.isPresent()) {
            return override.get();
        }
        List<ResourceLocation> zone = FogZoneManager.layersFor(player);
        return zone != null ? zone : FogSavedDataAccess.global(server);
    }

    /** First of {@link #effectiveLayers(ServerPlayer)}, or {@link FogProfile#NONE_ID} when empty. */
    public static ResourceLocation effectivePreset(ServerPlayer player) {
        return first(effectiveLayers(player));
    }

    // ---- Sync -------------------------------------------------------------------------

    /** Resends the correct model to every online player. */
    public static void refresh(MinecraftServer server, int transitionTicks) {
        // Posts no events and changes no state; sync clamps the ticks itself.
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            sync(player, transitionTicks);
        }
    }

    /**
     * Pushes the player's current effective fog to their client, unless
     * {@link AtmosphereController} takes care of it.
     */
    public static void sync(ServerPlayer player, int transitionTicks) {
        // When AtmosphereController handles the player, no packet is sent from here, including
        // during refresh.
        if (AtmosphereController.sendAutomatic(player, transitionTicks)) {
            return;
        }
        MinecraftServer server = player.m_20194_();
        if (server == null) {
            return;
        }
        // Presets are resolved at send time, so the packet reflects the current profiles.
        FogStack stack = FogProfiles.resolveStack(server, effectiveLayers(player));
        ModNetwork.send(player, stack, clampTransition(transitionTicks));
    }

    // ---- Helpers ----------------------------------------------------------------------

    private static List<ResourceLocation> single(ResourceLocation preset) {
        // null and NONE_ID both give an empty list, which clears the model.
        return preset != null && !preset.equals(FogProfile.NONE_ID) ? List.of(preset) : List.of();
    }

    /** Moves/appends {@code preset} to the end, capped at 4 layers (the first rolls off). */
    private static List<ResourceLocation> withLayer(List<ResourceLocation> stack, ResourceLocation preset) {
        if (preset != null && !preset.equals(FogProfile.NONE_ID)) {
            List<ResourceLocation> next = new ArrayList<>(stack);
            // remove(Object) drops the existing occurrence, so re-adding moves it to the end
            // instead of duplicating.
            next.remove(preset);
            next.add(preset);
            // Example: [a,b,c,d] plus e gives [b,c,d,e]; [a,b,c,d] plus b gives [a,c,d,b].
            while (next.size() > FogStack.MAX_LAYERS) {
                next.remove(0);
            }
            return List.copyOf(next);
        }
        return stack;
    }

    private static List<ResourceLocation> withoutLayer(List<ResourceLocation> stack, ResourceLocation preset) {
        List<ResourceLocation> next = new ArrayList<>(stack);
        next.remove(preset);
        return List.copyOf(next);
    }

    /** Drops NONE entries and duplicates, and rejects unknown presets or more than 4 layers. */
    private static List<ResourceLocation> requireLayers(MinecraftServer server, List<ResourceLocation> layers) {
        // A null entry throws NullPointerException at layer.equals. Example: [a, NONE, a, b]
        // becomes [a, b].
        List<ResourceLocation> checked = new ArrayList<>(layers.size());
        for (ResourceLocation layer : layers) {
            if (layer.equals(FogProfile.NONE_ID)) {
                continue;
            }
            if (!FogProfiles.contains(server, layer)) {
                throw new IllegalArgumentException("Unknown fog preset: " + layer);
            }
            // Duplicates keep the position of their first occurrence.
            if (!checked.contains(layer)) {
                checked.add(layer);
            }
        }
        // Checked after dropping NONE and duplicates, so [a,a,b,c,d] passes as four layers.
        if (checked.size() > FogStack.MAX_LAYERS) {
            throw new IllegalArgumentException("A fog stack cannot hold more than 4 layers");
        }
        return List.copyOf(checked);
    }

    private static ResourceLocation first(List<ResourceLocation> layers) {
        return layers.isEmpty() ? FogProfile.NONE_ID : layers.get(0);
    }

    private static int clampTransition(int transitionTicks) {
        // Example: -5 becomes 0, 5000 becomes 1200.
        return Math.max(0, Math.min(transitionTicks, MAX_TRANSITION_TICKS));
    }
}
