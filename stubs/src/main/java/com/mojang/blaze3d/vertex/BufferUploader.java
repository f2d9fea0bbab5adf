// Stand-in for Minecraft's BufferUploader: a draw is counted and kept with the shader, texture and colour current at the time; nothing is uploaded.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.renderer.ShaderInstance;

public final class BufferUploader {
    private static int draws;
    private static long vertices;
    private static ShaderInstance lastShader;
    private static final List<Draw> DRAWN = new ArrayList<>();

    /** What one draw received: the shader, the texture on unit 0 and the shader colour (RGBA). */
    public record Draw(ShaderInstance shader, Object texture, float[] color) {
    }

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
        DRAWN.add(new Draw(lastShader, RenderSystem.getShaderTexture(0), RenderSystem.getShaderColor()));
    }

    /** Host-level: the draws since the last call, forgotten as they are returned. */
    public static List<Draw> drainDrawn() {
        List<Draw> drawn = List.copyOf(DRAWN);
        DRAWN.clear();
        return drawn;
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
