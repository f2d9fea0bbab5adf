/*
 * Renders ShaderPortalBlock surfaces for their block entities. The effect comes from the profile's
 * surfaceLook applied to the block's own effect. The connected-surface shape comes from
 * PortalShapeCache, or is a single cell when there is no level. Quads are emitted into
 * MaterialRenderTypes.portal(effect), tinted with the profile colour scaled by brightness. Texture
 * coordinates pack the surface size and this cell's offset within it, not plain 0–1 UVs. One cell
 * per surface also draws a marker label when the portal layer is visible.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.bridatro.radstructures.block.PortalEffect;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;
import org.bridatro.radstructures.portal.PortalProfile;

public final class ShaderSurfaceRenderer implements BlockEntityRenderer<ShaderSurfaceBlockEntity> {
    /**
     * The surface size is multiplied by this stride and the cell offset is added. A width-3
     * surface at offset 1 gives u from 769 to 770.
     */
    private static final float PORTAL_LAYOUT_STRIDE = 256.0F;
    private static final Direction[] FACES = Direction.values();

    /** Label hue for portals without a profile id. */
    private static final float[] UNASSIGNED_COLOR = {0.78F, 0.55F, 1.0F};

    public ShaderSurfaceRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void m_6922_(ShaderSurfaceBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource buffers, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.m_58900_();
        // Any other block at this block entity draws nothing.
        if (state.m_60734_() instanceof ShaderPortalBlock portal) {
            BlockPos pos = blockEntity.m_58899_();
            PortalProfile profile = blockEntity.profile();
            PortalEffect effect = profile.surfaceLook().resolve(portal.effect());
            renderPortal(blockEntity.m_58904_(), state, pos, portalShape(blockEntity, pos, state), effect,
                    poseStack.m_85850_().m_252922_(), buffers.m_6299_(MaterialRenderTypes.portal(effect)),
                    tint(profile));
            maybeLabel(blockEntity, pos, state, poseStack, buffers, effect);
        }
    }

    /** Draws the portal label when portal markers are visible and this is the surface's label cell. */
    private static void maybeLabel(ShaderSurfaceBlockEntity blockEntity, BlockPos pos, BlockState state,
                                   PoseStack poseStack, MultiBufferSource buffers, PortalEffect effect) {
        if (!MarkerVisibility.visible(MarkerVisibility.Layer.PORTALS, pos)
                || !isLabelCell(blockEntity.m_58904_(), pos, state)) {
            return;
        }
        ResourceLocation id = blockEntity.profileId();
        // Profiled portals show the id's m_135815_ part. Others are titled by whether their effect
        // is a display.
        String title = id != null ? id.m_135815_() : (effect.isDisplay() ? "Display" : "Unassigned portal");
        float[] color = MarkerLabel.hueOf(id == null ? "" : id.toString(), UNASSIGNED_COLOR);
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
        MarkerLabel.draw(poseStack, buffers, camera, Vec3.m_82512_(pos), title,
                effect.name().toLowerCase(Locale.ROOT), MarkerLabel.packed(color));
    }

    /** One label per connected surface: the cell with no same-axis portal to its left or below it. */
    private static boolean isLabelCell(@Nullable Level level, BlockPos pos, BlockState state) {
        if (level == null) {
            return false;
        }
        Direction.Axis axis = state.m_61143_(ShaderPortalBlock.AXIS);
        // The neighbour used as "left" depends on the axis: Z-axis portals use m_122012_, others
        // use m_122024_. Y-axis portals use m_122012_ as "below" because they lie flat.
        BlockState left = level.m_8055_(axis == Direction.Axis.Z ? pos.m_122012_() : pos.m_122024_());
        BlockState below = level.m_8055_(axis == Direction.Axis.Y ? pos.m_122012_() : pos.m_7495_());
        // A neighbour counts only if it is the same block with the same AXIS, so a touching portal
        // on another axis does not take the label.
        return !(left.m_60713_(state.m_60734_()) && left.m_61143_(ShaderPortalBlock.AXIS) == axis)
                && !(below.m_60713_(state.m_60734_()) && below.m_61143_(ShaderPortalBlock.AXIS) == axis);
    }

    private static int tint(PortalProfile profile) {
        // Each channel is the profile component times brightness, clamped to 0–1 and scaled to
        // 255. Red 0.8 at brightness 1.5 gives 1.2, clamped to 255 in the top byte.
        return channel(profile.red() * profile.brightness()) << 16
                | channel(profile.green() * profile.brightness()) << 8
                | channel(profile.blue() * profile.brightness());
    }

    private static int channel(float value) {
        // Clamping before rounding keeps out-of-range products from spilling into the neighbouring
        // byte.
        return Math.round(Math.min(1.0F, Math.max(0.0F, value)) * 255.0F);
    }

    public int m_142163_() {
        return 128;
    }

    private static void renderPortal(@Nullable Level level, BlockState state, BlockPos pos, PortalShape shape,
                                     PortalEffect effect, Matrix4f pose, VertexConsumer consumer, int color) {
        Direction primary = ShaderPortalBlock.normal(state);
        boolean solid = state.m_61143_(ShaderPortalBlock.SOLID);
        boolean both = state.m_61143_(ShaderPortalBlock.SIDE) == ShaderPortalBlock.Side.BOTH;
        // upright is false only for a thin two-sided portal whose effect is not a display. In that
        // case flipU is never applied.
        boolean upright = !both || solid || effect.isDisplay();
        for (Direction face : FACES) {
            boolean mainFace = primary.m_122434_() == face.m_122434_();
            // One-sided portals draw only the primary face. Thin portals draw only faces on the
            // primary axis. A thin two-sided portal therefore gets two faces, and a solid
            // two-sided one up to six.
            if (!both && face != primary || !solid && !mainFace) {
                continue;
            }
            // A face of a solid portal is culled when the block beyond it is also a solid portal,
            // so joined blocks show only their outer shell.
            if (solid && level != null) {
                BlockState adjacent = level.m_8055_(pos.m_121945_(face));
                if (adjacent.m_60734_() instanceof ShaderPortalBlock && adjacent.m_61143_(ShaderPortalBlock.SOLID)) {
                    continue;
                }
            }

            // Side faces of a solid block do not belong to the surface layout, so each is treated
            // as a 1×1 cell at offset 0.
            int width = mainFace ? shape.width() : 1;
            int height = mainFace ? shape.height() : 1;
            int u = mainFace ? shape.offsetU(pos) : 0;
            int v = mainFace ? shape.offsetV(pos) : 0;
            boolean positive = face.m_122421_() == Direction.AxisDirection.POSITIVE;
            // Solid faces sit on the block boundary (0 or 1). Thin two-sided sheets sit at 0.5.
            // One-sided sheets sit a sixteenth in: 0.0625 for positive faces, 0.9375 for negative
            // ones.
            float depth = solid ? (positive ? 1 : 0) : (both ? 0.5F : (positive ? 0.0625F : 0.9375F));
            boolean flipU = upright && (face == Direction.NORTH || face == Direction.EAST || face == Direction.DOWN);
            boolean flipV = face.m_122434_() == Direction.Axis.Y;
            // Flipping counts the offset from the far edge. With width 2 and u 0, the unflipped
            // coordinates run 512 to 513, and the flipped ones 514 down to 513.
            float u0 = width * PORTAL_LAYOUT_STRIDE + (flipU ? width - u : u);
            float v0 = height * PORTAL_LAYOUT_STRIDE + (flipV ? height - v : v);
            float u1 = u0 + (flipU ? -1 : 1);
            float v1 = v0 + (flipV ? -1 : 1);
            // SOUTH, WEST and DOWN swap the second and fourth corners, reversing the quad's
            // winding; the UVs are swapped to match.
            boolean forward = face == Direction.SOUTH || face == Direction.WEST || face == Direction.DOWN;
            faceVertex(consumer, pose, face.m_122434_(), depth, 0.0F, 0.0F, u0, v0, color);
            faceVertex(consumer, pose, face.m_122434_(), depth, forward ? 1.0F : 0.0F, forward ? 0.0F : 1.0F, forward ? u1 : u0, forward ? v0 : v1, color);
            faceVertex(consumer, pose, face.m_122434_(), depth, 1.0F, 1.0F, u1, v1, color);
            faceVertex(consumer, pose, face.m_122434_(), depth, forward ? 0.0F : 1.0F, forward ? 1.0F : 0.0F, forward ? u0 : u1, forward ? v1 : v0, color);
        }
    }

    private static void faceVertex(VertexConsumer consumer, Matrix4f pose, Direction.Axis normal, float depth,
                                   float a, float b, float u, float v, int color) {
        // Places the (a, b) pair in the plane across the normal axis: X gives (depth, b, a), Y
        // gives (a, depth, b), and Z gives (a, b, depth).
        float x = normal == Direction.Axis.X ? depth : a;
        float y = normal == Direction.Axis.Y ? depth : b;
        float z;
        switch (normal) {
            case X -> z = a;
            case Y -> z = b;
            case Z -> z = depth;
            default -> throw new IncompatibleClassChangeError();
        }
        portalVertex(consumer, pose, x, y, z, u, v, color);
    }

    private static PortalShape portalShape(ShaderSurfaceBlockEntity blockEntity, BlockPos pos, BlockState state) {
        Level level = blockEntity.m_58904_();
        return level == null ? PortalShape.single(pos, state) : PortalShapeCache.get(level, pos, state);
    }

    private static void portalVertex(VertexConsumer consumer, Matrix4f pose, float x, float y, float z, float u, float v, int color) {
        // Vertex alpha is always 255; only RGB comes from the packed tint.
        consumer.m_252986_(pose, x, y, z)
                .m_7421_(u, v)
                .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, 255)
                .m_5752_();
    }
}
