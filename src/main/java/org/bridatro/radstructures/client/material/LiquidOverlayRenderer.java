/*
 * Draws a full-view textured quad, tinted by local light, when the camera's probe position holds
 * one of the LiquidMaterial fluids. It looks up the material, pushes its uniforms through
 * MaterialShaders, binds the overlay shader and the material's texture, and draws one quad through
 * the Tesselator. It then restores the depth mask, depth test and shader color it changed.
 */
package org.bridatro.radstructures.client.material;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.lwjgl.opengl.GL11;

@OnlyIn(Dist.CLIENT)
public final class LiquidOverlayRenderer {
    /**
     * The UVs of opposite corners differ by 8, so the texture tiles eight times in each direction
     * across the quad.
     */
    private static final float SCREEN_SPAN = 8.0F;
    private static final float QUAD_DEPTH = 0.99F;
    /**
     * One ninth of a block, about 0.111.
     */
    private static final double EYE_FLUID_PROBE = 0.1111111111111111;

    private LiquidOverlayRenderer() {}

    public static void render(Minecraft minecraft, PoseStack pose) {
        LocalPlayer player = minecraft.f_91074_;
        // Nothing is drawn until the overlay shader has been loaded, so frames before shader
        // registration are skipped.
        if (player == null || MaterialShaders.liquidOverlayShader() == null) return;

        // Probe slightly below eye height to find the fluid the camera sits in.
        BlockPos eye = BlockPos.m_274561_(player.m_20185_(), player.m_20188_() - EYE_FLUID_PROBE, player.m_20189_());
        LiquidMaterial material = LiquidMaterial.find(player.m_9236_().m_6425_(eye));
        if (material == null) return;
        MaterialShaders.prepareLiquidOverlay(material);

        RenderSystem.setShader(MaterialShaders::liquidOverlayShader);
        RenderSystem.setShaderTexture(0, material.texture());
        // The brightness at the probe position becomes a grey tint, so the haze darkens in unlit
        // places; alpha stays 1.
        float light = LightTexture.m_234316_(player.m_9236_().m_6042_(),
                player.m_9236_().m_46803_(eye));
        RenderSystem.setShaderColor(light, light, light, 1);
        RenderSystem.enableDepthTest();
        RenderSystem.depthFunc(GL11.GL_LEQUAL);
        // Depth is tested with LEQUAL but not written, so the quad does not hide later geometry.
        RenderSystem.depthMask(false);

        // Both UV offsets move by one full texture repeat per 64 units of the two player values;
        // for example, a change of 32 in the first shifts u by 0.5. The first value is negated, so
        // the texture scrolls opposite to it.
        float u = -player.m_146908_() / 64.0F;
        float v = player.m_146909_() / 64.0F;
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
        // The corners at x = -1 carry the larger u, so the texture is mirrored horizontally
        // relative to x.
        vertex(buffer, -1, -1, u + SCREEN_SPAN, v + SCREEN_SPAN);
        vertex(buffer, 1, -1, u, v + SCREEN_SPAN);
        vertex(buffer, 1, 1, u, v);
        vertex(buffer, -1, 1, u + SCREEN_SPAN, v);
        BufferUploader.m_231202_(buffer.m_231175_());

        RenderSystem.depthMask(true);
        RenderSystem.disableDepthTest();
        // Resetting to white keeps the light tint from leaking into whatever is drawn next.
        RenderSystem.setShaderColor(1, 1, 1, 1);
    }

    private static void vertex(BufferBuilder buffer, float x, float y, float u, float v) {
        buffer.m_5483_(x, y, QUAD_DEPTH).m_7421_(u, v).m_85950_(1.0F, 1.0F, 1.0F, 1.0F).m_5752_();
    }
}
