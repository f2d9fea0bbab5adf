/*
 * Turns an automatic Look into a one-layer FogStack and builds the small mist field used for
 * underground pockets. Haunted looks darken toward near-black as darkness rises, use a short range
 * and replace the vanilla fog once darkness is above zero. Other kinds add to the vanilla fog,
 * their density and opacity scaled by strength, with a ground slab at the given floor except for
 * ash.
 */
package org.bridatro.radstructures.fog;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public final class AtmosphereProfiles {
    private AtmosphereProfiles() {}

    /**
     * At darkness 1, the haunted color falls to about (0.004, 0.007, 0.012). Its far range is 84
     * minus 32 times strength, so a full-strength look gives 52.
     */
    public static FogStack stack(AtmosphereRules.Look look, int floor) {
        if (look.strength() <= 0.0F) {
            return FogStack.EMPTY;
        }

        AtmosphereRules.Kind kind = look.kind();
        float strength = look.strength();
        float dark = look.darkness();
        boolean haunted = kind == AtmosphereRules.Kind.HAUNTED;
        boolean wet = haunted || kind == AtmosphereRules.Kind.WETLAND
                || kind == AtmosphereRules.Kind.RIVER;
        boolean ash = kind == AtmosphereRules.Kind.ASH;
        FogProfileBuilder value = FogProfileBuilder.blank(ResourceLocation.fromNamespaceAndPath(
                "biohazardchanges", "atmosphere/" + kind.name().toLowerCase(Locale.ROOT)))
                .displayName("Biohazard " + kind.name().toLowerCase(Locale.ROOT))
                .vanilla(haunted && look.darknessStep() > 0
                        ? FogProfile.Vanilla.REPLACE : FogProfile.Vanilla.ADD)
                .distance(FogProfile.Distance.CYLINDRICAL)
                .color(haunted ? 0.50F + -0.496F * dark : ash ? 0.53F
                                : wet ? 0.64F : 0.60F,
                        haunted ? 0.56F + -0.553F * dark : ash ? 0.51F
                                : wet ? 0.71F : 0.65F,
                        haunted ? 0.53F + -0.51799995F * dark : ash ? 0.47F
                                : 0.72F)
                .range(haunted ? 6.0F : 12.0F, haunted ? 84.0F - 32.0F * strength : 256.0F)
                .density((haunted ? 0.012F + 0.018F * strength
                        : (wet ? 0.003F : 0.0045F) * strength))
                .opacity(haunted ? 0.94F : 0.60F * strength,
                        haunted ? 0.60F + 0.35F * dark : 0.30F * strength)
                .sky(FogProfile.Sky.MATCHED);
        if (!ash) {
            // Ash gets no ground layer.
            value.groundLayer(FogProfile.Layer.slab(
                    (haunted ? 0.035F : wet ? 0.010F : 0.006F) * strength,
                    floor, haunted ? 5.0F : wet ? 4.0F : 3.0F, 2.0F))
                    .heightStartDistance(6.0F);
        }
        return new FogStack(List.of(value.build()));
    }

    /**
     * Every pocket uses the same band shape and color. Only the density scales with strength, for
     * example 0.016 at 1.0. The shared group name gathers all pocket fields together.
     */
    public static FogField pocket(ResourceLocation id, Vec3 pos, float strength) {
        return FogField.horizontalBand(id, FogField.Operation.ADD, pos, 10.0F, 1.6F, 3.0F,
                0.016F * strength, 0.53F, 0.62F, 0.60F).withGroup("biohazard_sewer_mist");
    }
}
