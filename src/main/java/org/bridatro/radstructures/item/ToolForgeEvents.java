/*
 * Intercepts Forge left-click-block events for field tool users, cancelling them so nothing is
 * mined. On the server side the click then sets the first selection corner, or clears the
 * selection while sneaking. FieldToolItem sets the second corner on right-click.
 */
package org.bridatro.radstructures.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.block.FieldToolBounds;

/** Keeps Forge block interaction events from treating held builder utilities as clicks on the world. */
@Mod.EventBusSubscriber(modid = "radstructures", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ToolForgeEvents {
    private ToolForgeEvents() {}

    @SubscribeEvent
    public static void onLeftClickBlock(PlayerInteractEvent.LeftClickBlock event) {
        Player player = event.getEntity();
        ItemStack tool = event.getItemStack();
        // Other items, and players who fail mayUse, are left to normal handling.
        if (!MarkerTools.isFieldTool(tool) || !FieldToolItem.mayUse(player)) return;
        // Left-click with the tool sets the first corner instead of mining
        event.setCanceled(true);
        // The event is cancelled on both sides before this check, but the stack changes only where
        // f_46443_ is false.
        if (player.m_9236_().f_46443_) return;
        if (player.m_36341_()) { FieldToolBounds.clear(tool); say(player, "Selection cleared"); return; }
        FieldToolBounds.selectIn(tool, player.m_9236_());
        FieldToolBounds.setFirst(tool, event.getPos());
        say(player, "First corner set - " + FieldToolBounds.describe(tool));
    }

    private static void say(Player player, String message) {
        player.m_5661_(Component.m_237113_(message), true);
    }
}
