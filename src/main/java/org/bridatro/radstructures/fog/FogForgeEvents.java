/*
 * Connects the fog system to Forge's game-event bus through static handlers for the radstructures
 * mod. Each reload adds FogPresetRegistry.INSTANCE as a data-pack listener, and command
 * registration adds both fog command trees. A data-pack sync pushes fog and field state to each
 * listed player. At the end of each server tick, fields advance before zones. Logout and server
 * stop tell FogZoneManager to drop zone state, for one player or for everyone.
 */
package org.bridatro.radstructures.fog;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.OnDatapackSyncEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.api.fog.FogController;
import org.bridatro.radstructures.command.BiofogCommands;
import org.bridatro.radstructures.command.FogCommands;

@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FogForgeEvents {
    /**
     * Holds only static handlers, so it is never instantiated.
     */
    private FogForgeEvents() {
    }

    @SubscribeEvent
    public static void onLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        // FogZoneManager gets the entity's m_20148_() value so it can drop whatever it keeps for
        // that player.
        FogZoneManager.forget(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        FogZoneManager.clear();
    }

    @SubscribeEvent
    public static void onAddReloadListeners(AddReloadListenerEvent event) {
        event.addListener(FogPresetRegistry.INSTANCE);
    }

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        FogCommands.register(event.getDispatcher());
        BiofogCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onDatapackSync(OnDatapackSyncEvent event) {
        for (ServerPlayer player : event.getPlayers()) {
            // Both the controller fog and the field state are re-sent, in this order, for every
            // player in the sync event.
            FogController.sync(player, 0);
            FogFieldManager.sync(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // TickEvent fires in both the START and END phases, so filtering on END runs the work once
        // per tick. FogFieldManager.tick always runs before FogZoneManager.tick.
        if (event.phase == TickEvent.Phase.END) {
            FogFieldManager.tick(event.getServer());
            FogZoneManager.tick(event.getServer());
        }
    }
}
