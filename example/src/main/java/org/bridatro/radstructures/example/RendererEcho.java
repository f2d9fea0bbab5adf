package org.bridatro.radstructures.example;

import java.io.PrintStream;
import java.util.Locale;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.FogType;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import org.joml.Vector3f;

/**
 * What the game's renderer sets up in each frame before the level is drawn, printed when it
 * changes: the light texture is updated (the mod's LightTextureMixin grades it), printed as
 * {@code [lightmap] no light RRGGBB, block 15 RRGGBB, sky 15 RRGGBB}; the fog colour and the sky
 * fog are set up for the camera, printed as {@code [fog] near N far F, colour R G B} from what
 * RenderSystem was given. The defaults are the clear sky's fog colour and sky fog from 0 to the
 * view distance; with the camera in a fluid of a mod, its type's client extensions change them
 * first; then ViewportEvent.ComputeFogColor and ViewportEvent.RenderFog are posted, and a
 * cancelled RenderFog sets its own distances, as Forge does.
 */
final class RendererEcho {
    /** The clear sky's fog colour, C0D8FF. */
    private static final Vector3f SKY_FOG = new Vector3f(0xC0 / 255.0F, 0xD8 / 255.0F, 0xFF / 255.0F);
    private String lightmap = "";
    private String fog = "";

    void frame(PrintStream out) {
        Minecraft minecraft = Minecraft.m_91087_();
        float partialTick = minecraft.m_91296_();
        LightTexture lightTexture = minecraft.f_91063_.m_109154_();
        lightTexture.m_109881_(partialTick);
        NativeImage pixels = lightTexture.lightPixels();
        String line = String.format(Locale.ROOT, "[lightmap] no light %s, block 15 %s, sky 15 %s",
                rgb(pixels.m_84985_(0, 0)), rgb(pixels.m_84985_(15, 0)), rgb(pixels.m_84985_(0, 15)));
        if (!line.equals(lightmap)) out.println(lightmap = line);

        Camera camera = minecraft.f_91063_.m_109153_();
        ClientLevel level = minecraft.f_91073_;
        BlockPos cell = BlockPos.m_274446_(camera.m_90583_());
        FluidState fluid = level.m_6425_(cell);
        boolean inFluid = !fluid.m_76178_() && camera.m_90583_().f_82480_ < cell.m_123342_() + fluid.m_76155_(level, cell);
        camera.setFluid(inFluid && fluid.m_205070_(FluidTags.f_13131_) ? FogType.WATER : FogType.NONE);
        IClientFluidTypeExtensions extensions = inFluid && fluid.m_76152_() instanceof ForgeFlowingFluid forge
                ? IClientFluidTypeExtensions.of(forge.getFluidType()) : null;
        int chunks = minecraft.f_91066_.m_193772_();
        float distance = chunks * 16.0F;

        Vector3f colour = new Vector3f(SKY_FOG);
        if (extensions != null) colour = extensions.modifyFogColor(camera, partialTick, level, chunks, 0.0F, colour);
        ViewportEvent.ComputeFogColor colourEvent = new ViewportEvent.ComputeFogColor(camera, partialTick,
                colour.x(), colour.y(), colour.z());
        MinecraftForge.EVENT_BUS.post(colourEvent);
        RenderSystem.setShaderFogColor(colourEvent.getRed(), colourEvent.getGreen(), colourEvent.getBlue());

        RenderSystem.setShaderFogStart(0.0F);
        RenderSystem.setShaderFogEnd(distance);
        if (extensions != null) {
            extensions.modifyFogRender(camera, FogRenderer.FogMode.FOG_SKY, distance, partialTick, 0.0F, distance,
                    FogShape.SPHERE);
        }
        ViewportEvent.RenderFog fogEvent = new ViewportEvent.RenderFog(FogRenderer.FogMode.FOG_SKY,
                camera.m_167685_(), camera, partialTick, 0.0F, distance, FogShape.SPHERE);
        if (MinecraftForge.EVENT_BUS.post(fogEvent)) {
            RenderSystem.setShaderFogStart(fogEvent.getNearPlaneDistance());
            RenderSystem.setShaderFogEnd(fogEvent.getFarPlaneDistance());
        }
        float[] fogColour = RenderSystem.getShaderFogColor();
        line = String.format(Locale.ROOT, "[fog] near %.1f far %.1f, colour %.2f %.2f %.2f",
                RenderSystem.getShaderFogStart(), RenderSystem.getShaderFogEnd(), fogColour[0], fogColour[1], fogColour[2]);
        if (!line.equals(fog)) out.println(fog = line);
    }

    /** A lightmap texel (0xAABBGGRR) as RRGGBB. */
    private static String rgb(int abgr) {
        return String.format(Locale.ROOT, "%02X%02X%02X", abgr & 0xFF, abgr >> 8 & 0xFF, abgr >> 16 & 0xFF);
    }
}
