/*
 * Runs after Iris has added its composite-pass samplers. Only when the holder already declares a
 * sampler named bhElevatorSky does it bind that name to ElevatorSkyTexture's texture and register
 * a composite consumer. That registration is what the hasCompositeConsumer check in the MegaPoiSky
 * colorMask hook tests.
 */
package org.bridatro.radstructures.mixin.client;

import net.irisshaders.iris.gl.sampler.SamplerHolder;
import net.irisshaders.iris.targets.RenderTargets;

import org.bridatro.radstructures.client.ElevatorSkyTexture;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Adds the elevator sky texture as a dynamic Iris composite sampler when the shader pack
 * declares it, and registers the composite consumer.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.samplers.IrisSamplers", remap = false)
public abstract class EclipseElevatorSamplerMixin {

    @Inject(method = "addCompositeSamplers", at = @At("TAIL"), require = 1, remap = false)
    private static void radstructures$addElevatorSky(SamplerHolder samplers, RenderTargets targets,
                                                     CallbackInfo ci) {
        if (samplers.hasSampler("bhElevatorSky")) {
            // The texture is passed as a method reference, so Iris fetches the value when it needs
            // it instead of the value being fixed at this call.
            samplers.addDynamicSampler(ElevatorSkyTexture::texture,
                    new String[]{"bhElevatorSky"});
            ElevatorSkyTexture.registerCompositeConsumer();
        }
    }
}
