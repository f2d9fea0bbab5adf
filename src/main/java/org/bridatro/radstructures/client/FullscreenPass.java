package org.bridatro.radstructures.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.ShaderInstance;

import org.lwjgl.opengl.GL11;

/**
 * Shared fullscreen draw for the mod's post passes.
 *
 * The depth test, depth writes, blending and culling are read before the draw, switched off for it,
 * and restored afterwards, since the previous draw's state is not known.
 */
final class FullscreenPass {
    private FullscreenPass() {}

    /**
     * Draws {@code shader} over the whole screen as a quad covering NDC -1..1.
     */
    static void draw(ShaderInstance shader) {
        boolean depth = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blend = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cull = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean write = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);

        // With the depth test off the quad covers every pixel, and with depth writes off the
        // scene's depth buffer is left as it was.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        // With blending off the shader's output replaces the destination colour outright.
        RenderSystem.disableBlend();
        // Culling off, so the quad is never dropped because of its winding.
        RenderSystem.disableCull();

        RenderSystem.setShader(() -> shader);
        BufferBuilder builder = Tesselator.m_85913_().m_85915_();
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        builder.m_5483_(-1.0, -1.0, 0.0).m_5752_();
        builder.m_5483_(1.0, -1.0, 0.0).m_5752_();
        builder.m_5483_(1.0, 1.0, 0.0).m_5752_();
        builder.m_5483_(-1.0, 1.0, 0.0).m_5752_();
        BufferUploader.m_231202_(builder.m_231175_());

        // Restored in reverse order of the reads, each to exactly its earlier on or off state.
        if (cull) RenderSystem.enableCull(); else RenderSystem.disableCull();
        if (blend) RenderSystem.enableBlend(); else RenderSystem.disableBlend();
        if (depth) RenderSystem.enableDepthTest(); else RenderSystem.disableDepthTest();
        RenderSystem.depthMask(write);
    }
}
