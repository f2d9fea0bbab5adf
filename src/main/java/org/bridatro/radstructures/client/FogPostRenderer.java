/*
 * Applies the mod's fog as a post pass once the level has been drawn. On the AFTER_LEVEL stage it
 * copies the main target into a lazily sized scene copy, sets camera, time, fog stack and field
 * uniforms, binds the copy's colour and depth as samplers, and draws a fullscreen quad with the
 * registered shader. The shader arrives through register's callback, and render does nothing until
 * it has. The scene copy is released whenever there is nothing to fog or the pass is disallowed.
 * Two fog stacks share one packed array and are blended by u_Blend.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.pipeline.TextureTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.bridatro.radstructures.fog.FogProfile;
import org.bridatro.radstructures.fog.FogStack;

/**
 * Draws the mod's fog as a fullscreen pass that reads a copy of the scene's colour and depth.
 */
public final class FogPostRenderer {
    private static final ResourceLocation SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "fog_compare");
    /**
     * Floats per layer slot. RadFogUniformData.writeLayer writes each layer at slot * STRIDE.
     */
    private static final int STRIDE = 44;
    /**
     * Slots per stack. With two stacks the packed array holds 10 slots, which is 440 floats.
     */
    private static final int RENDER_LAYERS = 5;

    /**
     * Null until the registration callback runs; every setter and render check for this.
     */
    @Nullable private static ShaderInstance shader;
    /**
     * Resized to the main target each frame it is needed, and destroyed by freeSceneCopy.
     */
    @Nullable private static TextureTarget sceneCopy;

    private FogPostRenderer() {}

    public static void register(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(),
                        SHADER_ID,
                        DefaultVertexFormat.f_85814_),
                loaded -> shader = loaded);
    }

    public static void render(RenderLevelStageEvent event) {
        // With a shader pack active the pass is skipped entirely, and the scene copy is left as it
        // is.
        if (IrisCompat.shaderPackInUse()) return;
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || shader == null) return;
        // Nothing to fog: release the scene copy.
        if (!FogClientState.visible() && !FogFieldClientState.hasAdditiveFields()) {
            freeSceneCopy();
            return;
        }
        if (!RadStructuresClientConfig.allowFogPostPass()) {
            freeSceneCopy();
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        // May hand back the existing copy or a new one. A null result skips this frame without
        // drawing.
        sceneCopy = SceneCopy.resize(sceneCopy, main);
        if (sceneCopy == null) return;
        // The copy must be filled before drawing, because the shader samples the copy and not the
        // target it draws into.
        SceneCopy.capture(main, sceneCopy);

        setUniforms(event);
        shader.m_173350_("DiffuseSampler", sceneCopy.m_83975_());
        shader.m_173350_("DepthSampler", sceneCopy.m_83980_());
        FullscreenPass.draw(shader);
    }

    private static void setUniforms(RenderLevelStageEvent event) {
        setMatrix("u_InvProjMat", new Matrix4f(event.getProjectionMatrix()).invert());
        setMatrix("u_InvViewMat", new Matrix4f(RenderSystem.getInverseViewRotationMatrix()));

        Vec3 camera = event.getCamera().m_90583_();
        setVec3("u_CameraPos", (float) camera.f_82479_, (float) camera.f_82480_, (float) camera.f_82481_);

        // With no level loaded, the time falls back to 0.
        long tick = Minecraft.m_91087_().f_91073_ != null
                ? Minecraft.m_91087_().f_91073_.m_46467_()
                : 0L;
        setFloat("u_Time", tick + event.getPartialTick());
        // Render distance in chunks times 16 blocks: 12 chunks gives 192.
        setFloat("u_FarDistance", Minecraft.m_91087_().f_91066_.m_193772_() * 16.0F);
        setStacks(FogClientState.from(), FogClientState.target());
        setFields(camera);

        setFloat("u_Blend", FogClientState.interpolatedBlend(event.getPartialTick()));
    }

    private static void setStacks(FogStack from, FogStack target) {
        // When the stacks are equal, countA stays 0 and the from half is left zeroed, so only the
        // target layers count.
        boolean transitioning = !from.equals(target);
        // From layers fill the first RENDER_LAYERS slots; target layers follow them.
        float[] packed = new float[(RENDER_LAYERS * 2) * STRIDE];
        // From layers start at slot 0. Target layers start at slot 5, which is float offset 220.
        int countA = transitioning ? writeStack(packed, 0, from) : 0;
        int countB = writeStack(packed, RENDER_LAYERS, target);
        setInt("u_LayerCountA", countA);
        setInt("u_LayerCountB", countB);
        setFloatArray("u_Layers", packed);
    }

    private static int writeStack(float[] packed, int firstSlot, FogStack stack) {
        int slot = firstSlot;
        // A kept vanilla layer takes the first slot, leaving room for only four stack layers.
        // Stack layers beyond the cap are dropped.
        FogProfile vanilla = keepsVanillaFog(stack) ? VanillaFogState.asLayer() : null;
        if (vanilla != null) RadFogUniformData.writeLayer(packed, slot++ * STRIDE, vanilla);
        for (int i = 0; i < stack.size() && (slot - firstSlot) < RENDER_LAYERS; i++) {
            RadFogUniformData.writeLayer(packed, slot++ * STRIDE, stack.layer(i));
        }
        // Number of slots written, from 0 to RENDER_LAYERS.
        return slot - firstSlot;
    }

    /**
     * Vanilla fog is kept as an extra layer only while the client overrides vanilla fog and every
     * layer in the stack asks to add to it.
     */
    private static boolean keepsVanillaFog(FogStack stack) {
        // With the override on, an empty stack passes the loop and returns true, so vanilla fog
        // becomes its only layer.
        if (!FogClientState.overridesVanillaFog()) return false;
        for (int i = 0; i < stack.size(); i++) {
            if (stack.layer(i).vanilla() != FogProfile.Vanilla.ADD) return false;
        }
        return true;
    }

    private static void setFields(Vec3 camera) {
        // Each field uses one vec4 in each of the four arrays. writeFields returns how many it
        // filled, and that count goes to u_FieldCount.
        int max = RadFogUniformData.FIELDS;
        float[] positions = new float[max * 4];
        float[] sizes = new float[max * 4];
        float[] metadata = new float[max * 4];
        float[] colors = new float[max * 4];
        int count = RadFogUniformData.writeFields(
                FogFieldClientState.fields(),
                camera.f_82479_,
                camera.f_82480_,
                camera.f_82481_,
                positions,
                sizes,
                metadata,
                colors);
        setInt("u_FieldCount", count);
        setFloatArray("u_FieldPos", positions);
        setFloatArray("u_FieldSize", sizes);
        setFloatArray("u_FieldMeta", metadata);
        setFloatArray("u_FieldColor", colors);
    }

    public static boolean isShaderLoaded() { return shader != null; }

    public static void freeSceneCopy() {
        // Calls from other threads are queued on the render thread and return at once; the release
        // happens later.
        if (!RenderSystem.isOnRenderThread()) {
            RenderSystem.recordRenderCall(FogPostRenderer::freeSceneCopy);
            return;
        }
        if (sceneCopy != null) {
            // Clearing the reference makes the next render build a new copy through
            // SceneCopy.resize.
            sceneCopy.m_83930_();
            sceneCopy = null;
        }
    }

    private static void setFloat(String name, float value) {
        // Each setter does nothing when the shader is missing or does not declare the uniform, so
        // unknown names are skipped silently.
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) uniform.m_5985_(value);
    }

    private static void setInt(String name, int value) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) uniform.m_142617_(value);
    }

    private static void setVec3(String name, float x, float y, float z) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) uniform.m_5889_(x, y, z);
    }

    private static void setFloatArray(String name, float[] values) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) uniform.m_5941_(values);
    }

    private static void setMatrix(String name, Matrix4f value) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) uniform.m_5679_(value);
    }
}
