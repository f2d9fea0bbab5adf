/*
 * Supplies two checks for Lost Cities city placement: a city-chance multiplier chosen by the biome
 * at a chunk's surface, and whether that surface lies outside the profile's city height range.
 * Both find the server level for the dimension and compute their answer from its chunk generator
 * and random state. On missing data or any exception they fall back to a neutral answer, 1.0 or
 * false. Surface heights are cached per chunk in a shared concurrent map, which is cleared when
 * the current server instance changes or when the map grows past its limit.
 */
package org.bridatro.radstructures.worldgen;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.lost.cityassets.AssetRegistries;
import mcjty.lostcities.worldgen.lost.cityassets.WorldStyle;

import net.minecraft.core.Holder;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.apache.commons.lang3.tuple.Pair;
import org.bridatro.radstructures.mixin.WorldStyleAccessor;

public final class LostCitiesBiomeFix {

    /**
     * Five columns per chunk: one set a block in from each corner, plus the centre.
     */
    private static final int[][] SAMPLE_OFFSETS = {
            {1, 1}, {14, 1}, {1, 14}, {14, 14}, {8, 8}
    };

    /**
     * Once the cache holds more than this many entries it is emptied whole rather than trimmed, so
     * the only cost is recomputing heights.
     */
    private static final int HEIGHT_CACHE_LIMIT = 16384;
    private static final Map<ChunkCoord, Integer> HEIGHT_CACHE = new ConcurrentHashMap<>();
    /**
     * Held weakly so the cache tracking never keeps a stopped server alive; comparing against it
     * lets a new world start with an empty cache.
     */
    private static volatile WeakReference<MinecraftServer> heightCacheServer = new WeakReference<>(null);

    private LostCitiesBiomeFix() {
    }

    public static float cityChanceMultiplier(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        try {
            ServerLevel level = resolveLevel(provider);
            if (level == null) {
                return 1.0f;
            }

            // The world style named by the profile carries the biome rules, which are read through
            // a mixin accessor.
            WorldStyle style = AssetRegistries.WORLDSTYLES.get(level, profile.getWorldStyle());
            if (style == null) {
                return 1.0f;
            }

            List<Pair<Predicate<Holder<Biome>>, Float>> rules =
                    ((WorldStyleAccessor) style).radstructures$getCityBiomeMultiplier();
            if (rules == null || rules.isEmpty()) {
                return 1.0f;
            }

            Holder<Biome> biome = sampleBiome(level, coord);
            if (biome == null) {
                return 1.0f;
            }

            // Rules are ordered and the first predicate that accepts the biome wins. For example,
            // rules [ocean→0.0, plains→2.0] give 2.0 in plains and 1.0 in a biome that neither
            // rule matches.
            for (Pair<Predicate<Holder<Biome>>, Float> rule : rules) {
                if (rule.getLeft().test(biome)) {
                    return rule.getRight();
                }
            }
            return 1.0f;

        } catch (Exception ex) {
            return 1.0f;
        }
    }

    public static boolean isOutsideHeightLimits(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        try {
            ServerLevel level = resolveLevel(provider);
            if (level == null) {
                return false;
            }

            int height = chunkSurfaceHeight(level, coord);
            // Both bounds are inclusive: a height equal to CITY_MINHEIGHT or CITY_MAXHEIGHT counts
            // as inside the limits.
            return height < profile.CITY_MINHEIGHT || height > profile.CITY_MAXHEIGHT;

        } catch (Exception ex) {
            return false;
        }
    }

    private static ServerLevel resolveLevel(IDimensionInfo provider) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Runs on every lookup, so the cache is reset before it is read whenever a different
        // server is current.
        if (server != null && heightCacheServer.get() != server) {
            HEIGHT_CACHE.clear();
            heightCacheServer = new WeakReference<>(server);
        }
        return server == null ? null : server.m_129880_(provider.dimension());
    }

    private static Holder<Biome> sampleBiome(ServerLevel level, ChunkCoord coord) {
        ServerChunkCache chunkSource = level.m_7726_();
        ChunkGenerator generator = chunkSource.m_8481_();
        RandomState randomState = chunkSource.m_214994_();

        // Centre block of the chunk: chunk 3 gives 3·16+8 = 56, which becomes quart 14 below. The
        // height is the cached surface value, so the biome is the one at the surface.
        int x = (coord.chunkX() << 4) + 8;
        int z = (coord.chunkZ() << 4) + 8;
        int y = chunkSurfaceHeight(level, coord);

        // Biome lookups use quart (4-block) coordinates
        return generator.m_62218_().m_203407_(
                x >> 2, y >> 2, z >> 2, randomState.m_224579_()
        );
    }

    private static int chunkSurfaceHeight(ServerLevel level, ChunkCoord coord) {
        if (HEIGHT_CACHE.size() > HEIGHT_CACHE_LIMIT) {
            HEIGHT_CACHE.clear();
        }
        // Each chunk is computed once per cache lifetime, from the WORLD_SURFACE_WG heightmap at
        // the five sample columns.
        return HEIGHT_CACHE.computeIfAbsent(coord, c -> {
            ServerChunkCache chunkSource = level.m_7726_();
            ChunkGenerator generator = chunkSource.m_8481_();
            RandomState randomState = chunkSource.m_214994_();

            int baseX = c.chunkX() << 4;
            int baseZ = c.chunkZ() << 4;
            int max = Integer.MIN_VALUE;
            // Because the maximum is kept, one raised column makes the whole chunk count as that
            // high.
            for (int[] offset : SAMPLE_OFFSETS) {
                max = Math.max(max, generator.m_214096_(
                        baseX + offset[0], baseZ + offset[1],
                        Heightmap.Types.WORLD_SURFACE_WG,
                        level, randomState
                ));
            }
            return max;
        });
    }
}
