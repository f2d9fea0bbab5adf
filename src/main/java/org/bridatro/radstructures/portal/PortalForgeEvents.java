/*
 * Connects Forge game-bus events to the profile system. Registering the preset registry as a
 * reload listener makes datapack presets load on each reload. Datapack sync pushes the merged
 * profile list to each affected player. Command registration hands the dispatcher to
 * PortalCommands. Transitions are advanced once per server tick, the leaving player's key is
 * passed to PortalTransitions.forget on logout, and PortalTransitions.clear runs when the server
 * stops.
 */
package org.bridatro.radstructures.portal;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.command.PortalCommands;

/**
 * Game-bus wiring for profiles: command registration, datapack reloads, the per-tick transition update,
 * and pushing profiles to players on datapack sync.
 */
@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PortalForgeEvents {

    private PortalForgeEvents() {
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        // Once registered, the listener's apply method runs on every datapack reload and replaces
        // the preset map that lookups read.
        event.addListener(PortalPresetRegistry.INSTANCE);
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        // Sent on datapack reload and when a player joins.
        for (ServerPlayer player : event.getPlayers()) {
            // sync sends PortalProfiles.all for the player's server, where custom profiles take
            // precedence over presets that share an id.
            PortalProfiles.sync(player);
        }
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        PortalCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // ServerTickEvent fires in both START and END phases, so this check makes tick run once
        // per server tick.
        if (event.phase == TickEvent.Phase.END) {
            PortalTransitions.tick(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        PortalTransitions.forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        PortalTransitions.clear();
    }
}
