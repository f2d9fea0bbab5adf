/*
 * Loads three shaders when the client registers shaders and keeps the instances in static fields,
 * which stay null until each load callback runs. The prepare methods run when a render type or the
 * overlay draw sets up, and write time and effect uniforms into the current instance, returning
 * silently if the shader is missing. All three are built with the same vertex format as the quads
 * drawn through them.
 */
package org.bridatro.radstructures.client.material;

import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.PortalEffect;

/** Loads the material shaders and feeds their animation uniforms. */
public final class MaterialShaders {
    private static final ResourceLocation PORTAL_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "portal_surface");
    private static final ResourceLocation LIQUID_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "quake_liquid");
    private static final ResourceLocation LIQUID_OVERLAY_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "liquid_overlay");

    @Nullable
    private static ShaderInstance portalShader;
    @Nullable
    private static ShaderInstance liquidShader;
    @Nullable
    private static ShaderInstance liquidOverlayShader;

    private MaterialShaders() {
    }

    /**
     * A failed load throws IOException out of this method, and the shaders after it in this order
     * are then not registered.
     */
    public static void register(RegisterShadersEvent event) throws IOException {
        event.registerShader(new ShaderInstance(event.getResourceProvider(), PORTAL_SHADER_ID,
                DefaultVertexFormat.f_85819_), shader -> portalShader = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(), LIQUID_SHADER_ID,
                DefaultVertexFormat.f_85819_), shader -> liquidShader = shader);
        event.registerShader(new ShaderInstance(event.getResourceProvider(), LIQUID_OVERLAY_SHADER_ID,
                DefaultVertexFormat.f_85819_), shader -> liquidOverlayShader = shader);
    }

    @Nullable
    public static ShaderInstance portalShader() {
        return portalShader;
    }

    @Nullable
    public static ShaderInstance liquidShader() {
        return liquidShader;
    }

    @Nullable
    public static ShaderInstance liquidOverlayShader() {
        return liquidOverlayShader;
    }

    public static void preparePortal(PortalEffect effect) {
        ShaderInstance shader = portalShader;
        if (shader == null) return;
        Minecraft minecraft = Minecraft.m_91087_();
        float time = animationTime(minecraft);
        // Expansion is pinned at 1; no partial expansion is passed from here.
        float progress = 1;

        setFloat(shader, "Time", time);
        // Portals pass the enum ordinal as Effect, whereas liquids pass their own effect code.
        setInt(shader, "Effect", effect.ordinal());
        setFloat(shader, "ExpansionFactor", progress);
        // Pulse swings between 0 and 1 at twice the time rate; at time 0.785 (about a quarter pi),
        // sin(1.571) is 1, giving the full 1.0.
        setFloat(shader, "PulseIntensity", 0.5F + 0.5F * (float) Math.sin(time * 2));
    }

    public static void prepareLiquid(LiquidMaterial material) {
        ShaderInstance shader = liquidShader;
        if (shader != null) {
            setFloat(shader, "Time", animationTime(Minecraft.m_91087_()));
            setInt(shader, "Effect", material.effect());
        }
    }

    public static void prepareLiquidOverlay(LiquidMaterial material) {
        ShaderInstance shader = liquidOverlayShader;
        if (shader != null) {
            setFloat(shader, "Time", animationTime(Minecraft.m_91087_()));
            setInt(shader, "Effect", material.effect());
        }
    }

    private static float animationTime(Minecraft minecraft) {
        // Without a level the clock reads 0. Otherwise the two values are summed and divided by
        // 20; for example, 40 + 0.5 gives 2.025, so the result grows by 1 for every 20 units of
        // the first value.
        return minecraft.f_91073_ == null ? 0 : (minecraft.f_91073_.m_46467_()
                + minecraft.m_91296_()) / 20;
    }

    private static void setFloat(ShaderInstance shader, String name, float value) {
        Uniform uniform = shader.m_173348_(name);
        // Uniforms the shader does not declare are skipped, so a shader source can omit Time or
        // Effect without errors.
        if (uniform != null) uniform.m_5985_(value);
    }

    private static void setInt(ShaderInstance shader, String name, int value) {
        Uniform uniform = shader.m_173348_(name);
        if (uniform != null) uniform.m_142617_(value);
    }
}
