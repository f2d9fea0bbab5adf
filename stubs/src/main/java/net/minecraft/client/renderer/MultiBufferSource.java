// Stand-in for Minecraft's MultiBufferSource: one counting builder per render type, "drawn" (state set up, counted) at endBatch.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    /** getBuffer */
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> builders = new LinkedHashMap<>();
        private final Map<RenderType, Integer> drawnVertices = new HashMap<>();

        public BufferSource() {
        }

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            BufferBuilder builder = builders.computeIfAbsent(type, key -> new BufferBuilder(key.bufferSize()));
            if (!builder.building()) {
                builder.m_166779_(type.mode(), type.format());
            }
            return builder;
        }

        /** endBatch(type): sets up the type's state, counts the draw and clears the state. */
        public void m_109912_(RenderType type) {
            BufferBuilder builder = builders.get(type);
            if (builder == null || !builder.building()) {
                return;
            }
            BufferBuilder.RenderedBuffer buffer = builder.m_231175_();
            if (buffer.isEmpty()) {
                return;
            }
            type.m_110185_();
            BufferUploader.m_231202_(buffer);
            type.m_110188_();
            drawnVertices.merge(type, buffer.vertexCount(), Integer::sum);
        }

        /** endBatch() */
        public void m_109911_() {
            for (RenderType type : builders.keySet().toArray(new RenderType[0])) {
                m_109912_(type);
            }
        }

        /** Vertices drawn so far for the type by endBatch. */
        public int drawnVertices(RenderType type) {
            return drawnVertices.getOrDefault(type, 0);
        }

        /** Vertices written for the type and not yet drawn. */
        public int pendingVertices(RenderType type) {
            BufferBuilder builder = builders.get(type);
            return builder == null || !builder.building() ? 0 : builder.vertexCount();
        }
    }
}
