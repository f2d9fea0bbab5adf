/*
 * Declares the key of the acid damage type and builds damage sources for it from a level's
 * registries.
 */
package org.bridatro.radstructures.fluid;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.Level;

/**
 * Damage types dealt by the mod's fluids, such as {@link #ACID}.
 */
public final class FluidDamageTypes {

    /**
     * Points at radstructures:acid in the damage type registry. A damage type with that id must
     * exist in the data for the lookup below to find it.
     */
    public static final ResourceKey<DamageType> ACID = ResourceKey.m_135785_(
            Registries.f_268580_,
            ResourceLocation.fromNamespaceAndPath("radstructures", "acid"));

    private FluidDamageTypes() {
    }

    /** Acid damage with no attacker. */
    public static DamageSource acid(Level level) {
        // The holder is looked up through the given level's registry access on each call, so the
        // source uses that level's registries.
        Holder.Reference<DamageType> type = level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(ACID);
        return new DamageSource(type);
    }
}
