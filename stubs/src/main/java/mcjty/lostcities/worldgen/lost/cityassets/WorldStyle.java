// Stand-in for Lost Cities' WorldStyle: a world style built from its data (only what this mod reads).
package mcjty.lostcities.worldgen.lost.cityassets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import mcjty.lostcities.worldgen.lost.regassets.CityBiomeMultiplier;
import mcjty.lostcities.worldgen.lost.regassets.WorldStyleRE;

import net.minecraft.core.Holder;
import net.minecraft.world.level.biome.Biome;

import org.apache.commons.lang3.tuple.Pair;

public class WorldStyle {
    /** In order: the first rule whose predicate matches a biome gives its multiplier. */
    private final List<Pair<Predicate<Holder<Biome>>, Float>> cityBiomeMultiplier = new ArrayList<>();

    public WorldStyle(WorldStyleRE object) {
        for (CityBiomeMultiplier rule : object.cityBiomeMultipliers()) {
            List<String> biomes = List.copyOf(rule.biomes());
            Predicate<Holder<Biome>> matches = biome -> biome.m_203543_()
                    .map(key -> biomes.contains(key.m_135782_().toString())).orElse(false);
            cityBiomeMultiplier.add(Pair.of(matches, rule.multiplier()));
        }
    }
}
