/*
 * Passes every face shade value the client level returns through FaceShade.grade before callers
 * receive it. Both overloads are covered: the Direction-based one and the one taking a normal
 * vector. Remap is turned off only for the normal-vector overload, whose name is not a remapped
 * vanilla name.
 */
package org.bridatro.radstructures.mixin.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.Direction;

import org.bridatro.radstructures.client.FaceShade;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {
    @Inject(method = "getShade(Lnet/minecraft/core/Direction;Z)F", at = @At("RETURN"), cancellable = true)
    private void radstructures$gradeDirectionShade(Direction direction, boolean shaded, CallbackInfoReturnable<Float> callback) {
        // The vanilla result is computed first, and this replaces it, so FaceShade.grade receives
        // the value the level would have returned.
        callback.setReturnValue(FaceShade.grade(callback.getReturnValueF()));
    }

    @Inject(method = "getShade(FFFZ)F", at = @At("RETURN"), cancellable = true, remap = false)
    private void radstructures$gradeNormalShade(float x, float y, float z, boolean shaded, CallbackInfoReturnable<Float> callback) {
        callback.setReturnValue(FaceShade.grade(callback.getReturnValueF()));
    }
}
