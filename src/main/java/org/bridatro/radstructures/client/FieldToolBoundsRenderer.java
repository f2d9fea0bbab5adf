/*
 * Draws the Field Tool's corner and span outlines once per frame, at the stage after particles. It
 * draws only when the player may edit, holds a tool with a selection in the current dimension, the
 * selection layer is enabled, playerView is off and no marker is selected. Each outline is shifted
 * into coordinates relative to cam and passed to MarkerOutline.aabb. All lines go into one buffer
 * of a single render type, and that buffer is flushed at the end of the handler.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.block.FieldToolBounds;
import org.bridatro.radstructures.item.MarkerTools;

/**
 * Draws the Field Tool's selection: an outline around each chosen corner block
 * and a slightly inflated outline around the box spanning them.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class FieldToolBoundsRenderer {
    /**
     * RGB components in the 0..1 range, passed with a separate alpha to MarkerOutline.aabb.
     */
    private static final float[] FIRST = {0.35f, 1f, 0.45f};
    private static final float[] SECOND = {0.4f, 0.65f, 1f};
    private static final float[] SPAN = {1f, 0.8f, 0.25f};
    /**
     * Corner boxes grow by this many blocks on every side, four times the span's outset, so a
     * corner outline sits outside a span outline that shares its faces.
     */
    private static final float CORNER_OUTSET = 0.008f;
    private static final double SPAN_OUTSET = 0.002;
    private static final float CORNER_ALPHA = 1f;
    private static final float SPAN_ALPHA = 0.7f;

    private FieldToolBoundsRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires once per render stage, so filtering on a single stage keeps the outlines
        // from being drawn several times in one frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) return;
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || !MarkerTools.mayEdit(player)) return;
        ItemStack tool = FieldToolBounds.heldTool(player);
        if (tool == null || !FieldToolBounds.any(tool)
                || !FieldToolBounds.inDimension(tool, player.m_9236_())) return;
        // These visibility checks run after the tool checks, so they cost nothing when no tool
        // with a selection is held.
        if (MarkerVisibility.playerView) return;
        if (!MarkerVisibility.enabled(MarkerVisibility.Layer.SELECTION)) return;
        if (MarkerVisibility.selected != null) return;

        Vec3 cam = event.getCamera().m_90583_();
        PoseStack pose = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(RenderType.m_110504_());
        PoseStack.Pose last = pose.m_85850_();

        // corner ignores null positions, so a selection with only one corner set still shows that
        // corner.
        corner(last, consumer, cam, FieldToolBounds.first(tool), FIRST);
        corner(last, consumer, cam, FieldToolBounds.second(tool), SECOND);
        AABB box = FieldToolBounds.box(tool);
        // A null box means there is nothing to span, and only the corner outlines are drawn.
        if (box != null) {
            // The box grows on every side; for example, x from 0 to 5 becomes -0.002 to 5.002.
            AABB expanded = box.m_82400_(SPAN_OUTSET);
            MarkerOutline.aabb(last, consumer,
                    (float) (expanded.f_82288_ - cam.f_82479_), (float) (expanded.f_82289_ - cam.f_82480_), (float) (expanded.f_82290_ - cam.f_82481_),
                    (float) (expanded.f_82291_ - cam.f_82479_), (float) (expanded.f_82292_ - cam.f_82480_), (float) (expanded.f_82293_ - cam.f_82481_),
                    SPAN, SPAN_ALPHA);
        }
        // Flushing this render type's batch makes the queued lines appear in this stage, not at
        // some later flush.
        buffers.m_109912_(RenderType.m_110504_());
    }

    private static void corner(PoseStack.Pose last, VertexConsumer consumer, Vec3 cam, BlockPos pos, float[] rgb) {
        if (pos == null) return;
        // The subtraction from cam happens in double before the cast to float, which keeps
        // precision at large world coordinates. For example, a block at x=10 with cam at 9.5 spans
        // 0.492 to 1.508.
        MarkerOutline.aabb(last, consumer,
                (float) (pos.m_123341_() - cam.f_82479_) - CORNER_OUTSET,
                (float) (pos.m_123342_() - cam.f_82480_) - CORNER_OUTSET,
                (float) (pos.m_123343_() - cam.f_82481_) - CORNER_OUTSET,
                (float) (pos.m_123341_() + 1 - cam.f_82479_) + CORNER_OUTSET,
                (float) (pos.m_123342_() + 1 - cam.f_82480_) + CORNER_OUTSET,
                (float) (pos.m_123343_() + 1 - cam.f_82481_) + CORNER_OUTSET,
                rgb, CORNER_ALPHA);
    }
}
