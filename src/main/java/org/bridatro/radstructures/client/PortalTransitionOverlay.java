/*
 * Draws a full-screen quad with the portal overlay shader over the world. The effect and opacity
 * come from PortalOverlayState. Nothing is drawn unless the state is visible, the shader exists
 * and the opacity is positive. Render state is changed for the draw and restored afterwards.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class PortalTransitionOverlay {
    /**
     * Height of the overlay in layout cells; the width follows the window aspect.
     */
    private static final int OVERLAY_SPAN = 6;
    private static final float PORTAL_LAYOUT_STRIDE = 256.0F;

    private PortalTransitionOverlay() {
    }

    public static void render(Minecraft minecraft) {
        if (!PortalOverlayState.visible() || MaterialShaders.portalOverlayShader() == null) {
            return;
        }
        float opacity = PortalOverlayState.opacity(minecraft.m_91296_());
        if (opacity <= 0.0F) {
            return;
        }

        int v = OVERLAY_SPAN;
        // For a 1920×1080 window, 6 × 1.778 ≈ 10.67 rounds to 11; at least 1.
        int u = Math.max(1, Math.round(OVERLAY_SPAN * aspect(minecraft)));
        // Texture coordinates start at the cell count times 256 and span that count: u = 11 gives
        // 2816 to 2827, and v = 6 gives 1536 to 1542.
        float minU = u * PORTAL_LAYOUT_STRIDE;
        float maxU = minU + u;
        float minV = v * PORTAL_LAYOUT_STRIDE;
        float maxV = minV + v;

        MaterialShaders.preparePortalOverlay(PortalOverlayState.effect());
        RenderSystem.setShader(MaterialShaders::portalOverlayShader);
        RenderSystem.setShaderTexture(0, MaterialRenderTypes.portalTexture(PortalOverlayState.effect()));
        // Strength can push opacity above 1, so the alpha is capped.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, Math.min(1.0F, opacity));
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Depth testing, depth writes and culling are turned off so the quad covers the screen
        // whatever lies behind it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // Positions run from -1 to 1 so the quad fills the view directly.
        vertex(buffer, -1.0F, -1.0F, minU, minV);
        vertex(buffer, 1.0F, -1.0F, maxU, minV);
        vertex(buffer, 1.0F, 1.0F, maxU, maxV);
        vertex(buffer, -1.0F, 1.0F, minU, maxV);
        BufferUploader.m_231202_(buffer.m_231175_());

        // Reverses the earlier state changes and resets the shader colour so later draws are not
        // tinted.
        RenderSystem.enableCull();
        RenderSystem.depthMask(true);
        RenderSystem.enableDepthTest();
        RenderSystem.disableBlend();
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
    }

    private static float aspect(Minecraft minecraft) {
        int height = minecraft.m_91268_().m_85442_();
        // A zero height, such as a minimized window, falls back to square.
        return height <= 0 ? 1.0F : (float) minecraft.m_91268_().m_85441_() / height;
    }

    /**
     * Vertices sit at z = 0 in plain white; all tinting comes from the shader colour.
     */
    private static void vertex(BufferBuilder buffer, float x, float y, float u, float v) {
        buffer.m_5483_(x, y, 0.0D)
                .m_7421_(u, v)
                .m_85950_(1.0F, 1.0F, 1.0F, 1.0F)
                .m_5752_();
    }
}
