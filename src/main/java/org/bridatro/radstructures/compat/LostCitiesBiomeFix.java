package org.bridatro.radstructures.compat;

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
import org.bridatro.radstructures.mixin.lostcities.WorldStyleAccessor;

/**
 * Lost Cities helpers: scales the city chance by the world style's city biome multipliers and checks a chunk's
 * surface height against the profile's city height limits.
 */
public final class LostCitiesBiomeFix {
    // Five samples across a chunk approximate its surface height without scanning every column.
    private static final int[][] SAMPLE_OFFSETS = {{1, 1}, {14, 1}, {1, 14}, {14, 14}, {8, 8}};
    /**
     * Caps memory. Past this size the whole map is dropped rather than evicting single chunks.
     */
    private static final int HEIGHT_CACHE_LIMIT = 16384;
    /**
     * Sampled surface height per chunk; cleared wholesale once it grows past {@link #HEIGHT_CACHE_LIMIT} entries
     * or when the running server changes.
     */
    private static final Map<ChunkCoord, Integer> HEIGHT_CACHE = new ConcurrentHashMap<>();
    /** Server whose worlds the entries in {@link #HEIGHT_CACHE} were sampled from. */
    private static volatile WeakReference<MinecraftServer> heightCacheServer = new WeakReference<>(null);

    private LostCitiesBiomeFix() {
    }

    /** Highest worldgen surface height over the sample points of the chunk, cached per chunk. */
    private static int chunkSurfaceHeight(ServerLevel dimensionWorld, ChunkCoord coord) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (heightCacheServer.get() != server) {
            HEIGHT_CACHE.clear();
            heightCacheServer = new WeakReference<>(server);
        }
        // The check runs before the insert, so the map can hold one entry over the limit, or more
        // with concurrent callers, until the next call clears it.
        if (HEIGHT_CACHE.size() > HEIGHT_CACHE_LIMIT) {
            HEIGHT_CACHE.clear();
        }
        return HEIGHT_CACHE.computeIfAbsent(coord, key -> {
            ServerChunkCache chunks = dimensionWorld.m_7726_();
            ChunkGenerator generator = chunks.m_8481_();
            RandomState randomState = chunks.m_214994_();
            // Shifting by 4 gives the chunk's lowest block coordinate, so chunk -1 starts at block
            // -16.
            int originX = key.chunkX() << 4;
            int originZ = key.chunkZ() << 4;
            // Starts at MIN_VALUE so the first sample always replaces it. The result is the
            // highest of the five samples.
            int height = Integer.MIN_VALUE;
            for (int[] offset : SAMPLE_OFFSETS) {
                height = Math.max(height, generator.m_214096_(originX + offset[0], originZ + offset[1],
                        Heightmap.Types.WORLD_SURFACE_WG, dimensionWorld, randomState));
            }
            return height;
        });
    }

    /**
     * Extra factor for the city-spawn chance: the value of the first city biome multiplier rule of the world style
     * that matches the biome at the chunk's center, or 1 when no rule matches or any lookup fails.
     */
    public static float cityChanceMultiplier(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        // Any exception yields the neutral 1, so a failing lookup never changes the chance.
        try {
            ServerLevel dimensionWorld = resolveLevel(provider);
            if (dimensionWorld == null) {
                return 1.0F;
            }

            WorldStyle style = AssetRegistries.WORLDSTYLES.get(dimensionWorld, profile.getWorldStyle());
            if (style == null) {
                return 1.0F;
            }

            List<Pair<Predicate<Holder<Biome>>, Float>> rules = ((WorldStyleAccessor) style).radstructures$getCityBiomeMultiplier();
            // No rules behaves the same as no match.
            if (rules == null || rules.isEmpty()) {
                return 1.0F;
            }

            // Sampled only after the rules are known to exist, so styles without rules never
            // compute a surface height.
            Holder<Biome> biome = sampleBiome(dimensionWorld, coord);
            if (biome == null) {
                return 1.0F;
            }

            // Rules are tried in list order, so the first matching predicate wins even if later
            // ones also match.
            for (Pair<Predicate<Holder<Biome>>, Float> rule : rules) {
                if (rule.getLeft().test(biome)) {
                    return rule.getRight();
                }
            }
            return 1.0F;
        } catch (Exception ignored) {
            return 1.0F;
        }
    }

    /**
     * True if the chunk's sampled surface height is outside the profile's city height limits. Defaults to false on
     * any lookup failure.
     */
    public static boolean isOutsideHeightLimits(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        try {
            ServerLevel dimensionWorld = resolveLevel(provider);
            if (dimensionWorld == null) {
                return false;
            }

            int height = chunkSurfaceHeight(dimensionWorld, coord);
            // Both limits are inclusive: a height equal to either limit counts as inside.
            return height < profile.CITY_MINHEIGHT || height > profile.CITY_MAXHEIGHT;
        } catch (Exception ignored) {
            // On failure the chunk is treated as within limits.
            return false;
        }
    }

    /**
     * Noise biome at the chunk's center, sampled at the chunk's surface height.
     */
    private static Holder<Biome> sampleBiome(ServerLevel dimensionWorld, ChunkCoord coord) {
        ServerChunkCache chunks = dimensionWorld.m_7726_();
        ChunkGenerator generator = chunks.m_8481_();
        RandomState randomState = chunks.m_214994_();

        // Adding 8 picks the chunk's center block on each axis.
        int x = (coord.chunkX() << 4) + 8;
        int z = (coord.chunkZ() << 4) + 8;
        int y = chunkSurfaceHeight(dimensionWorld, coord);
        // An arithmetic shift by 2 gives quarter-resolution coordinates that round down: block 8
        // gives 2 and block -1 gives -1.
        return generator.m_62218_().m_203407_(x >> 2, y >> 2, z >> 2, randomState.m_224579_());
    }

    private static ServerLevel resolveLevel(IDimensionInfo provider) {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        // Null when no server is running, and callers return their neutral result.
        return server == null ? null : server.m_129880_(provider.dimension());
    }
}
