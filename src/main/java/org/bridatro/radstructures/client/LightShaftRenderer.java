package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.LightShaftSettings;
import org.bridatro.radstructures.item.MarkerTools;

/**
 * Draws light shafts, their lit pools and coronas, and their builder outlines, from the
 * {@link LightShaftClientState} registry.
 *
 * <h2>The beam</h2>
 * Each authored slat is drawn as a run of segments along the beam axis, faced across the view. The
 * default pipeline draws two strips per segment; the fallback draws one textured card whose
 * {@code V} follows distance from the source plus a world-clock scroll.
 *
 * <h2>Reach</h2>
 * Each slat is cut at {@link LightShaftPools}'s landing rather than at its authored length.
 *
 * <h2>Soft depth</h2>
 * When the client config asks for it and the fallback is off, a copy of the depth buffer is captured
 * and handed to the shaft shader together with the soft distance.
 *
 * <h2>Outlines</h2>
 * Shown while the player holds the builder marker kit, drawn with vanilla {@code lines()}.
 */
@Mod.EventBusSubscriber(modid = "radstructures", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class LightShaftRenderer {

    /** One alpha byte step; below this there is next to nothing on screen. */
    private static final float MIN_ALPHA = 1.0f / 255.0f;

    /** Target blocks between cross-sections, before the {@link #MIN_SEGMENTS} floor and cap apply. */
    private static final float BLOCKS_PER_SEGMENT = 2.0f;

    /**
     * Floor on cross-sections, so a short beam still gets enough steps for the head fade-in and
     * tail fall-off of axialProfile. A 3-block span wants ceil(1.5) = 2 segments and is raised to
     * 4.
     */
    private static final int MIN_SEGMENTS = 4;

    /** Below this much visible length, in blocks, a slat is skipped rather than drawn. */
    private static final float MIN_SPAN = 0.05f;

    /**
     * Cap on cross-sections per slat. A 60-block span wants 30 and is held to 24, so long beams
     * stretch their segments instead.
     */
    private static final int MAX_SEGMENTS = 24;
    /** Sine of the view angle off the axis at which the beam reaches full alpha. See {@link #headOnFade}. */
    private static final double HEAD_ON_SINE = 0.4;
    /**
     * The beam texture repeats once every 4 blocks along the axis.
     */
    private static final float V_PER_BLOCK = 0.25f;
    /**
     * The world clock counts 20 ticks per second, so after 10 s (200 ticks) the scroll is -3.5.
     */
    private static final float SCROLL_PER_SECOND = 0.35f;

    /** How far past the slat origin, along the axis, the corona sits. */
    private static final double CORONA_LIFT = 0.5;
    /** Corona half-size relative to the beam's start radius. */
    private static final float CORONA_SCALE = 1.35f;
    /** Lowest corona alpha factor, reached when the beam is seen side-on. */
    private static final float CORONA_FLOOR = 0.3f;
    /** Lowest cosine between beam and surface used to stretch a lit pool. */
    private static final double MIN_INCIDENCE = 0.15;

    /** Outward normal offset of a lit pool from the surface it rests on, in blocks. */
    private static final double POOL_LIFT = 0.01;

    private LightShaftRenderer() {
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        // The event fires for every stage, and shafts are drawn once, after translucent blocks.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }
        Minecraft mc = Minecraft.m_91087_();
        Level level = mc.f_91073_;
        // With no level or no shafts, the depth copy is released so it is not held across frames
        // that draw nothing.
        if (level == null || LightShaftClientState.shafts().isEmpty()) {
            LightShaftDepthCopy.free();
            return;
        }

        boolean outlines = outlinesVisible();
        // Soft depth is off on the fallback path.
        boolean fallback = RadStructuresClientConfig.useLightShaftFallback();
        // Any value not above zero, including a negative config value, turns soft depth off.
        float softDepth = fallback ? 0f : RadStructuresClientConfig.softDepthDistance();
        if (softDepth > 0f) {
            // The depth copy is captured before any shaft is queued, and is taken fresh each
            // frame.
            MaterialShaders.setLightShaftFrame(LightShaftDepthCopy.capture(), softDepth);
        } else {
            LightShaftDepthCopy.free();
            MaterialShaders.setLightShaftFrame(0, 0f);
        }
        // Texture scroll, anchored to the world clock.
        float scroll = -((level.m_46467_() + event.getPartialTick()) / 20.0f) * SCROLL_PER_SECOND;
        Vec3 cam = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();

        for (LightShaftBlockEntity be : LightShaftClientState.shafts()) {
            if (!event.getFrustum().m_113029_(be.getRenderBoundingBox())) {
                continue;
            }
            BlockPos pos = be.m_58899_();
            // Each shaft is drawn block-local, from its block corner relative to the camera. This
            // push must stay paired with the pop below it.
            poseStack.m_85836_();
            poseStack.m_85837_(pos.m_123341_() - cam.f_82479_, pos.m_123342_() - cam.f_82480_,
                    pos.m_123343_() - cam.f_82481_);
            // toCamera is the camera in the same block-local space as the (0.5, 0.5, 0.5) origin
            // used by render.
            render(be, level, event.getPartialTick(), poseStack.m_85850_(), buffers,
                    outlines && MarkerVisibility.visible(MarkerVisibility.Layer.LIGHTS, pos),
                    cam.m_82492_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()), fallback, scroll);
            poseStack.m_85849_();
        }
        // Flush order is beams, then pools and coronas, then outlines. Coronas are flushed with
        // the pools because they share the lightPool type.
        buffers.m_109912_(fallback ? MaterialRenderTypes.lightShaftFallback()
                : MaterialRenderTypes.lightShaft());
        buffers.m_109912_(MaterialRenderTypes.lightPool());
        if (outlines) {
            buffers.m_109912_(RenderType.m_110504_());
        }
    }

    private static void render(LightShaftBlockEntity be, Level level, float partialTick,
            PoseStack.Pose pose, MultiBufferSource buffers, boolean outlines, Vec3 toCamera,
            boolean fallback, float scroll) {
        LightShaftSettings s = be.settings();
        Vec3 axis = be.axis();

        if (outlines) {
            drawOutline(pose, buffers.m_6299_(RenderType.m_110504_()), s, axis);
        }

        float style = s.style().valueAt(level.m_46467_(), partialTick);

        Vec3 origin = new Vec3(0.5, 0.5, 0.5);
        Vec3 planeRef = s.slatDirection();
        List<LightShaftPools.Landing> landings = LightShaftPools.landings(be, level, level.m_46467_());

        // Pools are drawn before the beam alpha check, so a shaft with zero beam intensity can
        // still cast lit pools.
        float poolBase = s.litPoolIntensity() * style;
        if (poolBase >= MIN_ALPHA) {
            VertexConsumer pools = buffers.m_6299_(MaterialRenderTypes.lightPool());
            for (LightShaftPools.Landing landing : landings) {
                // Each landing dims its pool by its own transmission, so one landing can be
                // skipped while another is drawn.
                float poolAlpha = poolBase * landing.transmission();
                if (poolAlpha >= MIN_ALPHA) {
                    drawPool(pools, pose, s, axis, landing, poolAlpha);
                }
            }
        }

        float alpha = s.litIntensity() * style;
        if (alpha < MIN_ALPHA) {
            return;
        }
        // Fade the beam when it is seen down its own axis.
        float fade = headOnFade(axis, toCamera, origin.m_82549_(axis.m_82490_(s.length() * 0.5f)));
        // The corona keeps a floor, so it still shows when looking down the beam.
        float coronaAlpha = alpha * Mth.m_14179_(1f - fade, CORONA_FLOOR, 1f);
        if (coronaAlpha >= MIN_ALPHA) {
            VertexConsumer coronas = buffers.m_6299_(MaterialRenderTypes.lightPool());
            for (int slat = 0; slat < s.slatCount(); slat++) {
                Vec3 slatOrigin = origin.m_82549_(planeRef.m_82490_(s.slatOffset(slat)));
                drawCorona(coronas, pose, s, slatOrigin.m_82549_(axis.m_82490_(CORONA_LIFT)),
                        toCamera, coronaAlpha);
            }
        }

        // This runs after the corona alpha is taken, so the corona uses the unfaded beam alpha.
        alpha *= fade;
        if (alpha < MIN_ALPHA) {
            return;
        }
        VertexConsumer light = buffers.m_6299_(
                fallback ? MaterialRenderTypes.lightShaftFallback() : MaterialRenderTypes.lightShaft());
        // Per-slat reach from the landings.
        float[] reach = LightShaftPools.reach(landings, s);
        for (int slat = 0; slat < s.slatCount(); slat++) {
            Vec3 slatOrigin = origin.m_82549_(planeRef.m_82490_(s.slatOffset(slat)));
            drawBeam(pose, light, s, axis, slatOrigin, toCamera, alpha, fallback, scroll, reach[slat]);
        }
    }

    /**
     * A camera-facing glow card at a slat's mouth, sized from the beam's start radius times
     * {@link #CORONA_SCALE}.
     */
    private static void drawCorona(VertexConsumer consumer, PoseStack.Pose pose, LightShaftSettings s,
            Vec3 center, Vec3 toCamera, float alpha) {
        Vec3 toEye = towardCamera(toCamera, center);
        Vec3 side = toEye.m_82537_(new Vec3(0, 1, 0));
        // Looking straight up or down makes toEye parallel to world up, which leaves the cross
        // product near zero.
        side = side.m_82556_() < 1.0e-6 ? anyPerpendicular(toEye) : side.m_82541_();
        Vec3 up = side.m_82537_(toEye).m_82541_();
        double half = s.litRadiusAt(0f) * CORONA_SCALE;

        int r = channel(s.red()), g = channel(s.green()), b = channel(s.blue());
        int ai = channel(alpha);
        poolVertex(consumer, pose, center.m_82549_(side.m_82490_(-half)).m_82549_(up.m_82490_(-half)),
                0f, 0f, toEye, r, g, b, ai);
        poolVertex(consumer, pose, center.m_82549_(side.m_82490_(half)).m_82549_(up.m_82490_(-half)),
                1f, 0f, toEye, r, g, b, ai);
        poolVertex(consumer, pose, center.m_82549_(side.m_82490_(half)).m_82549_(up.m_82490_(half)),
                1f, 1f, toEye, r, g, b, ai);
        poolVertex(consumer, pose, center.m_82549_(side.m_82490_(-half)).m_82549_(up.m_82490_(half)),
                0f, 1f, toEye, r, g, b, ai);
    }

    /**
     * One lit-pool card for one landing. Sized to the beam's cross-section at that landing rather
     * than at the origin, and offset {@link #POOL_LIFT} off the surface so it does not z-fight the
     * floor it rests on.
     */
    private static void drawPool(VertexConsumer consumer, PoseStack.Pose pose, LightShaftSettings s,
            Vec3 axis, LightShaftPools.Landing landing, float alpha) {
        Vec3 n = landing.normal();
        // The short axis runs across the beam and the long axis along it, so the card stretches
        // with the foreshortening of a glancing beam.
        Vec3 across = axis.m_82537_(n);
        // A beam hitting the surface square-on has its axis parallel to n, so any in-plane
        // direction will do.
        across = across.m_82556_() < 1.0e-6 ? anyPerpendicular(n) : across.m_82541_();
        Vec3 along = across.m_82537_(n).m_82541_();
        // At 60° off the normal the cosine is 0.5 and the pool is twice as long as it is wide. The
        // 0.15 floor limits stretch to about 6.7×.
        double foreshorten = Mth.m_14008_(Math.abs(axis.m_82526_(n)), MIN_INCIDENCE, 1.0);
        // Radius at the landing's distance down the beam.
        float t = s.length() <= 0.0f ? 0f
                : Mth.m_14036_(landing.distance() / s.length(), 0f, 1f);
        double short_ = s.litRadiusAt(t);
        double axial = short_ / foreshorten;

        Vec3 center = landing.point().m_82549_(n.m_82490_(POOL_LIFT));

        int r = channel(s.red()), g = channel(s.green()), b = channel(s.blue());
        int ai = channel(alpha);
        poolVertex(consumer, pose, center.m_82549_(along.m_82490_(-axial)).m_82549_(across.m_82490_(-short_)),
                0f, 0f, n, r, g, b, ai);
        poolVertex(consumer, pose, center.m_82549_(along.m_82490_(axial)).m_82549_(across.m_82490_(-short_)),
                1f, 0f, n, r, g, b, ai);
        poolVertex(consumer, pose, center.m_82549_(along.m_82490_(axial)).m_82549_(across.m_82490_(short_)),
                1f, 1f, n, r, g, b, ai);
        poolVertex(consumer, pose, center.m_82549_(along.m_82490_(-axial)).m_82549_(across.m_82490_(short_)),
                0f, 1f, n, r, g, b, ai);
    }

    /** A lit-pool vertex: pose-relative, full-bright, with the card's normal. */
    private static void poolVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 pos,
            float u, float v, Vec3 normal, int r, int g, int b, int a) {
        consumer.m_252986_(pose.m_252922_(), (float) pos.f_82479_, (float) pos.f_82480_,
                        (float) pos.f_82481_)
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_85969_(0x00F000F0)
                .m_252939_(pose.m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_,
                        (float) normal.f_82481_)
                .m_5752_();
    }

    private static void drawBeam(PoseStack.Pose pose, VertexConsumer consumer, LightShaftSettings s,
            Vec3 axis, Vec3 origin, Vec3 toCamera, float alpha, boolean fallback, float scroll,
            float reach) {
        // Cut at the landing; a span too short to draw is skipped.
        float visible = Mth.m_14036_(reach, 0.0f, s.length());
        if (visible < MIN_SPAN) {
            return;
        }
        // A 10-block span gives ceil(5) = 5 segments, inside the 4..24 range.
        int segments = Mth.m_14045_(Mth.m_14167_(visible / BLOCKS_PER_SEGMENT),
                MIN_SEGMENTS, MAX_SEGMENTS);
        // visible is at least MIN_SPAN and at most length here, so length is positive. For
        // example, 6 of 8 blocks gives tEnd 0.75.
        float tEnd = visible / s.length();

        int r = channel(s.red());
        int g = channel(s.green());
        int b = channel(s.blue());

        // The fallback card is narrowed by 1 / focus; the strips keep the authored widths and
        // spread their U over -focus..focus.
        float focus = s.focus();
        // With focus 2 the fallback card's radius is halved.
        float fit = fallback ? (1.0f / focus) : 1.0f;

        float prevT = 0f;
        Vec3 prevCenter = origin;
        // One side vector per edge, shared by both strips.
        Vec3 prevSide = sideAt(axis, toCamera, prevCenter);
        float prevRadius = s.startRadius() * fit;
        // axialProfile(0) is 0, so the first cross-section always starts transparent.
        int prevA = channel(alpha * axialProfile(0f));

        for (int i = 1; i <= segments; i++) {
            float t = tEnd * i / segments;
            // The last center lands exactly at the visible distance, because t reaches tEnd.
            Vec3 center = origin.m_82549_(axis.m_82490_(s.length() * t));
            Vec3 side = sideAt(axis, toCamera, center);
            float radius = Mth.m_14179_(t, s.startRadius(), s.endRadius()) * fit;
            int a = channel(alpha * axialProfile(t));
            // A segment that fades to nothing is not submitted at all.
            if (prevA > 0 || a > 0) {
                if (fallback) {
                    texturedQuad(consumer, pose, prevCenter, prevSide, prevRadius,
                            beamV(s, prevT, scroll), prevA,
                            center, side, radius, beamV(s, t, scroll), a, toCamera, r, g, b);
                } else {
                    // Two strips, one per half of the width.
                    strip(consumer, pose.m_252922_(), prevCenter, prevSide, prevRadius, prevT, prevA,
                            center, side, radius, t, a, -focus, 0.0f, r, g, b);
                    strip(consumer, pose.m_252922_(), prevCenter, prevSide, prevRadius, prevT, prevA,
                            center, side, radius, t, a, 0.0f, focus, r, g, b);
                }
            }
            prevT = t;
            prevCenter = center;
            prevSide = side;
            prevRadius = radius;
            prevA = a;
        }
    }

    /**
     * Texture {@code V} at a beam-space parameter: blocks from the source, times the strip's
     * repeat rate, plus the scroll.
     */
    private static float beamV(LightShaftSettings s, float t, float scroll) {
        // At t = 0.5 on an 8-block beam, V is 4 × 0.25 = 1.0 plus the scroll.
        return t * s.length() * V_PER_BLOCK + scroll;
    }

    /**
     * One four-vertex textured quad of the fallback card. Pose-relative, full-bright, with each end
     * given a normal facing the camera.
     */
    private static void texturedQuad(VertexConsumer consumer, PoseStack.Pose pose, Vec3 a, Vec3 sideA,
            float radiusA, float vA, int alphaA, Vec3 b, Vec3 sideB, float radiusB, float vB,
            int alphaB, Vec3 toCamera, int r, int g, int bl) {
        Vec3 facingA = towardCamera(toCamera, a);
        Vec3 facingB = towardCamera(toCamera, b);
        // Vertex order is a-left, b-left, b-right, a-right. U is 0 on the -radius edge and 1 on
        // the +radius edge.
        texturedVertex(consumer, pose, a, sideA, -radiusA, 0f, vA, facingA, r, g, bl, alphaA);
        texturedVertex(consumer, pose, b, sideB, -radiusB, 0f, vB, facingB, r, g, bl, alphaB);
        texturedVertex(consumer, pose, b, sideB, radiusB, 1f, vB, facingB, r, g, bl, alphaB);
        texturedVertex(consumer, pose, a, sideA, radiusA, 1f, vA, facingA, r, g, bl, alphaA);
    }

    private static void texturedVertex(VertexConsumer consumer, PoseStack.Pose pose, Vec3 center,
            Vec3 side, float signedRadius, float u, float v, Vec3 normal, int r, int g, int b, int a) {
        consumer.m_252986_(pose.m_252922_(),
                        (float) (center.f_82479_ + side.f_82479_ * signedRadius),
                        (float) (center.f_82480_ + side.f_82480_ * signedRadius),
                        (float) (center.f_82481_ + side.f_82481_ * signedRadius))
                .m_6122_(r, g, b, a)
                .m_7421_(u, v)
                .m_85969_(0x00F000F0)
                .m_252939_(pose.m_252943_(), (float) normal.f_82479_, (float) normal.f_82480_,
                        (float) normal.f_82481_)
                .m_5752_();
    }

    private static Vec3 towardCamera(Vec3 toCamera, Vec3 point) {
        Vec3 v = toCamera.m_82546_(point);
        // When the camera sits on the point, world up stands in for the facing.
        return v.m_82556_() < 1.0e-6 ? new Vec3(0, 1, 0) : v.m_82541_();
    }

    /**
     * One quad between two cross-sections, running from U {@code toInner} to U {@code toOuter}; the
     * signs of the two U values pick which half of the width it covers.
     */
    private static void strip(VertexConsumer consumer, Matrix4f mat, Vec3 a, Vec3 sideA, float radiusA,
            float vA, int alphaA, Vec3 b, Vec3 sideB, float radiusB, float vB, int alphaB,
            float toInner, float toOuter, int r, int g, int bl) {
        // The sign of each U value picks the side of the axis, and zero puts the vertex on the
        // centerline.
        vertex(consumer, mat, a, sideA, radiusA * Math.signum(toInner), toInner, vA, r, g, bl, alphaA);
        vertex(consumer, mat, b, sideB, radiusB * Math.signum(toInner), toInner, vB, r, g, bl, alphaB);
        vertex(consumer, mat, b, sideB, radiusB * Math.signum(toOuter), toOuter, vB, r, g, bl, alphaB);
        vertex(consumer, mat, a, sideA, radiusA * Math.signum(toOuter), toOuter, vA, r, g, bl, alphaA);
    }

    private static void vertex(VertexConsumer consumer, Matrix4f mat, Vec3 center, Vec3 side,
            float signedRadius, float u, float v, int r, int g, int b, int a) {
        consumer.m_252986_(mat,
                        (float) (center.f_82479_ + side.f_82479_ * signedRadius),
                        (float) (center.f_82480_ + side.f_82480_ * signedRadius),
                        (float) (center.f_82481_ + side.f_82481_ * signedRadius))
                .m_7421_(u, v)
                .m_6122_(r, g, b, a)
                .m_5752_();
    }

    /**
     * A unit vector across the beam as seen from the camera: perpendicular to {@code axis} and to the
     * view direction, with a fixed fallback when the two line up.
     */
    private static Vec3 sideAt(Vec3 axis, Vec3 toCamera, Vec3 center) {
        Vec3 toEye = toCamera.m_82546_(center);
        Vec3 side = axis.m_82537_(toEye);
        return side.m_82556_() < 1.0e-6 ? anyPerpendicular(axis) : side.m_82541_();
    }

    private static Vec3 anyPerpendicular(Vec3 axis) {
        // The helper is switched when the axis is nearly vertical, so the cross product never
        // comes from two near-parallel vectors.
        Vec3 helper = Math.abs(axis.f_82480_) > 0.9 ? new Vec3(1, 0, 0) : new Vec3(0, 1, 0);
        return axis.m_82537_(helper).m_82541_();
    }

    /**
     * Beam visibility by viewing angle: {@code 0} looking straight down the axis, rising to {@code 1}
     * once the sine of the view angle reaches {@link #HEAD_ON_SINE}; {@code 0} when the camera sits on
     * the midpoint.
     */
    private static float headOnFade(Vec3 axis, Vec3 toCamera, Vec3 mid) {
        Vec3 toEye = toCamera.m_82546_(mid);
        double len = toEye.m_82553_();
        // With the camera at the midpoint the angle is undefined, and the beam is hidden.
        if (len < 1.0e-4) {
            return 0.0f;
        }
        // This is the sine of the view angle only when axis has unit length. A sine of 0.2 gives a
        // fade of 0.5.
        double sinTheta = axis.m_82537_(toEye).m_82553_() / len;
        return (float) Mth.m_14008_(sinTheta / HEAD_ON_SINE, 0.0, 1.0);
    }

    /**
     * Brightness along the beam axis: a quick fade-in at the head, then a smooth fall to the tail.
     * Both ends reach zero, so no cap is needed.
     */
    private static float axialProfile(float t) {
        // The head reaches full brightness at 8% of the length.
        float head = Mth.m_14036_(t / 0.08f, 0.0f, 1.0f);
        float remaining = 1.0f - Mth.m_14036_(t, 0.0f, 1.0f);
        float tail = remaining * remaining * (3.0f - 2.0f * remaining); // smoothstep
        // At t = 0.5: head 1, tail 0.5, and a factor of 0.775, giving 0.3875.
        return head * tail * (0.55f + 0.45f * remaining);
    }

    private static int channel(float value) {
        // Out-of-range input is clamped. A value of 1.2 gives 306, which becomes 255, and a
        // negative value gives 0.
        return Mth.m_14045_(Math.round(value * 255.0f), 0, 255);
    }

    // --------------------------------------------------------------------- outlines

    private static boolean outlinesVisible() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        return player != null && MarkerTools.isBuilderHolding(player);
    }

    /** Builder outline: spine, end rings, slat rings, side rails and the emitter box. */
    private static void drawOutline(PoseStack.Pose pose, VertexConsumer consumer,
            LightShaftSettings s, Vec3 axis) {
        float[] c = outlineColor(s);
        Vec3 origin = new Vec3(0.5, 0.5, 0.5);
        Vec3 tip = origin.m_82549_(axis.m_82490_(s.length()));

        // u and v form an orthonormal basis across the axis, used for every ring and rail.
        Vec3 u = anyPerpendicular(axis);
        Vec3 v = axis.m_82537_(u).m_82541_();

        // Spine, start and end rings.
        line(pose, consumer, origin, tip, c, 0.85f);
        ring(pose, consumer, origin, u, v, s.startRadius(), c, 0.85f);
        ring(pose, consumer, tip, u, v, s.endRadius(), c, 0.4f);
        // Each authored slat, so the cluster's real footprint is visible.
        if (s.slatCount() > 1) {
            Vec3 planeRef = s.slatDirection();
            for (int slat = 0; slat < s.slatCount(); slat++) {
                Vec3 slatOrigin = origin.m_82549_(planeRef.m_82490_(s.slatOffset(slat)));
                ring(pose, consumer, slatOrigin, u, v, s.startRadius(), c, 0.55f);
            }
        }
        // Four side rails from the start radius to the end radius.
        for (int i = 0; i < 4; i++) {
            double theta = i * Math.PI / 2.0;
            Vec3 dir = u.m_82490_(Math.cos(theta)).m_82549_(v.m_82490_(Math.sin(theta)));
            line(pose, consumer, origin.m_82549_(dir.m_82490_(s.startRadius())),
                    tip.m_82549_(dir.m_82490_(s.endRadius())), c, 0.4f);
        }
        // Outline the emitter too so it can be found.
        box(pose, consumer, origin, c);
    }

    /** The shaft colour, lifted so its brightest channel is at least 0.4. */
    private static float[] outlineColor(LightShaftSettings s) {
        float[] c = {s.red(), s.green(), s.blue()};
        float peak = Math.max(c[0], Math.max(c[1], c[2]));
        if (peak >= 0.4f) {
            return c;
        }
        // Scale by ratio rather than clamping per channel, so a dim yellow stays yellow.
        float scale = 0.4f / Math.max(peak, 0.02f);
        for (int i = 0; i < c.length; i++) {
            c[i] = Math.min(1.0f, c[i] * scale);
        }
        return c;
    }

    private static final int OUTLINE_RING_SEGMENTS = 24;

    private static void ring(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, Vec3 u, Vec3 v,
            float radius, float[] c, float a) {
        Vec3 prev = null;
        // The loop runs to <= so the last point meets the first: 25 points and 24 lines.
        for (int i = 0; i <= OUTLINE_RING_SEGMENTS; i++) {
            double theta = 2.0 * Math.PI * i / OUTLINE_RING_SEGMENTS;
            Vec3 p = center.m_82549_(u.m_82490_(Math.cos(theta) * radius))
                    .m_82549_(v.m_82490_(Math.sin(theta) * radius));
            if (prev != null) {
                line(pose, consumer, prev, p, c, a);
            }
            prev = p;
        }
    }

    /**
     * The emitter box is 0.6 blocks across, centered on the block.
     */
    private static final float MARKER_HALF = 0.3f;

    private static void box(PoseStack.Pose pose, VertexConsumer consumer, Vec3 center, float[] c) {
        for (int i = 0; i < 8; i++) {
            // Only edges to neighbours differing in exactly one axis.
            for (int bit = 1; bit <= 4; bit <<= 1) {
                if ((i & bit) != 0) continue;
                line(pose, consumer, corner(center, i), corner(center, i | bit), c, 1.0f);
            }
        }
    }

    private static Vec3 corner(Vec3 center, int i) {
        // Bit 4 selects x, bit 2 selects y and bit 1 selects z.
        return center.m_82520_(
                ((i & 4) == 0 ? -1 : 1) * MARKER_HALF,
                ((i & 2) == 0 ? -1 : 1) * MARKER_HALF,
                ((i & 1) == 0 ? -1 : 1) * MARKER_HALF);
    }

    private static void line(PoseStack.Pose pose, VertexConsumer consumer, Vec3 from, Vec3 to,
            float[] c, float alpha) {
        // The line's direction doubles as its normal.
        Vec3 dir = to.m_82546_(from);
        double len = dir.m_82553_();
        // A zero-length line has no direction to normalize into a normal, so it is dropped.
        if (len < 1.0e-5) {
            return;
        }
        dir = dir.m_82490_(1.0 / len);
        Matrix4f mat = pose.m_252922_();
        Matrix3f nrm = pose.m_252943_();
        consumer.m_252986_(mat, (float) from.f_82479_, (float) from.f_82480_, (float) from.f_82481_)
                .m_85950_(c[0], c[1], c[2], alpha)
                .m_252939_(nrm, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_)
                .m_5752_();
        consumer.m_252986_(mat, (float) to.f_82479_, (float) to.f_82480_, (float) to.f_82481_)
                .m_85950_(c[0], c[1], c[2], alpha)
                .m_252939_(nrm, (float) dir.f_82479_, (float) dir.f_82480_, (float) dir.f_82481_)
                .m_5752_();
    }
}
