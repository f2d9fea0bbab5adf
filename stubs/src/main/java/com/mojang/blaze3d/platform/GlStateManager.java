// Stand-in for Minecraft's GlStateManager: no OpenGL; keeps the bindings and hands out object ids.
package com.mojang.blaze3d.platform;

/**
 * Hands out rising ids from counters that start at 1 and records the bindings; unlike Minecraft's
 * GlStateManager, it makes no OpenGL call.
 */
public final class GlStateManager {
    private static int nextTexture = 1;
    private static int nextFramebuffer = 1;
    private static int boundTexture;
    private static int readFramebuffer;
    private static int drawFramebuffer;

    private GlStateManager() {
    }

    public static synchronized int _genTexture() {
        return nextTexture++;
    }

    public static synchronized int glGenFramebuffers() {
        return nextFramebuffer++;
    }

    public static void _bindTexture(int texture) {
        boundTexture = texture;
    }

    /** Target 36008 is GL_READ_FRAMEBUFFER, 36009 GL_DRAW_FRAMEBUFFER, 36160 GL_FRAMEBUFFER (both). */
    public static void _glBindFramebuffer(int target, int framebuffer) {
        if (target == 36008 || target == 36160) {
            readFramebuffer = framebuffer;
        }
        if (target == 36009 || target == 36160) {
            drawFramebuffer = framebuffer;
        }
    }

    public static int boundTexture() {
        return boundTexture;
    }

    public static int readFramebuffer() {
        return readFramebuffer;
    }

    public static int drawFramebuffer() {
        return drawFramebuffer;
    }
}
