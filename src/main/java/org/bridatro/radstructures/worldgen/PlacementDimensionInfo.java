package org.bridatro.radstructures.worldgen;

import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.ChunkHeightmap;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.LostCityTerrainFeature;
import mcjty.lostcities.worldgen.lost.cityassets.WorldStyle;
import mcjty.lostcities.worldgen.lost.regassets.WorldStyleRE;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeSource;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * A standalone {@link IDimensionInfo} for use during structure placement.
 *
 * <p>Unlike Lost Cities's real {@code DimensionInfo} (which is tied to a live level), this
 * snapshot is built from a {@link LostCityProfile}, the {@link RandomState}, a
 * {@link BiomeSource} and the {@link ChunkGenerator}.
 *
 * <p>Terrain-height queries are cached per chunk and sampled from the generator; without a
 * generator the profile's ground level is used.
 */
public class PlacementDimensionInfo implements IDimensionInfo {

    /** Synthetic dimension key reported by getType() and dimension(). */
    public static final ResourceKey<Level> DUMMY_DIMENSION = ResourceKey.m_135785_(
            Registries.f_256858_, ResourceLocation.fromNamespaceAndPath("radstructures", "placement_math"));

    /** Terrain heights are sampled at the four corners and the center of a chunk. */
    private static final int[][] SAMPLE_OFFSETS = {{1, 1}, {14, 1}, {1, 14}, {14, 14}, {8, 8}};

    /** Soft cap on cached chunk heightmaps. */
    private static final int HEIGHTMAP_CACHE_LIMIT = 16384;

    private final long seed;
    private final LostCityProfile profile;
    private final WorldStyle style;
    /**
     * One Random is shared by all callers, so the values drawn depend on call order across them.
     */
    private final Random random;
    /** May be null. */
    private final RandomState randomState;
    /** May be null. */
    private final BiomeSource biomeSource;
    /** May be null if no generator was captured. */
    private final ChunkGenerator generator;
    /** Null when there is no generator. */
    private final LevelHeightAccessor heightAccessor;
    /** Per-chunk heightmaps, built on demand from the generator. */
    private final Map<ChunkCoord, ChunkHeightmap> heightmaps = new ConcurrentHashMap<>();

    public PlacementDimensionInfo(long seed, LostCityProfile profile, RandomState randomState,
                                  BiomeSource biomeSource, ChunkGenerator generator) {
        this.seed = seed;
        this.profile = profile;
        this.randomState = randomState;
        this.biomeSource = biomeSource;
        this.generator = generator;
        // Built only when a generator exists; buildHeightmap uses it only in that case.
        this.heightAccessor = generator == null ? null
                : LevelHeightAccessor.m_186487_(generator.m_142062_(), generator.m_6331_());
        // A fixed "standard" world style with every option empty, the same whatever the profile.
        this.style = new WorldStyle(new WorldStyleRE(
                "standard",
                Optional.empty(), Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(),
                Collections.emptyList(), Optional.empty()));
        // Seeded from the world seed, so a fresh instance replays the same sequence for the same
        // seed.
        this.random = new Random(seed);
    }

    @Override
    public long getSeed() {
        return seed;
    }

    @Override
    public LostCityProfile getProfile() {
        return profile;
    }

    @Override
    public LostCityProfile getOutsideProfile() {
        return profile;
    }

    @Override
    public WorldStyle getWorldStyle() {
        return style;
    }

    @Override
    public Random getRandom() {
        return random;
    }

    @Override
    public ResourceKey<Level> getType() {
        // Every heightmap key carries this key, so only chunk X and Z tell cache entries apart.
        return DUMMY_DIMENSION;
    }

    @Override
    public ResourceKey<Level> dimension() {
        return DUMMY_DIMENSION;
    }

    /**
     * Biome at a world block position, sampled from the captured {@link BiomeSource} and
     * {@link RandomState}. Returns {@code null} if either is unavailable.
     */
    @Override
    public Holder<Biome> getBiome(BlockPos pos) {
        // Returns null rather than a default biome. The right shift floors, so block x 37 gives
        // quart 9 and x -1 gives -1.
        if (biomeSource == null || randomState == null) {
            return null;
        }
        // getNoiseBiome takes quart coordinates (>> 2).
        return biomeSource.m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2,
                randomState.m_224579_());
    }

    @Override
    public ChunkHeightmap getHeightmap(ChunkCoord coord) {
        // Past 16384 entries the whole cache is dropped, not just old entries. The size check and
        // the insert are not atomic, so the size can briefly exceed the limit, and a concurrent
        // clear may drop a fresh entry that is simply rebuilt later.
        if (heightmaps.size() > HEIGHTMAP_CACHE_LIMIT) {
            heightmaps.clear(); // bounded memory
        }
        return heightmaps.computeIfAbsent(coord, this::buildHeightmap);
    }

    /** Queries the real (noise-generated) terrain height at a few points of the chunk. */
    private ChunkHeightmap buildHeightmap(ChunkCoord coord) {
        // Starts from the profile's landscape type and ground level; the samples below then update
        // it.
        ChunkHeightmap heightmap = new ChunkHeightmap(profile.LANDSCAPE_TYPE, profile.GROUNDLEVEL);
        if (generator == null) {
            // Without a generator every chunk reports the same profile ground level.
            heightmap.update(profile.GROUNDLEVEL); // no real terrain available
            return heightmap;
        }
        // Chunk to block coordinates: chunk -2 starts at block -32. Offsets 1 to 14 keep all
        // samples inside that chunk's 16 blocks.
        int baseX = coord.chunkX() << 4;
        int baseZ = coord.chunkZ() << 4;
        for (int[] offset : SAMPLE_OFFSETS) {
            // The WORLD_SURFACE_WG heightmap is computed from noise, so no generated chunk is
            // needed.
            heightmap.update(generator.m_214096_(baseX + offset[0], baseZ + offset[1],
                    Heightmap.Types.WORLD_SURFACE_WG, this.heightAccessor, this.randomState));
        }
        return heightmap;
    }

    @Override
    public ChunkHeightmap getHeightmap(int chunkX, int chunkZ) {
        // Uses the dummy dimension key, matching every other entry in the cache.
        return getHeightmap(new ChunkCoord(getType(), chunkX, chunkZ));
    }

    // -- Methods that need a live world; no-op / null here. --
    @Override
    public void setWorld(WorldGenLevel world) {
    }

    @Override
    public WorldGenLevel getWorld() {
        // Callers must cope with having no world during placement.
        return null; // no WorldGenLevel exists at placement time
    }

    @Override
    public LostCityTerrainFeature getFeature() {
        return null;
    }
}
