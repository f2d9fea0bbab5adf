/*
 * Runs a full-screen pass after the level is drawn. The pass copies the finished scene into an
 * off-screen target, has the fog_compare shader sample that copy, and draws the result back over
 * the main target. render drives the pass, while setUniforms and its helpers pack the camera, the
 * fog stacks, the blend factor and up to 16 fog fields into shader uniforms. The loaded shader and
 * the copy target are static state shared by every call. render does nothing until register's
 * callback has stored the shader, and freeSceneCopy releases the copy whenever no fog needs
 * drawing.
 */
package org.bridatro.radstructures.client.fog;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogProfile;
import org.bridatro.radstructures.fog.FogStack;

public final class FogPostRenderer {
    private static final ResourceLocation SHADER_ID = ResourceLocation.fromNamespaceAndPath("radstructures", "fog_compare");
    /**
     * Floats reserved per packed layer. writeLayer fills offsets 0 to 41, so the last two floats
     * of each slot stay zero.
     */
    private static final int STRIDE = 44;
    /**
     * Maximum layers sent per stack. u_Layers holds twice this many slots: one run for the "from"
     * stack and one for the target stack.
     */
    private static final int RENDER_LAYERS = 5;
    @Nullable
    private static ShaderInstance shader;
    @Nullable
    private static TextureTarget sceneCopy;

    private FogPostRenderer() {
    }

    /**
     * The callback stores the loaded instance in the static field, and render returns early until
     * it has fired.
     */
    public static void register(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(), SHADER_ID, DefaultVertexFormat.f_85814_),
                loaded -> shader = loaded
        );
    }

    public static void render(RenderLevelStageEvent event) {
        // Only the AFTER_LEVEL stage draws, so the pass runs once per frame over the finished
        // scene.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || shader == null) {
            return;
        }
        // With neither a visible fog stack nor any additive field, the copy target is released so
        // it holds no memory. The next frame that needs fog recreates it through ensureCopySize.
        if (!FogClientState.visible() && !FogFieldClientState.hasAdditiveFields()) {
            freeSceneCopy();
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        ensureCopySize(main);
        // ensureCopySize leaves the copy null when the main target has zero width or height, so
        // nothing is drawn that frame.
        if (sceneCopy == null) {
            return;
        }
        // Copy depth and color of the finished scene so the shader can sample them while drawing into main.
        sceneCopy.m_83945_(main);
        // The blit moves only the color buffer, with nearest filtering. ensureCopySize keeps both
        // targets the same size, so pixels map one to one.
        GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.f_83920_);
        GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, sceneCopy.f_83920_);
        GL30.glBlitFramebuffer(0, 0, main.f_83915_, main.f_83916_, 0, 0, sceneCopy.f_83915_, sceneCopy.f_83916_, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
        main.m_83947_(false);

        setUniforms(event);
        shader.m_173350_("DiffuseSampler", sceneCopy.m_83975_());
        shader.m_173350_("DepthSampler", sceneCopy.m_83980_());

        // The four states are saved so they can be put back after the quad, leaving later
        // rendering unaffected.
        boolean depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean cullWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean depthWasWritable = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        // Depth test and depth writes are off so the quad covers every pixel without changing
        // depth. Blend is off so the shader output replaces the pixel rather than mixing with it.
        RenderSystem.disableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableBlend();
        RenderSystem.disableCull();
        RenderSystem.setShader(() -> shader);

        // Full-screen quad in clip space.
        BufferBuilder buffer = Tesselator.m_85913_().m_85915_();
        buffer.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85814_);
        // The four corners span clip space from -1 to 1, so the quad covers the whole screen;
        // culling is off, so winding order does not matter.
        buffer.m_5483_(-1.0D, -1.0D, 0.0D).m_5752_();
        buffer.m_5483_(1.0D, -1.0D, 0.0D).m_5752_();
        buffer.m_5483_(1.0D, 1.0D, 0.0D).m_5752_();
        buffer.m_5483_(-1.0D, 1.0D, 0.0D).m_5752_();
        BufferUploader.m_231202_(buffer.m_231175_());

        // Each saved state is restored to its earlier value, whether that was on or off.
        if (cullWasEnabled) {
            RenderSystem.enableCull();
        } else {
            RenderSystem.disableCull();
        }
        if (blendWasEnabled) {
            RenderSystem.enableBlend();
        } else {
            RenderSystem.disableBlend();
        }
        if (depthWasEnabled) {
            RenderSystem.enableDepthTest();
        } else {
            RenderSystem.disableDepthTest();
        }
        RenderSystem.depthMask(depthWasWritable);
    }

    private static void setUniforms(RenderLevelStageEvent event) {
        // The projection matrix is copied before inverting because JOML's invert works in place
        // and would otherwise change the event's matrix.
        setMatrix("u_InvProjMat", new Matrix4f(event.getProjectionMatrix()).invert());
        setMatrix("u_InvViewMat", new Matrix4f(RenderSystem.getInverseViewRotationMatrix()));

        Vec3 camera = event.getCamera().m_90583_();
        setVec3("u_CameraPos", (float) camera.f_82479_, (float) camera.f_82480_, (float) camera.f_82481_);
        // Time falls back to 0 when no level is loaded. Adding the partial tick makes it advance
        // smoothly between ticks.
        long gameTime = Minecraft.m_91087_().f_91073_ != null ? Minecraft.m_91087_().f_91073_.m_46467_() : 0L;
        setFloat("u_Time", gameTime + event.getPartialTick());
        // Render distance in chunks times 16 blocks per chunk, e.g. 12 chunks gives 192.
        setFloat("u_FarDistance", Minecraft.m_91087_().f_91066_.m_193772_() * 16.0F);

        setStacks(FogClientState.from(), FogClientState.target());
        setFields(camera);
        setFloat("u_Blend", FogClientState.interpolatedBlend(event.getPartialTick()));
    }

    private static void setStacks(FogStack from, FogStack target) {
        // When both stacks are equal, only the target is written and u_LayerCountA is 0, so the
        // shader sees a single stack.
        boolean transitioning = !from.equals(target);
        // Slots [0, RENDER_LAYERS) hold the "from" stack, the next RENDER_LAYERS slots the target stack.
        float[] packed = new float[RENDER_LAYERS * 2 * STRIDE];
        int countA = transitioning ? writeStack(packed, 0, from) : 0;
        int countB = writeStack(packed, RENDER_LAYERS, target);
        setInt("u_LayerCountA", countA);
        setInt("u_LayerCountB", countB);
        setFloatArray("u_Layers", packed);
    }

    /**
     * Writes the optional vanilla layer first, then the stack's layers, stopping after
     * RENDER_LAYERS slots, and returns how many slots were filled. For example, with the vanilla
     * layer kept and a six-layer stack, vanilla goes in slot 0 and layers 0 to 3 in slots 1 to 4.
     * The method returns 5, and layers 4 and 5 are dropped.
     */
    private static int writeStack(float[] packed, int firstSlot, FogStack stack) {
        int slot = firstSlot;
        // asLayer returns null when nothing has been captured, and then no slot is spent on
        // vanilla fog.
        FogProfile vanilla = keepsVanillaFog(stack) ? VanillaFogState.asLayer() : null;
        if (vanilla != null) {
            writeLayer(packed, slot * STRIDE, vanilla);
            slot++;
        }
        for (int index = 0; index < stack.size() && slot - firstSlot < RENDER_LAYERS; index++, slot++) {
            writeLayer(packed, slot * STRIDE, stack.layer(index));
        }
        return slot - firstSlot;
    }

    /**
     * True only when vanilla fog is overridden and every layer's vanilla mode is ADD. An empty
     * stack passes the loop and so keeps the vanilla layer.
     */
    private static boolean keepsVanillaFog(FogStack stack) {
        if (!FogClientState.overridesVanillaFog()) {
            return false;
        }
        for (int index = 0; index < stack.size(); index++) {
            if (stack.layer(index).vanilla() != FogProfile.Vanilla.ADD) {
                return false;
            }
        }
        return true;
    }

    /**
     * Enums are sent as their ordinals, so reordering enum constants changes what the shader
     * receives. The layout is: 0-1 curve and distance, 2-9 colour and range, 10-13 sky, 14-25
     * height fog, 26-34 bands, 35-41 retro. The shader must index the same offsets.
     */
    private static void writeLayer(float[] packed, int base, FogProfile profile) {
        packed[base] = profile.curve().ordinal();
        packed[base + 1] = profile.distance().ordinal();
        packed[base + 2] = profile.red();
        packed[base + 3] = profile.green();
        packed[base + 4] = profile.blue();
        packed[base + 5] = profile.start();
        packed[base + 6] = profile.end();
        packed[base + 7] = profile.density();
        packed[base + 8] = profile.maxOpacity();
        packed[base + 9] = profile.skyOpacity();

        FogProfile.Sky sky = profile.sky();
        packed[base + 10] = sky.mode().ordinal();
        packed[base + 11] = sky.zenithScale();
        packed[base + 12] = sky.horizonStart();
        packed[base + 13] = sky.horizonEnd();

        FogProfile.HeightFog height = profile.heightFog();
        packed[base + 14] = height.enabled() ? 1.0F : 0.0F;
        packed[base + 15] = height.startDistance();
        // Each height layer takes five floats, so the first uses 16 to 20 and the second 21 to 25.
        writeHeightLayer(packed, base + 16, height.first());
        writeHeightLayer(packed, base + 21, height.second());

        FogProfile.Bands bands = profile.bands();
        packed[base + 26] = bands.orientation().ordinal();
        packed[base + 27] = bands.spacing();
        packed[base + 28] = bands.thickness();
        packed[base + 29] = bands.feather();
        packed[base + 30] = bands.strength();
        packed[base + 31] = bands.speed();
        packed[base + 32] = bands.angleDegrees();
        packed[base + 33] = bands.count();
        packed[base + 34] = bands.origin();

        FogProfile.Retro retro = profile.retro();
        packed[base + 35] = retro.mode().ordinal();
        packed[base + 36] = retro.opacityLevels();
        packed[base + 37] = retro.colorLevels();
        packed[base + 38] = retro.strength();
        packed[base + 39] = retro.distanceBands();
        packed[base + 40] = retro.bandSize();
        packed[base + 41] = retro.ditherScale();
    }

    private static void writeHeightLayer(float[] packed, int base, FogProfile.Layer layer) {
        packed[base] = layer.shape().ordinal();
        packed[base + 1] = layer.density();
        packed[base + 2] = layer.height();
        packed[base + 3] = layer.falloff();
        packed[base + 4] = layer.thickness();
    }

    /**
     * Packs up to 16 fields, four floats per field in each array; any fields past the 16th are
     * ignored. The fourth float of sizes and colors stays zero.
     */
    private static void setFields(Vec3 camera) {
        int capacity = 16;
        float[] positions = new float[capacity * 4];
        float[] sizes = new float[capacity * 4];
        float[] metadata = new float[capacity * 4];
        float[] colors = new float[capacity * 4];
        List<FogField> fields = FogFieldClientState.fields();
        int count = Math.min(fields.size(), capacity);
        for (int index = 0; index < count; index++) {
            FogField field = fields.get(index);
            int offset = index * 4;
            // Positions are made camera-relative in double before casting to float, so far-out
            // world coordinates keep their precision.
            positions[offset] = (float) (field.x() - camera.f_82479_);
            positions[offset + 1] = (float) (field.y() - camera.f_82480_);
            positions[offset + 2] = (float) (field.z() - camera.f_82481_);
            positions[offset + 3] = (float) Math.toRadians(field.rotationDegrees());
            sizes[offset] = field.sizeA();
            sizes[offset + 1] = field.sizeB();
            sizes[offset + 2] = field.sizeC();
            metadata[offset] = field.shape().ordinal();
            // ADD fields are tagged +1 and every other operation -1.
            metadata[offset + 1] = field.operation() == FogField.Operation.ADD ? 1.0F : -1.0F;
            metadata[offset + 2] = field.feather();
            metadata[offset + 3] = field.density();
            colors[offset] = field.red();
            colors[offset + 1] = field.green();
            colors[offset + 2] = field.blue();
        }
        setInt("u_FieldCount", count);
        setFloatArray("u_FieldPos", positions);
        setFloatArray("u_FieldSize", sizes);
        setFloatArray("u_FieldMeta", metadata);
        setFloatArray("u_FieldColor", colors);
    }

    public static boolean isShaderLoaded() {
        return shader != null;
    }

    /**
     * Off the render thread, the call is queued onto the render thread instead of touching GL
     * directly. Calling it with no copy allocated does nothing.
     */
    public static void freeSceneCopy() {
        if (!RenderSystem.isOnRenderThread()) {
            RenderSystem.recordRenderCall(FogPostRenderer::freeSceneCopy);
            return;
        }
        if (sceneCopy != null) {
            sceneCopy.m_83930_();
            sceneCopy = null;
        }
    }

    private static void ensureCopySize(RenderTarget main) {
        // The copy is rebuilt whenever the main target's size changes. It is not created while
        // either dimension is zero.
        if (sceneCopy != null && (sceneCopy.f_83915_ != main.f_83915_ || sceneCopy.f_83916_ != main.f_83916_)) {
            sceneCopy.m_83930_();
            sceneCopy = null;
        }
        if (sceneCopy == null && main.f_83915_ > 0 && main.f_83916_ > 0) {
            sceneCopy = new TextureTarget(main.f_83915_, main.f_83916_, true, Minecraft.f_91002_);
        }
    }

    /**
     * Each setter silently skips the write when the shader is not loaded or has no uniform by that
     * name, so a misspelled name raises no error.
     */
    private static void setFloat(String name, float value) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) {
            uniform.m_5985_(value);
        }
    }

    private static void setInt(String name, int value) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) {
            uniform.m_142617_(value);
        }
    }

    private static void setVec3(String name, float x, float y, float z) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) {
            uniform.m_5889_(x, y, z);
        }
    }

    private static void setVec4(String name, float x, float y, float z, float w) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) {
            uniform.m_5805_(x, y, z, w);
        }
    }

    private static void setFloatArray(String name, float[] values) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) {
            uniform.m_5941_(values);
        }
    }

    private static void setMatrix(String name, Matrix4f matrix) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) {
            uniform.m_5679_(matrix);
        }
    }
}
