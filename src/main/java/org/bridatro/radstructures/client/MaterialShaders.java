/*
 * Loads seven custom shader programs while shaders are being registered and keeps each in a
 * nullable static slot. Before a draw, it writes that shader's uniforms from the block's effect or
 * from a liquid material. Liquid callers get the blended or the plain program depending on the
 * material's translucency. Each prepare method does nothing while its program slot is still null.
 * The light-shaft path takes two calls: setLightShaftFrame stores a depth texture and a soft
 * distance, and prepareLightShaft later copies them into the shader along with the screen size and
 * clip planes.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;

import java.io.IOException;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.event.RegisterShadersEvent;

import org.jetbrains.annotations.Nullable;
import org.bridatro.radstructures.block.PortalEffect;

/** Registers the RadStructures material shaders and sets their per-frame uniforms. */
public final class MaterialShaders {
    /**
     * Each ID names a shader resource in the radstructures namespace. The liquid and
     * liquid-overlay kinds each have a plain and a blended program.
     */
    private static final ResourceLocation PORTAL_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "portal_surface");
    private static final ResourceLocation LIQUID_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "quake_liquid");
    private static final ResourceLocation LIQUID_BLENDED_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "quake_liquid_blended");
    private static final ResourceLocation LIQUID_OVERLAY_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "liquid_overlay");
    private static final ResourceLocation LIQUID_OVERLAY_BLENDED_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "liquid_overlay_blended");
    private static final ResourceLocation PORTAL_OVERLAY_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "portal_overlay");
    private static final ResourceLocation LIGHT_SHAFT_SHADER_ID =
            ResourceLocation.fromNamespaceAndPath("radstructures", "light_shaft");

    /**
     * Filled by the registration callbacks in register and null until then; the prepare methods
     * treat null as a reason to skip.
     */
    @Nullable
    private static ShaderInstance portalShader;

    @Nullable
    private static ShaderInstance liquidShader;

    @Nullable
    private static ShaderInstance liquidBlendedShader;

    @Nullable
    private static ShaderInstance liquidOverlayShader;

    @Nullable
    private static ShaderInstance liquidOverlayBlendedShader;

    @Nullable
    private static ShaderInstance portalOverlayShader;

    @Nullable
    private static ShaderInstance lightShaftShader;

    /**
     * Per-frame light-shaft inputs, written by setLightShaftFrame and read by prepareLightShaft.
     * Both start at zero, so a shaft prepared before any frame call sends a soft distance of 0.
     */
    private static int lightShaftDepthTexture;
    private static float lightShaftSoftDistance;

    private MaterialShaders() {
    }

    /**
     * Builds each ShaderInstance eagerly and hands it to the event with a callback that stores it
     * in its slot. An IOException from any constructor leaves the method, so the later programs
     * are not registered.
     */
    public static void register(RegisterShadersEvent event) throws IOException {
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(), PORTAL_SHADER_ID, DefaultVertexFormat.f_85819_
                ),
                shader -> portalShader = shader
        );
        // The four liquid programs share f_85820_, while the portal, portal overlay and
        // light-shaft programs use f_85819_.
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(), LIQUID_SHADER_ID, DefaultVertexFormat.f_85820_
                ),
                shader -> liquidShader = shader
        );
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(), LIQUID_BLENDED_SHADER_ID, DefaultVertexFormat.f_85820_
                ),
                shader -> liquidBlendedShader = shader
        );
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(), LIQUID_OVERLAY_SHADER_ID, DefaultVertexFormat.f_85820_
                ),
                shader -> liquidOverlayShader = shader
        );
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(), LIQUID_OVERLAY_BLENDED_SHADER_ID, DefaultVertexFormat.f_85820_
                ),
                shader -> liquidOverlayBlendedShader = shader
        );
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(), PORTAL_OVERLAY_SHADER_ID, DefaultVertexFormat.f_85819_
                ),
                shader -> portalOverlayShader = shader
        );
        event.registerShader(
                new ShaderInstance(
                        event.getResourceProvider(), LIGHT_SHAFT_SHADER_ID, DefaultVertexFormat.f_85819_
                ),
                shader -> lightShaftShader = shader
        );
    }

    @Nullable
    public static ShaderInstance portalShader() {
        return portalShader;
    }

    @Nullable
    public static ShaderInstance liquidShader(LiquidMaterial material) {
        // A translucent material gets the blended program and an opaque one gets the plain
        // program. Either result may be null before registration.
        return material.translucent() ? liquidBlendedShader : liquidShader;
    }

    @Nullable
    public static ShaderInstance liquidOverlayShader(LiquidMaterial material) {
        // Makes the same translucency choice as liquidShader, applied to the overlay pair.
        return material.translucent() ? liquidOverlayBlendedShader : liquidOverlayShader;
    }

    @Nullable
    public static ShaderInstance portalOverlayShader() {
        return portalOverlayShader;
    }

    @Nullable
    public static ShaderInstance lightShaftShader() {
        return lightShaftShader;
    }

    public static void preparePortal(PortalEffect effect) {
        if (portalShader == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        float time = animationTime(minecraft);
        // Effect is the enum ordinal, so reordering the PortalEffect constants changes the number
        // the shader receives.
        setFloat(portalShader, "Time", time);
        setInt(portalShader, "Effect", effect.ordinal());
        setFloat(portalShader, "ExpansionFactor", 1.0F);
        // PulseIntensity swings between 0 and 1 with a period of pi seconds. At time 0 it is 0.5,
        // and at time pi/4 (about 0.785 s) it peaks at 1.
        setFloat(portalShader, "PulseIntensity", 0.5F + 0.5F * (float) Math.sin(time * 2.0F));
    }

    public static void preparePortalOverlay(PortalEffect effect) {
        if (portalOverlayShader == null) {
            return;
        }
        // Sends the same uniforms as preparePortal, so at a given time the surface and its overlay
        // pulse in step.
        float time = animationTime(Minecraft.m_91087_());
        setFloat(portalOverlayShader, "Time", time);
        setInt(portalOverlayShader, "Effect", effect.ordinal());
        setFloat(portalOverlayShader, "ExpansionFactor", 1.0F);
        setFloat(portalOverlayShader, "PulseIntensity", 0.5F + 0.5F * (float) Math.sin(time * 2.0F));
    }

    public static void prepareLiquid(LiquidMaterial material) {
        // Resolves the program through liquidShader, so the uniforms land on the same variant the
        // translucency choice picks for drawing.
        ShaderInstance shader = liquidShader(material);
        if (shader != null) {
            setFloat(shader, "Time", animationTime(Minecraft.m_91087_()));
            setInt(shader, "Effect", material.effect());
            setFloat(shader, "BloomStrength", material.bloomStrength());
            setInt(shader, "Emissive", material.emissive() ? 1 : 0);
        }
    }

    public static void prepareLiquidOverlay(LiquidMaterial material) {
        ShaderInstance shader = liquidOverlayShader(material);
        if (shader != null) {
            setFloat(shader, "Time", animationTime(Minecraft.m_91087_()));
            setInt(shader, "Effect", material.effect());
            // The overlay always sends zero bloom, whatever the material's bloomStrength is.
            setFloat(shader, "BloomStrength", 0.0F);
            setInt(shader, "Emissive", material.emissive() ? 1 : 0);
        }
    }

    public static void setLightShaftFrame(int depthTexture, float softDistance) {
        lightShaftDepthTexture = depthTexture;
        // A zero depth texture forces the distance to 0; for example, setLightShaftFrame(0, 4.0F)
        // stores 0.0F.
        lightShaftSoftDistance = depthTexture == 0 ? 0.0F : softDistance;
    }

    public static void prepareLightShaft() {
        if (lightShaftShader == null) {
            return;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        // Call this after setLightShaftFrame for the current frame; otherwise the previous frame's
        // texture and distance are sent.
        setFloat(lightShaftShader, "Time", animationTime(minecraft));
        setFloat(lightShaftShader, "SoftDistance", lightShaftSoftDistance);
        RenderTarget main = minecraft.m_91385_();
        setVec2(lightShaftShader, "ScreenSize", main.f_83915_, main.f_83916_);
        // The near plane is a constant 0.05, while the far plane is read on each call from
        // f_91063_.m_172790_().
        setFloat(lightShaftShader, "NearPlane", 0.05F);
        setFloat(lightShaftShader, "FarPlane", minecraft.f_91063_.m_172790_());
        // The stored texture value is passed under DepthSampler as given, including zero.
        lightShaftShader.m_173350_("DepthSampler", lightShaftDepthTexture);
    }

    /** Seconds of level game time, interpolated by the partial tick; zero without a level. */
    private static float animationTime(Minecraft minecraft) {
        if (minecraft.f_91073_ == null) {
            return 0.0F;
        }
        // Adds the partial tick to the game time and divides by 20 ticks per second. For example,
        // tick 200 with a partial tick of 0.5 gives 200.5 / 20 = 10.025 seconds.
        return (minecraft.f_91073_.m_46467_() + minecraft.m_91296_()) / 20.0F;
    }

    private static void setFloat(ShaderInstance shader, String name, float value) {
        // A null lookup is skipped, so a program can omit a uniform that the others use, such as
        // BloomStrength, without failing.
        Uniform uniform = shader.m_173348_(name);
        if (uniform != null) {
            uniform.m_5985_(value);
        }
    }

    private static void setVec2(ShaderInstance shader, String name, float x, float y) {
        Uniform uniform = shader.m_173348_(name);
        if (uniform != null) {
            uniform.m_7971_(x, y);
        }
    }

    private static void setInt(ShaderInstance shader, String name, int value) {
        Uniform uniform = shader.m_173348_(name);
        if (uniform != null) {
            uniform.m_142617_(value);
        }
    }
}
