/*
 * After each Iris program uniform update, uploads the rad fog values through a single
 * RadFogShaderBridge.Binding held by each ProgramUniforms instance.
 */
package org.bridatro.radstructures.mixin.client;

import org.bridatro.radstructures.client.RadFogShaderBridge;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Upload the fog uniforms whenever Iris updates a program's uniforms. */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.gl.program.ProgramUniforms", remap = false)
public abstract class RadFogProgramUniformsMixin {
    /**
     * Created on the first update and reused for every later one, so each program keeps its own
     * binding.
     */
    @Unique
    private RadFogShaderBridge.Binding radstructures$radfog;

    @Inject(method = "update", at = @At("RETURN"), remap = false)
    private void radstructures$uploadRadFog(CallbackInfo ci) {
        // The null check puts the binding's construction off until the first update, instead of
        // doing it when ProgramUniforms is constructed.
        if (radstructures$radfog == null) {
            radstructures$radfog = new RadFogShaderBridge.Binding();
        }
        radstructures$radfog.upload();
    }
}
