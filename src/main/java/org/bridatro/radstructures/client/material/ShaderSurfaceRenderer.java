/*
 * Block entity renderer that draws one quad per portal block, as a vertical plane through the
 * block centre, in the render type of that block's effect. The texture coordinates pack the whole
 * portal's width and height, each scaled by 256, together with this block's offset inside the
 * portal. The shape comes from PortalShapeCache when the entity has a level, and otherwise covers
 * this block alone.
 */
package org.bridatro.radstructures.client.material;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.joml.Matrix4f;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;

public final class ShaderSurfaceRenderer implements BlockEntityRenderer<ShaderSurfaceBlockEntity> {
 /**
  * Example: width 3 and offsetU 2 give u0 = 3 * 256 + 2 = 770 and u1 = 771; while the offset stays
  * below 256, dividing u0 by 256 gives the width back.
  */
 private static final float PORTAL_LAYOUT_STRIDE = 256.0F;

 public ShaderSurfaceRenderer(BlockEntityRendererProvider.Context context) {
 }

 @Override
 public void m_6922_(ShaderSurfaceBlockEntity blockEntity, float partialTick, PoseStack poseStack, MultiBufferSource buffers, int packedLight, int packedOverlay) {
  BlockState state = blockEntity.m_58900_();
  // Entities whose block is not a ShaderPortalBlock draw nothing.
  if (!(state.m_60734_() instanceof ShaderPortalBlock portal))
   return;
  BlockPos pos = blockEntity.m_58899_();
  renderPortal(state, pos, portalShape(blockEntity, pos, state), poseStack.m_85850_().m_252922_(), buffers.m_6299_(MaterialRenderTypes.portal(portal.effect())));
 }

 @Override
 public int m_142163_() {
  return 128;
 }

 // Encodes the portal size and this block's offset within it in the texture coordinates
 private static void renderPortal(BlockState state, BlockPos pos, PortalShape shape, Matrix4f pose, VertexConsumer consumer) {
  float u0 = shape.width() * PORTAL_LAYOUT_STRIDE + shape.offsetU(pos);
  float u1 = u0 + 1.0F;
  float v0 = shape.height() * PORTAL_LAYOUT_STRIDE + shape.offsetV(pos);
  float v1 = v0 + 1.0F;
  // Portals on the X axis lie in the XY plane at z = 0.5; any other axis gives a quad in the ZY
  // plane at x = 0.5.
  if (state.m_61143_(ShaderPortalBlock.AXIS) == Direction.Axis.X) {
   portalVertex(consumer, pose, 0.0F, 0.0F, 0.5F, u0, v0);
   portalVertex(consumer, pose, 1.0F, 0.0F, 0.5F, u1, v0);
   portalVertex(consumer, pose, 1.0F, 1.0F, 0.5F, u1, v1);
   portalVertex(consumer, pose, 0.0F, 1.0F, 0.5F, u0, v1);
   return;
  }
  portalVertex(consumer, pose, 0.5F, 0.0F, 0.0F, u0, v0);
  portalVertex(consumer, pose, 0.5F, 0.0F, 1.0F, u1, v0);
  portalVertex(consumer, pose, 0.5F, 1.0F, 1.0F, u1, v1);
  portalVertex(consumer, pose, 0.5F, 1.0F, 0.0F, u0, v1);
 }

 private static PortalShape portalShape(ShaderSurfaceBlockEntity blockEntity, BlockPos pos, BlockState state) {
  Level level = blockEntity.m_58904_();
  // With no level, the shape falls back to a single block.
  return level == null ? PortalShape.single(pos, state) : PortalShapeCache.get(level, pos, state);
 }

 private static void portalVertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, float u, float v) {
  // Positions go through the pose matrix, and every vertex gets opaque white.
  consumer.m_252986_(pose, x, y, z).m_7421_(u, v).m_6122_(255, 255, 255, 255).m_5752_();
 }
}
