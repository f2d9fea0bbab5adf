/*
 * Adjusts the Lost Cities city factor after it has been computed, and only when the dimension info
 * has no world attached. Depending on two config switches, it either zeroes the factor for chunks
 * that LostCitiesBiomeFix reports as outside the height limits, or scales it by that helper's
 * biome multiplier.
 */
package org.bridatro.radstructures.mixin;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.City;

import net.minecraft.util.Mth;

import org.bridatro.radstructures.config.RadStructuresConfig;
import org.bridatro.radstructures.worldgen.LostCitiesBiomeFix;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = City.class, remap = false)
public abstract class CityMixin {
    /**
     * When the city factor is computed without a world, apply the configured height limits
     * and biome multiplier to it.
     */
    @Inject(
            method = "getCityFactor",
            at = @At("TAIL"),
            cancellable = true
    )
    private static void radstructures$applyBiomeMultiplierWithoutWorld(ChunkCoord coordinate, IDimensionInfo dimensionInfo, LostCityProfile profile, CallbackInfoReturnable<Float> callback) {
        float grade = callback.getReturnValueF();
        // Factors at or below 0.0001 count as no city and are returned unchanged, which also skips
        // the helper calls for them.
        if (grade <= 0.0001F || dimensionInfo.getWorld() != null) {
            return;
        }

        // The height check wins: when it zeroes the factor, the multiplier branch is not reached,
        // even if that switch is on.
        if (RadStructuresConfig.fixLostCitiesHeightLimits
                && LostCitiesBiomeFix.isOutsideHeightLimits(coordinate, dimensionInfo, profile)) {
            callback.setReturnValue(0.0F);
        } else if (RadStructuresConfig.fixLostCitiesBiomeMultiplier) {
            float multiplier = LostCitiesBiomeFix.cityChanceMultiplier(coordinate, dimensionInfo, profile);
            // A multiplier of exactly 1 leaves the original return value in place.
            if (multiplier != 1.0F) {
                // The result is kept within 0 to 1. For example, grade 0.6 with multiplier 2.0
                // gives 1.0, and with multiplier 0.5 gives 0.3.
                callback.setReturnValue(Mth.m_14036_(grade * multiplier, 0.0F, 1.0F));
            }
        }
    }
}
