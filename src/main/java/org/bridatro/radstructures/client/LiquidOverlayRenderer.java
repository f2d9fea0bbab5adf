package org.bridatro.radstructures.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;

/**
 * Draws a full-screen overlay of the liquid material the player's eyes are
 * in, panned with the view rotation.
 */
@OnlyIn(Dist.CLIENT)
public final class LiquidOverlayRenderer {

    /** How many texture repeats span the screen quad. */
    private static final float SCREEN_SPAN = 8.0F;

    /** Alpha of the second, faint pass for fully opaque overlays. */
    private static final float HAND_TINT_ALPHA = 0.42F;

    /** How far below the eye the fluid is sampled. */
    private static final double EYE_FLUID_PROBE = 0.1111111111111111;

    private LiquidOverlayRenderer() {
    }

    /**
     * Draws the overlay for the material at the player's eyes, if any.
     *
     * @param mc          the client
     * @param poseStack   the current pose stack
     */
    public static void render(final Minecraft mc, final PoseStack poseStack) {
        // Without a player there is no eye position or level to sample.
        final Player player = mc.f_91074_;
        if (player == null) {
            return;
        }
        // Keyed to the player's eyes, not the camera position.
        final BlockPos eye = BlockPos.m_274561_(player.m_20185_(),
                player.m_20188_() - EYE_FLUID_PROBE, player.m_20189_());
        final FluidState fluid = player.m_9236_().m_6425_(eye);
        final LiquidMaterial material = LiquidMaterial.find(fluid);
        if (material == null) {
            return;
        }
        // The shader is checked before any render state is changed, so a missing shader leaves all
        // state untouched.
        if (MaterialShaders.liquidOverlayShader(material) == null) {
            return;
        }

        MaterialShaders.prepareLiquidOverlay(material);

        RenderSystem.setShader(() -> MaterialShaders.liquidOverlayShader(material));
        RenderSystem.setShaderTexture(0, material.texture());

        // Emissive materials are dimmed by the dimension brightness at the eye
        // and drawn at full light; others take the world light there.
        final float brightness = material.emissive()
                ? LightTexture.m_234316_(player.m_9236_().m_6042_(),
                player.m_9236_().m_46803_(eye)) : 1.0F;
        // 15728880 is 0xF000F0, with 240 in both halves, the same full-bright value MarkerLabel
        // uses.
        final int light = material.emissive()
                ? 15728880
                : LevelRenderer.m_109541_(player.m_9236_(), eye);

        // The texture pans by one repeat per 64 degrees of yaw or pitch; a 90 degree turn shifts
        // it by 1.40625 repeats.
        final float panX = -player.m_146908_() / 64.0F;
        final float panY = player.m_146909_() / 64.0F;

        // Saved so the GL state can be restored after drawing.
        final boolean depthTest = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        final boolean depthWrite = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        final int depthFunction = GL11.glGetInteger(GL11.GL_DEPTH_FUNC);
        final boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        // Paired with the call in the finally block, so the two always balance even if drawing
        // throws.
        mc.f_91063_.m_109154_().m_109896_();
        try {
            // Depth writes stay off so the screen quad never occludes anything drawn after it.
            RenderSystem.depthMask(false);
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();

            // An exact float comparison: only materials built with an overlay alpha of 1.0 take
            // the two-pass path.
            if (material.overlayAlpha() == 1.0F) {
                // Full strength where the depth test passes, then a faint
                // tint over the fragments that test rejected.
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(GL11.GL_LEQUAL);
                draw(light, panX, panY, brightness, 1.0F);

                // LEQUAL followed by GREATER covers every pixel exactly once, at either full or
                // faint alpha.
                RenderSystem.depthFunc(GL11.GL_GREATER);
                draw(light, panX, panY, brightness, HAND_TINT_ALPHA);
            } else {
                // Translucent overlays cover everything at their own opacity.
                RenderSystem.disableDepthTest();
                draw(light, panX, panY, brightness, material.overlayAlpha());
            }
        } finally {
            // draw() sets the shader colour, so it is reset to white for later rendering.
            RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
            RenderSystem.depthFunc(depthFunction);
            RenderSystem.depthMask(depthWrite);
            if (depthTest) {
                RenderSystem.enableDepthTest();
            } else {
                RenderSystem.disableDepthTest();
            }
            if (!blend) {
                RenderSystem.disableBlend();
            }
            mc.f_91063_.m_109154_().m_109891_();
        }
    }

    private static void draw(final int light, final float panX, final float panY,
            final float brightness, final float alpha) {
        RenderSystem.setShaderColor(brightness, brightness, brightness, alpha);
        final BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85820_);
        // Both texture axes run from SCREEN_SPAN + pan down to pan across the quad, so SCREEN_SPAN
        // repeats span the screen.
        vertex(buffer, light, -1.0F, -1.0F, SCREEN_SPAN + panX, SCREEN_SPAN + panY);
        vertex(buffer, light, 1.0F, -1.0F, panX, SCREEN_SPAN + panY);
        vertex(buffer, light, 1.0F, 1.0F, panX, panY);
        vertex(buffer, light, -1.0F, 1.0F, SCREEN_SPAN + panX, panY);
        BufferUploader.m_231202_(buffer.m_231175_());
    }

    private static void vertex(final BufferBuilder buffer, final int light,
            final float x, final float y, final float u, final float v) {
        // Vertex colour is white; brightness and alpha come only from the shader colour.
        buffer.m_5483_(x, y, 1.0).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_7421_(u, v)
                .m_85969_(light).m_5752_();
    }
}
