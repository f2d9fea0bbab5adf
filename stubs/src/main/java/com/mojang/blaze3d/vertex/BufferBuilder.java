// Stand-in for Minecraft's BufferBuilder: keeps the build state and counts the vertices; stores no vertex bytes.
package com.mojang.blaze3d.vertex;

/**
 * Counts each finished vertex between begin and end and keeps the mode and format. Unlike
 * Minecraft, it stores no vertex data: position, colour, uv and normal calls are ignored, and the
 * capacity is kept without any buffer.
 */
public class BufferBuilder implements VertexConsumer {
    private final int capacity;
    private boolean building;
    private VertexFormat.Mode mode;
    private VertexFormat format;
    private int vertices;

    public BufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    /** begin */
    public void m_166779_(VertexFormat.Mode mode, VertexFormat format) {
        if (building) {
            throw new IllegalStateException("Already building!");
        }
        building = true;
        this.mode = mode;
        this.format = format;
        vertices = 0;
    }

    /** end */
    public RenderedBuffer m_231175_() {
        if (!building) {
            throw new IllegalStateException("Not building!");
        }
        RenderedBuffer result = new RenderedBuffer(format, mode, vertices);
        m_85729_();
        return result;
    }

    /** discard */
    public void m_85729_() {
        building = false;
        vertices = 0;
    }

    public boolean building() {
        return building;
    }

    public int vertexCount() {
        return vertices;
    }

    public int capacity() {
        return capacity;
    }

    @Override
    public VertexConsumer m_5483_(double x, double y, double z) {
        return this;
    }

    @Override
    public VertexConsumer m_6122_(int red, int green, int blue, int alpha) {
        return this;
    }

    @Override
    public VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    @Override
    public VertexConsumer m_7120_(int u, int v) {
        return this;
    }

    @Override
    public VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    @Override
    public void m_5752_() {
        vertices++;
    }

    /** What end() hands over: the layout and how many vertices were built. */
    public static final class RenderedBuffer {
        private final VertexFormat format;
        private final VertexFormat.Mode mode;
        private final int vertexCount;

        RenderedBuffer(VertexFormat format, VertexFormat.Mode mode, int vertexCount) {
            this.format = format;
            this.mode = mode;
            this.vertexCount = vertexCount;
        }

        public VertexFormat format() {
            return format;
        }

        public VertexFormat.Mode mode() {
            return mode;
        }

        public int vertexCount() {
            return vertexCount;
        }

        public boolean isEmpty() {
            return vertexCount == 0;
        }
    }
}
