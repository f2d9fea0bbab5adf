// Stand-in for Minecraft's BufferUploader: a draw is counted (with the shader current at the time), nothing is uploaded.
package com.mojang.blaze3d.vertex;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    private static int draws;
    private static long vertices;
    private static ShaderInstance lastShader;

    private BufferUploader() {
    }

    /** drawWithShader */
    public static void m_231202_(BufferBuilder.RenderedBuffer buffer) {
        if (buffer.isEmpty()) {
            return;
        }
        draws++;
        vertices += buffer.vertexCount();
        lastShader = RenderSystem.getShader();
    }

    public static int draws() {
        return draws;
    }

    public static long vertices() {
        return vertices;
    }

    public static ShaderInstance lastShader() {
        return lastShader;
    }
}
