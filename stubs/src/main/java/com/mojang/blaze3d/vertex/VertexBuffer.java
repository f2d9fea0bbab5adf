// Stand-in for Minecraft's VertexBuffer: holds the uploaded vertex count and counts its draws; no GPU buffer.
package com.mojang.blaze3d.vertex;

import net.minecraft.client.renderer.ShaderInstance;

import org.joml.Matrix4f;

/**
 * Records the vertex count and format of the last upload and counts each draw while that count is
 * above zero. Unlike Minecraft, it uploads nothing to the GPU, and it ignores the matrices and
 * shader passed to a draw.
 */
public class VertexBuffer implements AutoCloseable {
    private static VertexBuffer bound;
    private final Usage usage;
    private int vertexCount;
    private VertexFormat format;
    private int draws;
    private boolean closed;

    public VertexBuffer(Usage usage) {
        this.usage = usage;
    }

    /** bind */
    public void m_85921_() {
        bound = this;
    }

    /** unbind */
    public static void m_85931_() {
        bound = null;
    }

    /** upload */
    public void m_231221_(BufferBuilder.RenderedBuffer buffer) {
        if (closed) {
            throw new IllegalStateException("Vertex buffer is closed");
        }
        vertexCount = buffer.vertexCount();
        format = buffer.format();
    }

    /** drawWithShader */
    public void m_253207_(Matrix4f modelView, Matrix4f projection, ShaderInstance shader) {
        if (bound != this) {
            throw new IllegalStateException("Vertex buffer drawn while not bound");
        }
        if (vertexCount > 0) {
            draws++;
        }
    }

    public Usage usage() {
        return usage;
    }

    public int vertexCount() {
        return vertexCount;
    }

    public VertexFormat format() {
        return format;
    }

    public int draws() {
        return draws;
    }

    public boolean isClosed() {
        return closed;
    }

    @Override
    public void close() {
        closed = true;
        if (bound == this) {
            bound = null;
        }
    }

    public enum Usage {
        STATIC,
        DYNAMIC
    }
}
