// Stand-in for Minecraft's LightTexture: packed-light maths, and a 16x16 lightmap image filled on update.
package net.minecraft.client.renderer;

import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.util.Mth;
import net.minecraft.world.level.dimension.DimensionType;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

public class LightTexture implements AutoCloseable {
    private final NativeImage lightPixels = new NativeImage(16, 16, false);
    private final DynamicTexture lightTexture = new DynamicTexture(lightPixels);
    private boolean lightLayerOn;

    public LightTexture() {
    }

    /** pack(block, sky) */
    public static int m_109885_(int block, int sky) {
        return block << 4 | sky << 20;
    }

    /** block(packed) */
    public static int m_109883_(int packed) {
        return (packed & 0xFFFF) >> 4;
    }

    /** sky(packed) */
    public static int m_109894_(int packed) {
        return packed >> 20 & 0xFFFF;
    }

    /**
     * getBrightness(dimension, level): the vanilla curve f / (4 - 3f) for f = level / 15. The
     * dimension's ambient light is not reachable through the stand-in, so it counts as 0.
     */
    public static float m_234316_(DimensionType dimension, int level) {
        float f = level / 15.0F;
        return f / (4.0F - 3.0F * f);
    }

    /** turnOnLightLayer */
    public void m_109896_() {
        lightLayerOn = true;
        RenderSystem.setShaderTexture(2, lightTexture.m_117963_());
    }

    /** turnOffLightLayer */
    public void m_109891_() {
        lightLayerOn = false;
    }

    /**
     * updateLightTexture: each texel (x = block level, y = sky level) takes the brighter of the two
     * levels on the brightness curve as a grey, then the image is uploaded.
     */
    public void m_109881_(float partialTick) {
        for (int sky = 0; sky < 16; sky++) {
            for (int block = 0; block < 16; block++) {
                float brightness = Math.max(m_234316_(null, block), m_234316_(null, sky));
                int grey = Mth.m_14045_((int) (brightness * 255.0F), 0, 255);
                lightPixels.m_84988_(block, sky, 0xFF000000 | grey << 16 | grey << 8 | grey);
            }
        }
        lightTexture.m_117985_();
    }

    public NativeImage lightPixels() {
        return lightPixels;
    }

    public DynamicTexture lightTexture() {
        return lightTexture;
    }

    public boolean isLightLayerOn() {
        return lightLayerOn;
    }

    @Override
    public void close() {
        lightTexture.close();
    }
}
