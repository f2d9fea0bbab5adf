/*
 * Item for effect-marker builders that routes right-clicks in order: a pending BuilderActions step
 * first, then markers with tunable settings, then any other block, which becomes the second
 * selection corner. On a tunable marker, sneaking copies its settings into the stack's Clipboard
 * tag with its kind; a plain click opens the editor of editable markers and otherwise pastes
 * copied settings of the same kind. Sneak-right-click in air forgets the copied settings, and the
 * tooltip shows the selection and clipboard held on the stack.
 */
package org.bridatro.radstructures.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.EditableBlockEntity;
import org.bridatro.radstructures.block.FieldToolBounds;
import org.bridatro.radstructures.block.TunableBlockEntity;

/** Server-validated builder utility for effect markers. */
public class FieldToolItem extends Item {
    /**
     * Stack tag keys: Clipboard holds the copied settings compound, and Kind inside it holds the
     * marker kind that paste must match.
     */
    private static final String CLIPBOARD = "Clipboard", KIND = "Kind";

    public FieldToolItem(Properties properties) { super(properties); }

    /**
     * Players passing either m_7500_ or m_20310_(2) may use the tool; handlers here, in
     * MarkerTools and in ToolForgeEvents gate on this.
     */
    public static boolean mayUse(Player player) { return player.m_7500_() || player.m_20310_(2); }

    @Override public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // Forge calls onItemUseFirst before the clicked block's own use, so sending it to the same
        // handler keeps blocks from reacting first.
        return m_6225_(context);
    }

    @Override public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_(); Level level = context.m_43725_();
        // Non-users get PASS, so the click behaves as with an ordinary item.
        if (player == null || !mayUse(player)) return InteractionResult.PASS;
        // Only server players have builder sessions; a consumed click stops here and skips the
        // marker and corner handling below.
        if (player instanceof ServerPlayer editor && BuilderActions.click(editor, context)) return InteractionResult.CONSUME;
        if (level.m_7702_(context.m_8083_()) instanceof TunableBlockEntity marker) {
            // When f_46443_ is set the click reports SUCCESS without changes; copy, editor and
            // paste run only when it is false.
            if (level.f_46443_) return InteractionResult.SUCCESS;
            ItemStack stack = context.m_43722_();
            if (player.m_36341_()) return copy(player, stack, marker);
            // Editable markers open their editor instead, so paste is reached only for tunable
            // markers that are not EditableBlockEntity.
            if (marker instanceof EditableBlockEntity editable && player instanceof ServerPlayer serverPlayer) {
                editable.openEditor(serverPlayer); return InteractionResult.CONSUME;
            }
            return paste(player, stack, marker);
        }
        // Any other block sets the second selection corner
        if (!level.f_46443_) { ItemStack held = context.m_43722_();
            FieldToolBounds.selectIn(held, level); FieldToolBounds.setSecond(held, context.m_8083_());
            say(player, "Second corner set - " + FieldToolBounds.describe(held)); }
        return InteractionResult.SUCCESS;
    }

    @Override public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) {
        // Builders left-click to pick corners instead of breaking blocks
        return !mayUse(player);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Sneak-use in air clears the settings clipboard only; the block selection is left alone.
        if (player.m_36341_() && mayUse(player)) {
            if (!level.f_46443_) {
                if (clipboard(stack) == null) say(player, "Nothing copied");
                else { stack.m_41749_(CLIPBOARD); say(player, "Copied settings forgotten"); }
            }
            return InteractionResultHolder.m_19090_(stack);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    private static InteractionResult copy(Player player, ItemStack stack, TunableBlockEntity marker) {
        CompoundTag data = new CompoundTag();
        // Kind is stored beside the tunables so paste can refuse settings taken from another
        // marker type.
        marker.writeTunables(data); data.m_128359_(KIND, marker.tunableKind());
        stack.m_41784_().m_128365_(CLIPBOARD, data); say(player, "Copied " + marker.tunableName());
        return InteractionResult.CONSUME;
    }

    private static InteractionResult paste(Player player, ItemStack stack, TunableBlockEntity marker) {
        CompoundTag data = clipboard(stack);
        if (data == null) { say(player, "Nothing copied yet, sneak and right-click a marker first"); return InteractionResult.CONSUME; }
        // The stored kind must equal the target's tunableKind exactly; on a mismatch the marker is
        // left untouched.
        if (!marker.tunableKind().equals(data.m_128461_(KIND))) {
            say(player, "Copied settings are not for a " + marker.tunableName()); return InteractionResult.CONSUME; }
        marker.readTunables(data); say(player, "Pasted onto " + marker.tunableName()); return InteractionResult.CONSUME;
    }

    private static @Nullable CompoundTag clipboard(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns null when the stack has no tag or no Clipboard entry, which every caller treats
        // as nothing copied.
        return tag != null && tag.m_128441_(CLIPBOARD) ? tag.m_128469_(CLIPBOARD) : null;
    }

    private static void say(Player player, String message) { player.m_5661_(Component.m_237113_(message), true); }

    @Override public boolean m_5812_(ItemStack stack) { return true; }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237113_("Reveals effect markers. Open Field tool controls (default F7) to build.").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237113_("Scroll at one to edit, sneak-scroll to pick a value").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Sneak-right-click to copy, right-click to paste").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Right-click a portal to open its editor").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Select corners on blocks: left-click first, right-click second").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237113_("Sneak-left-click to clear the selection").m_130940_(ChatFormatting.DARK_GRAY));
        // Selection lines appear only when FieldToolBounds.any reports a selection, and the apply
        // hint only once it is complete.
        if (FieldToolBounds.any(stack)) {
            tooltip.add(Component.m_237113_("Selection: " + FieldToolBounds.describe(stack)).m_130940_(ChatFormatting.GOLD));
            if (FieldToolBounds.complete(stack)) tooltip.add(Component.m_237115_("item.radstructures.field_tool.apply_region")
                    .m_130940_(ChatFormatting.GRAY));
        }
        CompoundTag clipboard = clipboard(stack);
        // Underscores in the stored kind show as spaces, so a kind of fog_field reads "Holding fog
        // field settings".
        if (clipboard != null) tooltip.add(Component.m_237113_("Holding " + clipboard.m_128461_(KIND).replace('_', ' ') + " settings")
                .m_130940_(ChatFormatting.AQUA));
    }
}
