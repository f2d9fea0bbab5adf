package org.bridatro.radstructures.client;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;
import com.lowdragmc.shimmer.client.shader.ShaderInjection;

import org.joml.Vector3f;

/**
 * Every Shimmer call lives behind this class so a missing Shimmer only means
 * this class never loads: {@link ShimmerCompat} checks the mod list first and
 * touches no Shimmer type otherwise.
 */
final class ShimmerHooks {
    private static final String DECLARE_MARKER = "//$shimmer_bloom_declare$";
    private static final String WRITE_MARKER = "//$shimmer_bloom_write$";
    private static final String DECLARATION = "layout (location = 1) out vec4 bloomColor;";
    /**
     * The written line reads fragColor and bloomStrength, which the shader source itself has to
     * declare.
     */
    private static final String WRITE = "bloomColor = vec4(fragColor.rgb * bloomStrength, 1.0);";

    private ShimmerHooks() {
    }

    static void registerLiquidBloom(String... shaderNames) {
        for (String shaderName : shaderNames) {
            // Each name registers on its own, so both the namespaced and bare forms receive the
            // injection.
            ShaderInjection.registerFSHInjection(shaderName, ShimmerHooks::injectBloom);
        }
    }

    /** Replaces the bloom markers with the bloom output; sources lacking either marker are left unchanged. */
    private static String injectBloom(String source) {
        // Replacing just one marker would declare an output never written or write one never
        // declared.
        if (source.contains(DECLARE_MARKER) && source.contains(WRITE_MARKER)) {
            return source
                    .replace(DECLARE_MARKER, DECLARATION)
                    .replace(WRITE_MARKER, WRITE);
        }
        return source;
    }

    static Object addLight(float x, float y, float z, float radius) {
        // The returned light is the handle that setLightColor and removeLight later cast back to
        // ColorPointLight.
        return LightManager.INSTANCE.addLight(new Vector3f(x, y, z), -1, radius);
    }

    static void setLightColor(Object handle, float red, float green, float blue, float alpha) {
        ColorPointLight light = (ColorPointLight) handle;
        light.setColor(red, green, blue, alpha);
        light.update();
    }

    static void removeLight(Object handle) {
        ((ColorPointLight) handle).remove();
    }
}
