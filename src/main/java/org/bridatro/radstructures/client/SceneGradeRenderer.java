/*
 * Runs a fullscreen post pass once the level has been drawn. register stores the loaded shader in
 * a static field through its callback. On each event, render resizes and captures the scene copy,
 * uploads the projection, ambient-occlusion and grading uniforms, and passes the copy's m_83975_
 * and m_83980_ as DiffuseSampler and DepthSampler before FullscreenPass draws. The shader and the
 * scene copy are static state shared by all methods here. freeSceneCopy drops the copy while the
 * pass is switched off.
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
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public final class SceneGradeRenderer {
    private static final ResourceLocation SHADER_ID = ResourceLocation.fromNamespaceAndPath("radstructures", "scene_grade");
    @Nullable
    private static ShaderInstance shader;
    @Nullable
    private static TextureTarget sceneCopy;

    private SceneGradeRenderer() {
    }

    public static void register(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(event.getResourceProvider(), SHADER_ID, DefaultVertexFormat.f_85814_),
                loaded -> shader = loaded
        );
    }

    public static void render(RenderLevelStageEvent event) {
        // The handler sees every stage of the event but acts only on AFTER_LEVEL.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_LEVEL || shader == null) {
            return;
        }

        // If either config switch is off, the copy is freed so no target is kept while the pass is
        // idle.
        if (!RadStructuresClientConfig.scenePostActive() || !RadStructuresClientConfig.allowScenePostPass()) {
            freeSceneCopy();
            return;
        }

        Minecraft minecraft = Minecraft.m_91087_();
        RenderTarget main = minecraft.m_91385_();
        // The result is assigned back because resize may return a new target or null.
        sceneCopy = SceneCopy.resize(sceneCopy, main);
        if (sceneCopy == null) {
            return;
        }

        // The capture happens before the samplers are set, so the shader reads this frame's scene.
        SceneCopy.capture(main, sceneCopy);
        setUniforms(event);
        shader.m_173350_("DiffuseSampler", sceneCopy.m_83975_());
        shader.m_173350_("DepthSampler", sceneCopy.m_83980_());
        FullscreenPass.draw(shader);
    }

    private static void setUniforms(RenderLevelStageEvent event) {
        // The event's matrix is copied, and the inverse is taken from a second copy, so neither
        // projection nor the event's matrix is changed by invert.
        Matrix4f projection = new Matrix4f(event.getProjectionMatrix());
        setMatrix("u_ProjMat", projection);
        setMatrix("u_InvProjMat", new Matrix4f(projection).invert());

        boolean occlusion = RadStructuresClientConfig.ambientOcclusion;
        // Turning ambient occlusion off sends a strength of zero; radius, samples, bias and
        // distance are still uploaded.
        setFloat("u_AoStrength", occlusion ? RadStructuresClientConfig.aoStrength : 0.0F);
        setFloat("u_AoRadius", RadStructuresClientConfig.aoRadius);
        setInt("u_AoSamples", RadStructuresClientConfig.aoSamples);
        setFloat("u_AoBias", RadStructuresClientConfig.aoBias);
        setFloat("u_AoMaxDistance", RadStructuresClientConfig.aoMaxDistance);

        // The grading flag only zeroes vignette strength and grade strength. Lift, gain, gamma,
        // saturation and contrast are always sent.
        boolean grading = RadStructuresClientConfig.colorGrading;
        // Lift and gain are packed 0xRRGGBB ints split into 0–1 floats, so 0x336699 gives (0.2,
        // 0.4, 0.6).
        setVec3("u_Lift", red(RadStructuresClientConfig.gradeLift), green(RadStructuresClientConfig.gradeLift), blue(RadStructuresClientConfig.gradeLift));
        setVec3("u_Gain", red(RadStructuresClientConfig.gradeGain), green(RadStructuresClientConfig.gradeGain), blue(RadStructuresClientConfig.gradeGain));
        setFloat("u_Gamma", RadStructuresClientConfig.gradeGamma);
        setFloat("u_Saturation", RadStructuresClientConfig.gradeSaturation);
        setFloat("u_Contrast", RadStructuresClientConfig.gradeContrast);
        setFloat("u_VignetteStrength", grading ? RadStructuresClientConfig.vignetteStrength : 0.0F);
        setFloat("u_VignetteRadius", RadStructuresClientConfig.vignetteRadius);
        setFloat("u_GradeStrength", grading ? RadStructuresClientConfig.gradeStrength : 0.0F);
    }

    public static void freeSceneCopy() {
        // When called off the render thread, the call is queued with recordRenderCall and reruns
        // itself there, so m_83930_ runs only on the render thread.
        if (!RenderSystem.isOnRenderThread()) {
            RenderSystem.recordRenderCall(SceneGradeRenderer::freeSceneCopy);
            return;
        }

        if (sceneCopy != null) {
            sceneCopy.m_83930_();
            sceneCopy = null;
        }
    }

    private static float red(int rgb) {
        // Shifts the channel into the low byte and masks it: 0xFF8000 gives red 1.0 and green
        // 128/255 ≈ 0.502.
        return (rgb >> 16 & 255) / 255.0F;
    }

    private static float green(int rgb) {
        return (rgb >> 8 & 255) / 255.0F;
    }

    private static float blue(int rgb) {
        return (rgb & 255) / 255.0F;
    }

    private static void setFloat(String name, float value) {
        // Each setter does nothing when the shader is null or m_173348_ gives null for the name,
        // so missing uniforms are skipped without error.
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

    private static void setMatrix(String name, Matrix4f matrix) {
        Uniform uniform = shader != null ? shader.m_173348_(name) : null;
        if (uniform != null) {
            uniform.m_5679_(matrix);
        }
    }
}
