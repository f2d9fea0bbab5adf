// Stand-in for Minecraft's AbstractTexture: a lazily allocated texture id.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.GlStateManager;

public abstract class AbstractTexture implements AutoCloseable {
    protected int id = -1;

    /** getId */
    public int m_117963_() {
        if (id == -1) {
            id = GlStateManager._genTexture();
        }
        return id;
    }

    /** releaseId */
    public void m_117964_() {
        id = -1;
    }

    @Override
    public void close() {
    }
}
