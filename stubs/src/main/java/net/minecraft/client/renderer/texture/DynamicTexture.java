// Stand-in for Minecraft's DynamicTexture: keeps its image; an upload is only counted.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;
    private int uploads;

    public DynamicTexture(NativeImage pixels) {
        this.pixels = pixels;
        m_117985_();
    }

    /** upload */
    public void m_117985_() {
        if (pixels == null) {
            throw new IllegalStateException("Trying to upload disposed texture " + m_117963_());
        }
        m_117963_();
        uploads++;
    }

    /** getPixels */
    public NativeImage m_117991_() {
        return pixels;
    }

    /**
     * Not in the game's class: the constructor's own upload is counted too, so a new texture
     * reports 1.
     */
    public int uploads() {
        return uploads;
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            m_117964_();
            pixels = null;
        }
    }
}
