/*
 * Passes fog state to shader-pack programs as uniforms. A Binding caches the uniform locations of
 * the GL program current when it is created. Binding.upload writes the values from frame(), which
 * builds at most one RadFogUniformData per Iris frame counter value and shares it across all
 * programs. A failure while building yields an empty snapshot and a single logged warning.
 */
package org.bridatro.radstructures.client;

import com.mojang.logging.LogUtils;

import java.util.HashMap;
import java.util.Map;

import net.irisshaders.iris.uniforms.CapturedRenderingState;
import net.irisshaders.iris.uniforms.SystemTimeUniforms;
import net.minecraft.client.Minecraft;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL20;

/** Feeds RadFog state to Iris shader-pack programs as uniforms. */
public final class RadFogShaderBridge {
    /**
     * Set after the first failure so the warning is logged only once per run.
     */
    private static boolean warned;
    /**
     * Starts at Integer.MIN_VALUE so the first frame() call always builds a snapshot.
     */
    private static int lastFrame = Integer.MIN_VALUE;
    private static RadFogUniformData snapshot = new RadFogUniformData();

    private RadFogShaderBridge() {
    }

    /** Per-program uniform location cache for the program current at creation. */
    public static final class Binding {
        /**
         * Declared before program and participating, whose initializers call location and so need
         * this map already created.
         */
        private final Map<String, Integer> locations = new HashMap<>();
        private final int program = GL11.glGetInteger(GL20.GL_CURRENT_PROGRAM);
        /**
         * Programs with neither bhRadActive nor bhRadNativeKeep are treated as not using the fog
         * uniforms, and upload does nothing for them.
         */
        private final boolean participating =
                location("bhRadActive") >= 0 || location("bhRadNativeKeep") >= 0;

        /**
         * Misses are cached as -1 too, so absent uniforms are queried from GL only once.
         */
        private int location(String name) {
            return locations.computeIfAbsent(
                    name, key -> GL20.glGetUniformLocation(program, key));
        }

        /**
         * glUniform calls act on the currently bound program, so this must run while the Binding's
         * program is bound.
         */
        public void upload() {
            if (!participating || program == 0) return;
            RadFogUniformData data = frame();
            scalar("bhRadActive", data.active);
            scalar("bhRadNativeKeep", data.nativeKeep);
            scalar("bhRadBlend", data.blend);
            scalar("bhRadTime", data.time);
            scalar("bhRadFarDistance", data.farDistance);
            integer("bhRadLayerCountA", data.countA);
            integer("bhRadLayerCountB", data.countB);
            integer("bhRadFieldCount", data.fieldCount);
            array("bhRadLayers", data.layers);
            array("bhRadFieldPos", data.positions);
            array("bhRadFieldSize", data.sizes);
            array("bhRadFieldMeta", data.metadata);
            array("bhRadFieldColor", data.colors);
            // Camera position is read fresh on each upload rather than stored in the per-frame
            // snapshot.
            int cameraLocation = location("bhRadCameraPos");
            if (cameraLocation >= 0) {
                Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();
                GL20.glUniform3f(
                        cameraLocation,
                        (float) camera.f_82479_,
                        (float) camera.f_82480_,
                        (float) camera.f_82481_);
            }
        }

        private void scalar(String key, float value) {
            int index = location(key);
            if (index >= 0) GL20.glUniform1f(index, value);
        }
        private void integer(String key, int value) {
            int index = location(key);
            if (index >= 0) GL20.glUniform1i(index, value);
        }
        private void array(String key, float[] values) {
            int index = location(key);
            if (index >= 0) GL20.glUniform1fv(index, values);
        }
    }

    private static RadFogUniformData frame() {
        int frame = SystemTimeUniforms.COUNTER.getAsInt();
        // Repeated calls within one Iris frame reuse the same snapshot, so every program sees
        // identical values.
        if (frame == lastFrame) return snapshot;
        lastFrame = frame;
        snapshot = new RadFogUniformData();
        Minecraft mc = Minecraft.m_91087_();
        // With no level loaded the fresh, empty snapshot is returned for the rest of this frame.
        if (mc.f_91073_ == null) return snapshot;
        try {
            Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
            float partial = CapturedRenderingState.INSTANCE.getTickDelta();
            snapshot = RadFogUniformData.pack(
                    FogClientState.from(),
                    FogClientState.target(),
                    FogFieldClientState.fields(partial),
                    FogClientState.interpolatedBlend(partial),
                    camera.f_82479_,
                    camera.f_82480_,
                    camera.f_82481_);
            snapshot.time = mc.f_91073_.m_46467_() + partial;
            // The m_193772_ option value is scaled by 16 per chunk, e.g. 12 gives 192.0.
            snapshot.farDistance =
                    mc.f_91066_.m_193772_() * 16.0F;
        } catch (RuntimeException failure) {
            // On failure an empty snapshot is kept for this frame, and the next frame tries again.
            snapshot = new RadFogUniformData();
            if (!warned) {
                warned = true;
                LogUtils.getLogger().warn(
                        "RadFog shader bridge unavailable; preserving shader-pack atmosphere",
                        failure);
            }
        }
        return snapshot;
    }
}
