package org.bridatro.radstructures.block;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.command.BuilderCommands;
import org.bridatro.radstructures.command.MarkerRampCommands;
import org.bridatro.radstructures.command.TriggerCommands;
import org.bridatro.radstructures.item.BuilderActions;

/** Forge bus registrations for the markers module. */
@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class MarkerForgeEvents {
    /**
     * Not instantiated. The class holds only static handlers.
     */
    private MarkerForgeEvents() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        // The registrars are called again whenever Forge fires this event, each time with that
        // event's dispatcher.
        MarkerRampCommands.register(event.getDispatcher());
        BuilderCommands.register(event.getDispatcher());
        TriggerCommands.register(event.getDispatcher());
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Once per tick, after the world has ticked: every level's trigger fields see their players.
        if (event.phase == TickEvent.Phase.END) {
            for (ServerLevel level : event.getServer().m_129785_()) {
                TriggerIndex.tick(level);
            }
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The index is static, so it is cleared here to keep it from carrying into the next server.
        TriggerIndex.clear();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only server players are passed to BuilderActions.forget. Any other player entity is
        // ignored.
        if (event.getEntity() instanceof ServerPlayer player) {
            BuilderActions.forget(player);
        }
    }
}
