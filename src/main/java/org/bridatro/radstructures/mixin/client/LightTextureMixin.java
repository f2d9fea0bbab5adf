package org.bridatro.radstructures.mixin.client;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;

import org.bridatro.radstructures.client.LightmapGrade;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(LightTexture.class)
public abstract class LightTextureMixin {
    /**
     * Grades the lightmap after vanilla has filled it and just before it is uploaded, so vanilla's
     * own pass (night vision, brightness, flashes) still runs first.
     */
    @Redirect(method = "m_109881_", at = @At(value = "INVOKE",
            target = "Lnet/minecraft/client/renderer/texture/DynamicTexture;m_117985_()V"))
    private void radstructures$gradeLightmap(DynamicTexture texture, float partialTick) {
        LightmapGrade.apply(texture.m_117991_(), partialTick);
        texture.m_117985_();
    }
}
