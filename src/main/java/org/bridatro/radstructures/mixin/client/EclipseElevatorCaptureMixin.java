/*
 * Hooks drawSky of the optional MegaPoiSky renderer; as a Pseudo mixin it is applied only when
 * that class is present. The second colorMask call is sent through ElevatorSkyTexture's consumer
 * check. Reaching the end of drawSky calls ElevatorSkyTexture.rendered, so the two hooks bracket a
 * single sky draw.
 */
package org.bridatro.radstructures.mixin.client;

import com.mojang.blaze3d.systems.RenderSystem;

import org.bridatro.radstructures.client.ElevatorSkyTexture;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Masks out the second color write of the MegaPoi sky pass while a composite consumer is
 * registered; otherwise the original color mask is applied.
 */
@Pseudo
@Mixin(targets = "org.bridatro.city.client.MegaPoiSky", remap = false)
public abstract class EclipseElevatorCaptureMixin {

    /**
     * Ordinal 1 selects the second colorMask call in drawSky, counting from zero. require = 1
     * makes Mixin report an error if that call cannot be found.
     */
    @Redirect(
            method = "drawSky",
            at = @At(value = "INVOKE",
                    target = "Lcom/mojang/blaze3d/systems/RenderSystem;colorMask(ZZZZ)V",
                    ordinal = 1),
            require = 1, remap = false
    )
    private static void radstructures$avoidDuplicateNativeComposite(boolean r, boolean g, boolean b, boolean a) {
        if (ElevatorSkyTexture.hasCompositeConsumer()) {
            // An all-false mask means the draw that follows writes nothing to any color channel.
            RenderSystem.colorMask(false, false, false, false);
        } else {
            RenderSystem.colorMask(r, g, b, a);
        }
    }

    @Inject(method = "drawSky", at = @At("TAIL"), require = 1, remap = false)
    private static void radstructures$markCompletedSky(CallbackInfo ci) {
        ElevatorSkyTexture.rendered();
    }
}
