/*
 * Runs after City.getCityFactor returns and adjusts its result only when the factor is above a
 * tiny threshold and the provider has no world. With the height fix enabled, a chunk outside the
 * height limits gets factor zero. Otherwise, with the biome fix enabled, the factor is scaled by a
 * biome multiplier and passed through Mth.m_14036_ with bounds 0 and 1.
 */
package org.bridatro.radstructures.mixin.lostcities;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.City;

import net.minecraft.util.Mth;

import org.bridatro.radstructures.RadStructuresConfig;
import org.bridatro.radstructures.compat.LostCitiesBiomeFix;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = City.class, remap = false)
public abstract class CityMixin {

    @Inject(method = "getCityFactor", at = @At("TAIL"), cancellable = true)
    private static void radstructures$applyBiomeMultiplierWithoutWorld(
            ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile,
            CallbackInfoReturnable<Float> cir) {
        float factor = cir.getReturnValue();
        // Factors at or below 0.0001 already mean no city and are left untouched.
        if (factor <= 0.0001f) return;
        if (provider.getWorld() != null) return;

        if (RadStructuresConfig.fixLostCitiesHeightLimits
                && LostCitiesBiomeFix.isOutsideHeightLimits(coord, provider, profile)) {
            cir.setReturnValue(0.0f);
            return;
        }

        if (RadStructuresConfig.fixLostCitiesBiomeMultiplier) {
            float multiplier = LostCitiesBiomeFix.cityChanceMultiplier(coord, provider, profile);
            // The return value is replaced only when the multiplier is not exactly 1; for example,
            // a factor of 0.6 with a multiplier of 0.5 passes 0.3 to Mth.m_14036_.
            if (multiplier != 1.0f) {
                cir.setReturnValue(Mth.m_14036_(factor * multiplier, 0.0f, 1.0f));
            }
        }
    }
}
