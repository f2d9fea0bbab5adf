/*
 * Decides who counts as a builder and which held items count as builder items: the field tool plus
 * the item forms of five marker blocks, in either hand. Permission comes from
 * FieldToolItem.mayUse, widened by m_5833_, and isBuilderAiming applies the same test to a
 * collision context.
 */
package org.bridatro.radstructures.item;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.AmbienceMarkerBlock;
import org.bridatro.radstructures.block.FogFieldBlock;
import org.bridatro.radstructures.block.LightShaftBlock;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.TriggerFieldBlock;

/** Shared builder-mode predicates. */
public final class MarkerTools {
    private MarkerTools() {}

    /** True for the field tool and for the item forms of the marker blocks. */
    public static boolean isMarkerStack(ItemStack stack) {
        if (stack.m_41720_() instanceof FieldToolItem) return true;
        // Only BlockItems whose block is one of these five marker classes count; any other block
        // item gives false.
        return stack.m_41720_() instanceof BlockItem blockItem && (blockItem.m_40614_() instanceof FogFieldBlock
                || blockItem.m_40614_() instanceof AmbienceMarkerBlock
                || blockItem.m_40614_() instanceof LightShaftBlock
                || blockItem.m_40614_() instanceof TriggerFieldBlock
                || blockItem.m_40614_() instanceof ShaderPortalBlock);
    }

    public static boolean isFieldTool(ItemStack stack) { return stack.m_41720_() instanceof FieldToolItem; }

    /** Field tool users and spectators count as editors. */
    public static boolean mayEdit(Player player) {
        return FieldToolItem.mayUse(player) || player.m_5833_();
    }

    public static boolean isBuilderHolding(@Nullable Player player) {
        // Either hand is enough; both m_21205_ and m_21206_ are checked.
        return player != null && mayEdit(player) && (isMarkerStack(player.m_21205_())
                || isMarkerStack(player.m_21206_()));
    }

    public static boolean holdsFieldTool(Player player) {
        return mayEdit(player) && hasFieldTool(player);
    }

    /**
     * Unlike holdsFieldTool, this ignores permission and only looks at the two hands.
     */
    public static boolean hasFieldTool(Player player) {
        return isFieldTool(player.m_21205_()) || isFieldTool(player.m_21206_());
    }

    public static boolean isBuilderAiming(CollisionContext context) {
        // Contexts without an entity, or with an entity that is not a Player, give false.
        return context instanceof EntityCollisionContext entityContext
                && entityContext.m_193113_() instanceof Player player && isBuilderHolding(player);
    }
}
