/*
 * Keeps an off-screen TextureTarget matched to the main render target and copies the main target
 * into it each frame. Call resize first: it can return null, and both capture methods need a
 * non-null copy. capture calls m_83945_, then blits only the colour buffer from main's f_83920_
 * framebuffer into the copy's. Both capture methods finish with main.m_83947_(false).
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

public final class SceneCopy {
    private SceneCopy() {
    }

    @Nullable
    public static TextureTarget resize(@Nullable TextureTarget copy, RenderTarget main) {
        // A copy that differs from main in f_83915_, f_83916_ or stencil state is not reused:
        // m_83930_ is called on it and it is dropped, so it gets rebuilt below.
        if (copy != null && (copy.f_83915_ != main.f_83915_ || copy.f_83916_ != main.f_83916_
                || copy.isStencilEnabled() != main.isStencilEnabled())) {
            copy.m_83930_();
            copy = null;
        }

        // No copy is built while either main dimension is zero or negative, so callers must handle
        // a null result.
        if (copy == null && main.f_83915_ > 0 && main.f_83916_ > 0) {
            copy = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
            if (main.isStencilEnabled()) {
                copy.enableStencil();
            }

            copy.m_83931_(0.0F, 0.0F, 0.0F, 0.0F);
        }

        return copy;
    }

    public static void captureDepth(RenderTarget main, TextureTarget copy) {
        copy.m_83945_(main);
        main.m_83947_(false);
    }

    public static void capture(RenderTarget main, TextureTarget copy) {
        copy.m_83945_(main);
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, copy.f_83920_);
        // resize makes both sizes equal, so the rectangles match and nearest filtering copies
        // pixels one to one.
        GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, copy.f_83915_, copy.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        main.m_83947_(false);
    }
}
