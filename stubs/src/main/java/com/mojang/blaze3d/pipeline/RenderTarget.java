// Stand-in for Minecraft's RenderTarget: sizes and object ids as plain state; no framebuffer exists.
package com.mojang.blaze3d.pipeline;

import com.mojang.blaze3d.platform.GlStateManager;

/**
 * Keeps sizes and object ids as plain fields; unlike Minecraft, it allocates and deletes nothing,
 * so destroying buffers only resets the ids. Binding ignores the viewport flag, and copying depth
 * only binds the two targets, with no blit.
 */
public abstract class RenderTarget {
    public int f_83915_;
    public int f_83916_;
    public int f_83920_ = -1;
    public final boolean useDepth;
    protected int colorTextureId = -1;
    protected int depthBufferId = -1;
    private boolean stencilEnabled;
    private final float[] clearChannels = {1.0F, 1.0F, 1.0F, 0.0F};

    protected RenderTarget(boolean useDepth) {
        this.useDepth = useDepth;
    }

    /** resize: drops the old buffers and creates new ones of the given size. */
    public void m_83941_(int width, int height, boolean clearError) {
        if (f_83920_ >= 0) {
            m_83930_();
        }
        f_83915_ = width;
        f_83916_ = height;
        f_83920_ = GlStateManager.glGenFramebuffers();
        colorTextureId = GlStateManager._genTexture();
        if (useDepth) {
            depthBufferId = GlStateManager._genTexture();
        }
    }

    /** destroyBuffers. */
    public void m_83930_() {
        f_83920_ = -1;
        colorTextureId = -1;
        depthBufferId = -1;
    }

    /** setClearColor. */
    public void m_83931_(float red, float green, float blue, float alpha) {
        clearChannels[0] = red;
        clearChannels[1] = green;
        clearChannels[2] = blue;
        clearChannels[3] = alpha;
    }

    /** copyDepthFrom: leaves the other target bound for writing, as vanilla does. */
    public void m_83945_(RenderTarget other) {
        GlStateManager._glBindFramebuffer(36008, other.f_83920_);
        GlStateManager._glBindFramebuffer(36009, f_83920_);
    }

    /** bindWrite. */
    public void m_83947_(boolean setViewport) {
        GlStateManager._glBindFramebuffer(36160, f_83920_);
    }

    public int m_83975_() {
        return colorTextureId;
    }

    public int m_83980_() {
        return depthBufferId;
    }

    public void enableStencil() {
        if (!stencilEnabled) {
            stencilEnabled = true;
            if (f_83920_ >= 0) {
                m_83941_(f_83915_, f_83916_, false);
            }
        }
    }

    public boolean isStencilEnabled() {
        return stencilEnabled;
    }

    public float[] clearColor() {
        return clearChannels.clone();
    }
}
