// Stand-in for Minecraft's BlockEntityRenderer.
package net.minecraft.client.renderer.blockentity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

public interface BlockEntityRenderer<T extends BlockEntity> {
    /** render */
    void m_6922_(T blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers,
                 int packedLight, int packedOverlay);

    /** getViewDistance */
    default int m_142163_() {
        return 64;
    }

    /** shouldRender: the block's centre lies within the view distance of the camera. */
    default boolean m_142756_(T blockEntity, Vec3 cameraPos) {
        double distance = m_142163_();
        return Vec3.m_82512_(blockEntity.m_58899_()).m_82557_(cameraPos) < distance * distance;
    }
}
