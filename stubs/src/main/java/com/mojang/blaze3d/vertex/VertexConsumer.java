// Stand-in for Minecraft's VertexConsumer: the vertex builder calls this mod makes.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    VertexConsumer m_7421_(float u, float v);

    /** uv2 (light map coordinates). */
    VertexConsumer m_7120_(int u, int v);

    VertexConsumer m_5601_(float x, float y, float z);

    void m_5752_();

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }

    /** uv2 from a packed light value: block in the low 16 bits, sky in the high ones. */
    default VertexConsumer m_85969_(int packedLight) {
        return m_7120_(packedLight & 0xFFFF, packedLight >> 16 & 0xFFFF);
    }

    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f position = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(position.x(), position.y(), position.z());
    }

    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f direction = normal.transform(new Vector3f(x, y, z));
        return m_5601_(direction.x(), direction.y(), direction.z());
    }
}
