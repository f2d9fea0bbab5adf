// Stand-in for Minecraft's Tesselator: the shared BufferBuilder.
package com.mojang.blaze3d.vertex;

/**
 * Returns the shared instance without Minecraft's thread check.
 */
public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator(2097152);
    private final BufferBuilder builder;

    public Tesselator(int capacity) {
        builder = new BufferBuilder(capacity);
    }

    public static Tesselator m_85913_() {
        return INSTANCE;
    }

    public BufferBuilder m_85915_() {
        return builder;
    }
}
