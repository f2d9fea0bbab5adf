/*
 * Keeps one texture target holding a copy of the main framebuffer's depth. capture resizes,
 * refills and returns its texture id, and free releases it.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;

import net.minecraft.client.Minecraft;

import org.jetbrains.annotations.Nullable;

public final class LightShaftDepthCopy {
    @Nullable
    private static TextureTarget target;

    private LightShaftDepthCopy() {
    }

    public static int capture() {
        RenderTarget main = Minecraft.m_91087_().m_91385_();
        target = SceneCopy.resize(target, main);
        if (target == null) {
            // 0 tells callers that no depth copy exists this frame.
            return 0;
        }

        SceneCopy.captureDepth(main, target);
        return target.m_83980_();
    }

    public static void free() {
        if (target != null) {
            target.m_83930_();
            // Clearing the field makes the next capture build a new target instead of reusing a
            // released one.
            target = null;
        }
    }
}
