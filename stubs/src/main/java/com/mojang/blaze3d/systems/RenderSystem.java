// Stand-in for Minecraft's RenderSystem: no OpenGL; keeps the last shader, colour, texture, fog and switch state.
package com.mojang.blaze3d.systems;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix3f;

/**
 * Records the last shader supplier, colour, textures, fog and switch values in static fields,
 * without OpenGL and without Minecraft's render-thread assertions. Minecraft always queues a
 * recorded render call, but this stub runs it at once when called on the render thread. A texture
 * location is stored as given rather than resolved to a texture id, and a unit outside 0 to 11
 * throws rather than being ignored. defaultBlendFunc records nothing, whereas Minecraft sets the
 * blend function.
 */
public final class RenderSystem {
    private static Thread renderThread = Thread.currentThread();
    private static final Queue<Runnable> RECORDED = new ArrayDeque<>();
    private static Supplier<ShaderInstance> shader;
    private static final float[] SHADER_COLOR = {1.0F, 1.0F, 1.0F, 1.0F};
    private static final Object[] SHADER_TEXTURES = new Object[12];
    private static final float[] SHADER_FOG_COLOR = new float[3];
    private static float shaderFogStart;
    private static float shaderFogEnd = 1.0F;
    private static final boolean[] COLOR_MASK = {true, true, true, true};
    private static final Matrix3f INVERSE_VIEW_ROTATION = new Matrix3f();
    private static boolean blend;
    private static boolean depthTest;
    private static boolean cull = true;
    private static boolean depthMask = true;
    private static int depthFunc = 513;

    private RenderSystem() {
    }

    /** Makes the calling thread the render thread. */
    public static void initRenderThread() {
        renderThread = Thread.currentThread();
    }

    public static boolean isOnRenderThread() {
        return Thread.currentThread() == renderThread;
    }

    /** Runs the call now on the render thread; from another thread it waits for {@link #replayQueue}. */
    public static void recordRenderCall(Runnable call) {
        if (isOnRenderThread()) {
            call.run();
        } else {
            synchronized (RECORDED) {
                RECORDED.add(call);
            }
        }
    }

    /** Runs the calls recorded from other threads (the host calls this each frame on the render thread). */
    public static void replayQueue() {
        while (true) {
            Runnable call;
            synchronized (RECORDED) {
                call = RECORDED.poll();
            }
            if (call == null) {
                return;
            }
            call.run();
        }
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier;
    }

    public static ShaderInstance getShader() {
        return shader == null ? null : shader.get();
    }

    public static void setShaderColor(float red, float green, float blue, float alpha) {
        SHADER_COLOR[0] = red;
        SHADER_COLOR[1] = green;
        SHADER_COLOR[2] = blue;
        SHADER_COLOR[3] = alpha;
    }

    public static float[] getShaderColor() {
        return SHADER_COLOR.clone();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        SHADER_TEXTURES[unit] = texture;
    }

    public static void setShaderTexture(int unit, int textureId) {
        SHADER_TEXTURES[unit] = textureId;
    }

    /** The texture last set on the unit: a ResourceLocation, an Integer id, or null. */
    public static Object getShaderTexture(int unit) {
        return SHADER_TEXTURES[unit];
    }

    public static void setShaderFogColor(float red, float green, float blue) {
        SHADER_FOG_COLOR[0] = red;
        SHADER_FOG_COLOR[1] = green;
        SHADER_FOG_COLOR[2] = blue;
    }

    public static float[] getShaderFogColor() {
        return SHADER_FOG_COLOR.clone();
    }

    public static void setShaderFogStart(float start) {
        shaderFogStart = start;
    }

    public static float getShaderFogStart() {
        return shaderFogStart;
    }

    public static void setShaderFogEnd(float end) {
        shaderFogEnd = end;
    }

    public static float getShaderFogEnd() {
        return shaderFogEnd;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void depthMask(boolean write) {
        depthMask = write;
    }

    public static void depthFunc(int function) {
        depthFunc = function;
    }

    public static void colorMask(boolean red, boolean green, boolean blue, boolean alpha) {
        COLOR_MASK[0] = red;
        COLOR_MASK[1] = green;
        COLOR_MASK[2] = blue;
        COLOR_MASK[3] = alpha;
    }

    public static boolean[] colorMask() {
        return COLOR_MASK.clone();
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }

    public static boolean isCullEnabled() {
        return cull;
    }

    public static boolean isDepthMaskEnabled() {
        return depthMask;
    }

    public static int depthFunc() {
        return depthFunc;
    }

    public static void setInverseViewRotationMatrix(Matrix3f matrix) {
        INVERSE_VIEW_ROTATION.set(matrix);
    }

    public static Matrix3f getInverseViewRotationMatrix() {
        return INVERSE_VIEW_ROTATION;
    }
}
