package org.bridatro.radstructures.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.network.FieldToolAdjustPacket;
import org.bridatro.radstructures.network.ModNetwork;

/**
 * Client-side input for the Field Tool HUD. Shift + the mouse wheel steps
 * through the targeted block's settings; the wheel alone changes the
 * highlighted setting's value. The highlighted index is client state only —
 * every adjustment is sent to the server as a packet.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FieldToolInput {
    /**
     * Kept in 0..count-1 for the block last scrolled on. selectedFor re-wraps it for other blocks.
     */
    private static int selected;

    private FieldToolInput() {
    }

    public static int selectedFor(int knobCount) {
        // A count of 0 returns 0, because floorMod would throw. For example, selected 4 with 3
        // settings gives 1.
        return knobCount <= 0 ? 0 : Math.floorMod(selected, knobCount);
    }

    @SubscribeEvent
    public static void onScroll(InputEvent.MouseScrollingEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        FieldToolTarget target = FieldToolTarget.current();
        if (target == null) return;
        int knobs = target.blockEntity().tunables().size();
        // Only the sign is used, so one wheel event moves exactly one step whatever its size.
        int direction = (int) Math.signum(event.getScrollDelta());
        if (knobs == 0 || direction == 0) return;

        event.setCanceled(true);  // don't also scroll the hotbar slot
        // Sneaking moves the highlight locally and sends nothing to the server.
        if (player.m_6144_()) {
            selected = Math.floorMod(selected + direction, knobs);
        } else {
            ModNetwork.sendToServer(new FieldToolAdjustPacket(target.pos(), selectedFor(knobs), direction));
        }
    }
}
