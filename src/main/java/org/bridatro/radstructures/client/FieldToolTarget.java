package org.bridatro.radstructures.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.TunableBlockEntity;
import org.bridatro.radstructures.item.FieldToolItem;
import org.bridatro.radstructures.item.MarkerTools;

/**
 * The block the Field Tool is currently aimed at, on the client. Shared by the
 * HUD and the scroll wheel.
 */
public record FieldToolTarget(BlockPos pos, TunableBlockEntity blockEntity) {
    /** The targeted block when the local player holds the Field Tool, else null. */
    @Nullable
    public static FieldToolTarget current() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        // Player and level are both null until a world is joined.
        if (player == null || mc.f_91073_ == null) return null;
        if (!MarkerTools.holdsFieldTool(player) || !FieldToolItem.mayUse(player)) return null;
        // A missed ray can still be a BlockHitResult, so the hit type must also be BLOCK.
        if (!(mc.f_91077_ instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) return null;
        BlockPos pos = hit.m_82425_();
        // Reads the client's copy of the block entity. The HUD therefore shows the values last
        // synced to the client.
        BlockEntity be = mc.f_91073_.m_7702_(pos);
        if (!(be instanceof TunableBlockEntity target)) return null;
        // Hidden markers can't be adjusted with the tool.
        if (!MarkerVisibility.visible(MarkerVisibility.layer(be), pos)) return null;
        return new FieldToolTarget(pos, target);
    }
}
