// Stand-in for Minecraft's Level: only the members this mod calls.
package net.minecraft.world.level;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import javax.annotation.Nullable;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.ticks.LevelTickAccess;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraft.world.ticks.ScheduledTick;

/**
 * An in-memory world: chunks created on first use hold the block states and block entities; the
 * level keeps entities, game and day time, weather, rules, scheduled ticks and block-entity tickers.
 * ClientLevel and ServerLevel subclass it through the protected constructor.
 */
public class Level implements LevelAccessor, AutoCloseable {
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_,
            ResourceLocation.fromNamespaceAndPath("minecraft", "overworld"));
    private static final int MAX_HORIZONTAL = 30_000_000;
    private static final int MAX_RECORDED = 1024;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    private final ResourceKey<Level> dimension;
    /**
     * Every level gets these overworld values (sky light, floor at -64, 384 blocks tall) whatever
     * its dimension, whereas in Minecraft the nether and the end have their own types, without sky
     * light and with a floor at 0.
     */
    private final DimensionType dimensionType = new DimensionType(true, -64, 384, 0.0F);
    private final Long2ObjectOpenHashMap<LevelChunk> chunks = new Long2ObjectOpenHashMap<>();
    private final Map<BlockPos, Runnable> blockEntityTickers = new LinkedHashMap<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>();
    protected final LevelTicks<Fluid> fluidTicks = new LevelTicks<>();
    private final WorldBorder worldBorder = new WorldBorder();
    private final GameRules gameRules = new GameRules();
    private final RegistryAccess registryAccess = new RegistryAccess() {
    };
    private final Deque<PlayedSound> playedSounds = new ArrayDeque<>();
    private DamageSources damageSources;
    @Nullable
    private Consumer<BlockPos> blockUpdateListener;
    private long gameTime;
    private long dayTime;
    private long subTickCount;
    private boolean raining;
    private boolean thundering;

    /** A sound the level played, kept until the host drains it. */
    public record PlayedSound(@Nullable Player player, double x, double y, double z, SoundEvent sound,
                              SoundSource source, float volume, float pitch) {
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    @Override
    public boolean m_5776_() {
        return f_46443_;
    }

    @Override
    public DimensionType m_6042_() {
        return dimensionType;
    }

    @Override
    public int m_141928_() {
        return dimensionType.height();
    }

    @Override
    public int m_141937_() {
        return dimensionType.minY();
    }

    @Override
    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    /** damageSources */
    public DamageSources m_269111_() {
        if (damageSources == null) {
            damageSources = new DamageSources(m_9598_());
        }
        return damageSources;
    }

    @Override
    @Nullable
    public MinecraftServer m_7654_() {
        return null;
    }

    @Override
    public RandomSource m_213780_() {
        return f_46441_;
    }

    /** getGameRules */
    public GameRules m_46469_() {
        return gameRules;
    }

    @Override
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getDayTime */
    public long m_46468_() {
        return dayTime;
    }

    /** Host-level: sets the time of day (ticks, 0 = sunrise, 6000 = noon). */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    /** Host-level. */
    public void setDayTime(long dayTime) {
        this.dayTime = dayTime;
    }

    /** isRaining */
    public boolean m_46471_() {
        // Weather is a plain switch in this stub: Minecraft's isRaining reads a rain level that
        // fades over ticks, so here rain starts and stops at once.
        return raining;
    }

    /** isThundering */
    public boolean m_46470_() {
        return raining && thundering;
    }

    /** Host-level: sets the weather. */
    public void setWeather(boolean raining, boolean thundering) {
        this.raining = raining;
        this.thundering = thundering;
    }

    // ---- chunks and blocks ----

    @Override
    public LevelChunk m_6325_(int chunkX, int chunkZ) {
        return chunks.computeIfAbsent(ChunkPos.m_45589_(chunkX, chunkZ), key -> newChunk(new ChunkPos(chunkX, chunkZ)));
    }

    /** A block was set to another state; the server's level remembers it for saving. */
    protected void blockChanged(BlockPos pos) {
    }

    /** A chunk seen for the first time. */
    protected LevelChunk newChunk(ChunkPos pos) {
        return new LevelChunk(this, pos);
    }

    /** The chunks created so far. */
    protected Collection<LevelChunk> loadedChunks() {
        return chunks.values();
    }

    /** getChunkAt */
    public LevelChunk m_46745_(BlockPos pos) {
        return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
    }

    @Override
    public boolean m_7232_(int chunkX, int chunkZ) {
        // Any chunk within the horizontal limit (1,875,000 chunks either way) counts as present
        // here, since chunks are made on first access; Minecraft says yes only for loaded chunks.
        return Math.abs(chunkX) < MAX_HORIZONTAL >> 4 && Math.abs(chunkZ) < MAX_HORIZONTAL >> 4;
    }

    /** isInWorldBounds */
    public boolean m_46739_(BlockPos pos) {
        // Math.abs puts an x or z of -30,000,000 outside, while Minecraft's horizontal range runs
        // from -30,000,000 inclusive to 30,000,000 exclusive.
        return !m_151562_(pos.m_123342_()) && Math.abs(pos.m_123341_()) < MAX_HORIZONTAL && Math.abs(pos.m_123343_()) < MAX_HORIZONTAL;
    }

    /** isLoaded */
    public boolean m_46749_(BlockPos pos) {
        return m_46739_(pos) && m_46805_(pos);
    }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        if (m_151562_(pos.m_123342_())) {
            // Above or below the build height this gives plain air, where Minecraft gives void
            // air.
            return Blocks.f_50016_.m_49966_();
        }
        return m_46745_(pos).m_8055_(pos);
    }

    @Override
    public FluidState m_6425_(BlockPos pos) {
        return m_8055_(pos).m_60819_();
    }

    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        if (m_151562_(pos.m_123342_())) {
            return null;
        }
        BlockEntity blockEntity = m_46745_(pos).m_7702_(pos);
        return blockEntity == null || blockEntity.m_58901_() ? null : blockEntity;
    }

    /** removeBlockEntity */
    public void m_46747_(BlockPos pos) {
        if (!m_151562_(pos.m_123342_())) {
            m_46745_(pos).m_8114_(pos);
        }
    }

    @Override
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        return m_6933_(pos, state, flags, 512);
    }

    /**
     * setBlock: replaces the state; flag 1 tells the six neighbours, flag 2 sends the change to
     * clients, and unless flag 16 is set the neighbours reshape against the new state.
     */
    public boolean m_6933_(BlockPos pos, BlockState state, int flags, int updateLimit) {
        if (!m_46739_(pos)) {
            return false;
        }
        pos = pos.m_7949_();
        BlockState old = m_46745_(pos).m_6978_(pos, state, (flags & 64) != 0);
        if (old == null) {
            return false;
        }
        blockChanged(pos);
        if (m_8055_(pos) == state) {
            // Flag 4 is not checked: Minecraft skips this call on a client when flag 4 is set, but
            // here the listener hears every flag-2 change on either side.
            if ((flags & 2) != 0) {
                m_7260_(pos, old, state, flags);
            }
            if ((flags & 1) != 0) {
                m_46672_(pos, old.m_60734_());
            }
            if ((flags & 16) == 0 && updateLimit > 0) {
                // Only the six direct neighbours reshape; Minecraft also runs the old and new
                // states' indirect neighbour-shape updates at this point.
                updateNeighbourShapes(pos, state, flags & ~33, updateLimit - 1);
            }
        }
        return true;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** updateNeighborsAt: every neighbour's block hears that the block at pos changed. */
    public void m_46672_(BlockPos pos, Block source) {
        for (Direction direction : new Direction[] {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH}) {
            BlockPos neighbour = pos.m_121945_(direction);
            BlockState state = m_8055_(neighbour);
            state.m_60734_().m_6861_(state, this, neighbour, source, pos, false);
        }
    }

    /** updateNeighbourForOutputSignal: only comparators read a block's output signal, and this world has none. */
    public void m_46717_(BlockPos pos, Block source) {
    }

    private void updateNeighbourShapes(BlockPos pos, BlockState state, int flags, int updateLimit) {
        for (Direction direction : new Direction[] {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP}) {
            BlockPos neighbour = pos.m_121945_(direction);
            BlockState current = m_8055_(neighbour);
            BlockState updated = current.m_60734_().m_7417_(current, direction.m_122424_(), state, this, neighbour, pos);
            // A neighbour whose updated state is air is simply set in this stub, whereas Minecraft
            // breaks it on the server, with drops and effects, and leaves it unchanged on a
            // client.
            if (updated != current) {
                m_6933_(neighbour, updated, flags, updateLimit);
            }
        }
    }

    /** sendBlockUpdated: tells the host's listener, which brings the client's copy of the block up to date. */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        if (blockUpdateListener != null) {
            blockUpdateListener.accept(pos.m_7949_());
        }
    }

    /** Host-level: receives each position whose state or block-entity data is sent to clients. */
    public void setBlockUpdateListener(@Nullable Consumer<BlockPos> listener) {
        this.blockUpdateListener = listener;
    }

    /** Wires a block entity's ticker from its block's getTicker, or drops it once the block entity is gone. */
    public void updateBlockEntityTicker(BlockEntity blockEntity) {
        BlockPos pos = blockEntity.m_58899_();
        if (blockEntity.m_58901_()) {
            blockEntityTickers.remove(pos);
            return;
        }
        BlockState state = blockEntity.m_58900_();
        Runnable ticker = state.m_60734_() instanceof EntityBlock entityBlock ? ticker(entityBlock, state, blockEntity) : null;
        if (ticker == null) {
            blockEntityTickers.remove(pos);
        } else {
            blockEntityTickers.put(pos, ticker);
        }
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends BlockEntity> Runnable ticker(EntityBlock block, BlockState state, T blockEntity) {
        BlockEntityTicker<T> ticker = block.m_142354_(this, state, (BlockEntityType<T>) blockEntity.m_58903_());
        if (ticker == null) {
            return null;
        }
        return () -> {
            if (!blockEntity.m_58901_()) {
                ticker.m_155252_(this, blockEntity.m_58899_(), blockEntity.m_58900_(), blockEntity);
            }
        };
    }

    /** tickBlockEntities */
    public void m_46463_() {
        for (Runnable ticker : new ArrayList<>(blockEntityTickers.values())) {
            ticker.run();
        }
    }

    @Override
    public int m_6924_(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = m_6325_(x >> 4, z >> 4);
        LevelChunkSection[] sections = chunk.m_7103_();
        for (int index = sections.length - 1; index >= 0; index--) {
            if (sections[index].m_188008_()) {
                continue;
            }
            for (int localY = 15; localY >= 0; localY--) {
                if (type.m_64299_().test(sections[index].m_62982_(x & 15, localY, z & 15))) {
                    return (m_151568_(index) << 4) + localY + 1;
                }
            }
        }
        return m_141937_();
    }

    /** canSeeSky: nothing but air above. */
    public boolean m_45527_(BlockPos pos) {
        return pos.m_123342_() >= m_6924_(Heightmap.Types.WORLD_SURFACE_WG, pos.m_123341_(), pos.m_123343_());
    }

    /** The sky's darkening: 0 by day in clear weather, up to 11 at night. */
    private int skyDarken() {
        double sunHeight = Math.sin(Math.floorMod(dayTime, 24000L) / 24000.0 * 2.0 * Math.PI);
        double sun = 0.5 + 2.0 * Math.max(-0.25, Math.min(0.25, sunHeight));
        double weather = (1.0 - (raining ? 5.0 / 16.0 : 0.0)) * (1.0 - (m_46470_() ? 5.0 / 16.0 : 0.0));
        return (int) ((1.0 - sun * weather) * 11.0);
    }

    @Override
    public int m_46803_(BlockPos pos) {
        return dimensionType.hasSkyLight() && m_45527_(pos) ? 15 - skyDarken() : 0;
    }

    @Override
    public float m_7717_(Direction face, boolean shade) {
        if (!shade) {
            return 1.0F;
        }
        return switch (face) {
            case DOWN -> 0.5F;
            case UP -> 1.0F;
            case NORTH, SOUTH -> 0.8F;
            default -> 0.6F;
        };
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        // Always throws, whereas Minecraft's getBiome returns the biome at the position.
        throw new UnsupportedOperationException("Level " + dimension.m_135782_() + " has no biome source");
    }

    // ---- ticks ----

    @Override
    public LevelTickAccess<Block> m_183326_() {
        return blockTicks;
    }

    @Override
    public LevelTickAccess<Fluid> m_183324_() {
        return fluidTicks;
    }

    @Override
    public void m_186460_(BlockPos pos, Block block, int delay) {
        blockTicks.m_183393_(new ScheduledTick<>(block, pos.m_7949_(), gameTime + delay, subTickCount++));
    }

    @Override
    public void m_186469_(BlockPos pos, Fluid fluid, int delay) {
        fluidTicks.m_183393_(new ScheduledTick<>(fluid, pos.m_7949_(), gameTime + delay, subTickCount++));
    }

    /**
     * Host-level: one game tick of this level. Time advances, then the subclass's world ticks,
     * then entities and block entities tick.
     */
    public void tick() {
        gameTime++;
        // Day time advances on every tick here, while in Minecraft the doDaylightCycle rule can
        // stop it.
        dayTime++;
        tickWorld();
        for (Entity entity : new ArrayList<>(entities)) {
            if (!entity.m_213877_()) {
                entity.f_19797_++;
                entity.m_8119_();
            }
        }
        entities.removeIf(Entity::m_213877_);
        m_46463_();
    }

    /** What a side ticks beside entities and block entities; the server drains scheduled and random ticks here. */
    protected void tickWorld() {
    }

    // ---- entities ----

    /** addFreshEntity */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    /** Host-level: the entities in this level. */
    public List<Entity> getEntities() {
        return entities;
    }

    /** players */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof Player player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    // ---- sounds and particles ----

    @Override
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_6263_(player, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, sound, source, volume, pitch);
    }

    /** playSound at a point: recorded for the host. */
    public void m_6263_(@Nullable Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Sounds are only recorded, at most 1024 with the oldest dropped first; nothing reaches
        // players, unlike Minecraft's server level, which sends the sound to players nearby.
        if (playedSounds.size() >= MAX_RECORDED) {
            playedSounds.removeFirst();
        }
        playedSounds.addLast(new PlayedSound(player, x, y, z, sound, source, volume, pitch));
    }

    /** Host-level: the sounds played since the last call. */
    public List<PlayedSound> drainSounds() {
        List<PlayedSound> drained = new ArrayList<>(playedSounds);
        playedSounds.clear();
        return drained;
    }

    /** playLocalSound: heard only by this client; the client level plays it. */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
    }

    @Override
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
    }

    @Override
    public void close() {
        chunks.clear();
        entities.clear();
        blockEntityTickers.clear();
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + dimension.m_135782_() + "]";
    }
}
