/*
 * A mixin accessor that exposes the cityBiomeMultiplier list of Lost Cities' WorldStyle, which
 * pairs biome predicates with float multipliers, so that other mod code can read it directly.
 */
package org.bridatro.radstructures.mixin.lostcities;

import java.util.List;
import java.util.function.Predicate;

import mcjty.lostcities.worldgen.lost.cityassets.WorldStyle;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

import org.apache.commons.lang3.tuple.Pair;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = WorldStyle.class, remap = false)
public interface WorldStyleAccessor {
    @Accessor("cityBiomeMultiplier")
    List<Pair<Predicate<Holder<Biome>>, Float>> radstructures$getCityBiomeMultiplier();
}
