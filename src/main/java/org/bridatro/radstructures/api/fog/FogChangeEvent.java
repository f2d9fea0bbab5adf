package org.bridatro.radstructures.api.fog;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.fog.FogProfile;

/**
 * Posted on the Forge event bus around fog changes. {@link #isGlobal()} tells
 * the global model from a player override; {@link Action} the kind of call; and
 * the previous/new stacks what changed. Stacks travel as preset ids.
 */
public abstract class FogChangeEvent extends Event {
    /** Which kind of call triggered the change. */
    public enum Action { APPLY, INHERIT }

    private final MinecraftServer server;
    @Nullable
    private final ServerPlayer player;
    private final List<ResourceLocation> previousLayers;
    /**
     * For INHERIT this holds the global stack, which can differ from what the player ends up
     * seeing when a fog zone applies to them.
     */
    private final List<ResourceLocation> layers;
    /**
     * When posted by FogController this is already clamped to 0..MAX_TRANSITION_TICKS.
     */
    private final int transitionTicks;
    private final Action action;

    protected FogChangeEvent(MinecraftServer server, @Nullable ServerPlayer player,
                             List<ResourceLocation> previousLayers, List<ResourceLocation> layers,
                             int transitionTicks, Action action) {
        this.server = server;
        this.player = player;
        // List.copyOf snapshots both stacks, so later edits to the caller's lists don't show
        // through; a null list or null entry throws NullPointerException here.
        this.previousLayers = List.copyOf(previousLayers);
        this.layers = List.copyOf(layers);
        this.transitionTicks = transitionTicks;
        this.action = action;
    }

    public MinecraftServer getServer() { return server; }
    /** The affected player, or {@code null} when the global model changed. */
    @Nullable
    public ServerPlayer getPlayer() { return player; }
    /** {@code true} for a change to the global model, {@code false} for a player. */
    public boolean isGlobal() { return player == null; }
    public List<ResourceLocation> getPreviousLayers() { return previousLayers; }
    public List<ResourceLocation> getLayers() { return layers; }
    /** First of {@link #getPreviousLayers()}, or {@link FogProfile#NONE_ID} if empty. */
    public ResourceLocation getPreviousPreset() { return first(previousLayers); }
    /** First of {@link #getLayers()}, or {@link FogProfile#NONE_ID} if empty. */
    public ResourceLocation getPreset() { return first(layers); }
    public int getTransitionTicks() { return transitionTicks; }
    public Action getAction() { return action; }

    /**
     * Mirrors FogController.first so getPreset agrees with FogController's preset queries for an
     * empty stack.
     */
    private static ResourceLocation first(List<ResourceLocation> layers) {
        return layers.isEmpty() ? FogProfile.NONE_ID : layers.get(0);
    }

    /** Fired before the change is applied; cancelling vetoes it and leaves the previous state in place. */
    @Cancelable
    public static final class Pre extends FogChangeEvent {
        /**
         * When cancelled, FogController returns false before persisting or syncing anything.
         */
        public Pre(MinecraftServer server, @Nullable ServerPlayer player,
                   List<ResourceLocation> previousLayers, List<ResourceLocation> layers,
                   int transitionTicks, Action action) {
            super(server, player, previousLayers, layers, transitionTicks, action);
        }
    }

    /** Fired after the change has been applied and sync packets sent. */
    public static final class Post extends FogChangeEvent {
        /**
         * Not cancellable; posted only after the saved data is updated and the affected players
         * are synced.
         */
        public Post(MinecraftServer server, @Nullable ServerPlayer player,
                    List<ResourceLocation> previousLayers, List<ResourceLocation> layers,
                    int transitionTicks, Action action) {
            super(server, player, previousLayers, layers, transitionTicks, action);
        }
    }
}
