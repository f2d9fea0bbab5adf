// Stand-in for Lost Cities' city biome multiplier setting: a city chance multiplier for some biomes.
package mcjty.lostcities.worldgen.lost.regassets;

import java.util.List;

/** biomes are biome ids such as "minecraft:desert". */
public record CityBiomeMultiplier(List<String> biomes, float multiplier) {
}
