/*
 * Chooses the GL texture id an elevator samples for the sky. rendered stamps the current value of
 * the Iris frame counter. texture returns the sky render target's id only if that stamp matches
 * the present frame, so rendered must run earlier in the same frame; otherwise it returns a 1x1
 * texture made on first need. compositeConsumers records, for each shader pack, the dimensions
 * that registered a composite consumer, and logout clears the stamp and frees the fallback
 * texture.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.platform.NativeImage;

import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

import net.irisshaders.iris.Iris;
import net.irisshaders.iris.shaderpack.ShaderPack;
import net.irisshaders.iris.shaderpack.materialmap.NamespacedId;
import net.irisshaders.iris.uniforms.SystemTimeUniforms;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.lwjgl.opengl.GL11;
import org.bridatro.radstructures.mixin.client.MegaPoiSkyAccessor;

/**
 * Supplies the elevator with the sky render target when it was drawn this frame,
 * or a transparent 1x1 texture otherwise.
 */
public final class ElevatorSkyTexture {
    /**
     * Keys are weak, so the entry for a discarded shader pack can be dropped; each value holds
     * dimension ids.
     */
    private static final WeakHashMap<ShaderPack, Set<NamespacedId>> compositeConsumers =
            new WeakHashMap<>();
    /**
     * Starts at the lowest int, so no real frame count matches before rendered is called.
     */
    private static int lastFrame = Integer.MIN_VALUE;
    private static DynamicTexture transparent;

    private ElevatorSkyTexture() {
    }

    public static void registerCompositeConsumer() {
        Iris.getCurrentPack().ifPresent(pack ->
                compositeConsumers.computeIfAbsent(pack, ignored -> new HashSet<>())
                        .add(Iris.getCurrentDimension()));
    }

    public static boolean hasCompositeConsumer() {
        // When no pack is in use, there is no consumer, and the pack is not looked up.
        if (!Iris.isPackInUseQuick()) {
            return false;
        }
        return Iris.getCurrentPack().map(pack -> {
            var dimensions = compositeConsumers.get(pack);
            return dimensions != null && dimensions.contains(Iris.getCurrentDimension());
        }).orElse(false);
    }

    public static void rendered() {
        lastFrame = SystemTimeUniforms.COUNTER.getAsInt();
    }

    public static int texture() {
        if (lastFrame == SystemTimeUniforms.COUNTER.getAsInt()) {
            RenderTarget target = MegaPoiSkyAccessor.radstructures$getSkyBuffer();
            // A missing target, or an id of 0 or less, falls back to the 1x1 texture.
            if (target != null && target.m_83975_() > 0) {
                return target.m_83975_();
            }
        }
        if (transparent == null) {
            // Creating the texture rebinds it, so the previous binding is restored afterwards.
            int binding = GL11.glGetInteger(GL11.GL_TEXTURE_BINDING_2D);
            try {
                NativeImage pixels = new NativeImage(1, 1, false);
                // Setting the single pixel to 0 gives the transparent fallback.
                pixels.m_84988_(0, 0, 0);
                transparent = new DynamicTexture(pixels);
            } finally {
                GlStateManager._bindTexture(binding);
            }
        }
        return transparent.m_117963_();
    }

    public static void logout() {
        // Resetting the stamp prevents a stale frame match after rejoining, and closing the
        // texture lets the next texture call create a fresh one.
        lastFrame = Integer.MIN_VALUE;
        if (transparent != null) {
            transparent.close();
            transparent = null;
        }
    }
}
