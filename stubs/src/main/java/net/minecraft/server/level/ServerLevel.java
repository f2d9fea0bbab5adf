// Stand-in for Minecraft's ServerLevel: only the members this mod calls.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.Vec3;

/**
 * The server's level of one dimension: it runs scheduled and random block ticks, keeps its saved
 * data in the world folder and records the particles it sends to players.
 */
public class ServerLevel extends Level implements WorldGenLevel {
    private static final int MAX_RECORDED = 1024;

    private final MinecraftServer server;
    private final ServerChunkCache chunkSource;
    private final DimensionDataStorage dataStorage;
    private final Path blocksFile;
    private final Set<BlockPos> changedBlocks = new HashSet<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Deque<SentParticles> sentParticles = new ArrayDeque<>();

    /** Particles sent to the players around a point, kept until the host drains them. */
    public record SentParticles(ParticleOptions particle, double x, double y, double z, int count,
                                double dx, double dy, double dz, double speed) {
    }

    /** The generator and its noise state answer biome lookups; both may be null for a level without terrain. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, @Nullable ChunkGenerator generator,
                       @Nullable RandomState randomState) {
        super(dimension, false);
        this.server = server;
        this.chunkSource = new ServerChunkCache(generator, randomState, server.getWorldSeed());
        Path root = server.m_129843_(LevelResource.f_78182_);
        // Minecraft keeps the nether in DIM-1 and the end in DIM1 under the world folder. This
        // stub puts every dimension but the overworld, those two included, under
        // dimensions/<namespace>/<path>.
        Path folder = dimension.equals(f_46428_) ? root
                : root.resolve("dimensions").resolve(dimension.m_135782_().m_135827_()).resolve(dimension.m_135782_().m_135815_());
        this.dataStorage = new DimensionDataStorage(folder.resolve("data"));
        this.blocksFile = folder.resolve("region").resolve("blocks.dat");
    }

    @Override
    protected void blockChanged(BlockPos pos) {
        changedBlocks.add(pos);
    }

    /** Host-level: the positions whose block differs from the generated terrain. */
    public Set<BlockPos> changedBlocks() {
        return Collections.unmodifiableSet(changedBlocks);
    }

    /**
     * Host-level: writes the blocks that differ from the generated terrain and every block entity,
     * as the game writes its chunks.
     */
    public void saveBlocks() throws IOException {
        ListTag blocks = new ListTag();
        for (BlockPos pos : changedBlocks) {
            CompoundTag block = NbtUtils.m_129202_(m_8055_(pos));
            block.m_128385_("Pos", new int[] {pos.m_123341_(), pos.m_123342_(), pos.m_123343_()});
            blocks.add(block);
        }
        ListTag blockEntities = new ListTag();
        for (LevelChunk chunk : loadedChunks()) {
            for (BlockEntity blockEntity : chunk.m_62954_().values()) {
                blockEntities.add(blockEntity.m_187480_());
            }
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Blocks", blocks);
        root.m_128365_("BlockEntities", blockEntities);
        Files.createDirectories(blocksFile.getParent());
        NbtIo.write(root, blocksFile);
    }

    /** Host-level: reads back what saveBlocks wrote: the states first, then their block entities. */
    public void loadBlocks() {
        if (!Files.isRegularFile(blocksFile)) {
            return;
        }
        CompoundTag root;
        try {
            root = NbtIo.read(blocksFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        ListTag blocks = root.m_128437_("Blocks", Tag.TAG_COMPOUND);
        for (int i = 0; i < blocks.size(); i++) {
            CompoundTag block = blocks.m_128728_(i);
            int[] at = block.m_128465_("Pos");
            BlockPos pos = new BlockPos(at[0], at[1], at[2]);
            BlockState state = NbtUtils.m_247651_(BuiltInRegistries.registry(Registries.f_256747_).m_255303_(), block);
            m_46745_(pos).m_183278_(m_151564_(at[1])).m_62986_(at[0] & 15, at[1] & 15, at[2] & 15, state);
            changedBlocks.add(pos);
        }
        ListTag blockEntities = root.m_128437_("BlockEntities", Tag.TAG_COMPOUND);
        for (int i = 0; i < blockEntities.size(); i++) {
            CompoundTag tag = blockEntities.m_128728_(i);
            BlockPos pos = new BlockPos(tag.m_128451_("x"), tag.m_128451_("y"), tag.m_128451_("z"));
            BlockEntity blockEntity = BlockEntity.m_155241_(pos, m_8055_(pos), tag);
            if (blockEntity != null) {
                m_46745_(pos).m_142169_(blockEntity);
            }
        }
    }

    /** A new chunk gets its terrain from the generator. */
    @Override
    protected LevelChunk newChunk(ChunkPos pos) {
        LevelChunk chunk = super.newChunk(pos);
        if (chunkSource.m_8481_() != null) {
            chunkSource.m_8481_().fill(chunk);
        }
        return chunk;
    }

    @Override
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    @Override
    public long m_7328_() {
        return server.getWorldSeed();
    }

    @Override
    public GameRules m_46469_() {
        return server.m_129900_();
    }

    @Override
    public List<ServerPlayer> m_6907_() {
        return players;
    }

    @Override
    public Holder<Biome> m_204166_(BlockPos pos) {
        ChunkGenerator generator = chunkSource.m_8481_();
        RandomState randomState = chunkSource.m_214994_();
        if (generator == null || randomState == null) {
            return super.m_204166_(pos);
        }
        // Minecraft answers this through its biome manager, from the biomes stored in the chunk.
        // That manager picks among neighbouring quart cells with a seeded jitter. This stub asks
        // the generator's biome source directly at the plain quart cell, the block coordinate
        // shifted right by 2, so x 37 gives 9 and x -1 gives -1.
        return generator.m_62218_().m_203407_(pos.m_123341_() >> 2, pos.m_123342_() >> 2, pos.m_123343_() >> 2, randomState.m_224579_());
    }

    @Override
    public boolean m_7967_(Entity entity) {
        if (!super.m_7967_(entity)) {
            return false;
        }
        if (entity instanceof ServerPlayer player) {
            players.add(player);
        }
        return true;
    }

    /** removePlayerImmediately: a player who logs out leaves the level at once. */
    public void m_143261_(ServerPlayer player) {
        player.m_146870_();
        players.remove(player);
        entities.remove(player);
    }

    /** sendParticles: recorded for the host; returns how many players are near enough (32 blocks) to see them. */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
                                                    double dx, double dy, double dz, double speed) {
        // Unlike Minecraft, no packet reaches any player here. The call is only queued, at most
        // MAX_RECORDED deep with the oldest dropped first, and the count of players within 32
        // blocks is still returned.
        if (sentParticles.size() >= MAX_RECORDED) {
            sentParticles.removeFirst();
        }
        sentParticles.addLast(new SentParticles(particle, x, y, z, count, dx, dy, dz, speed));
        Vec3 at = new Vec3(x, y, z);
        int receivers = 0;
        for (ServerPlayer player : players) {
            if (player.m_20182_().m_82557_(at) < 32.0 * 32.0) {
                receivers++;
            }
        }
        return receivers;
    }

    /** Host-level: the particles sent since the last call. */
    public List<SentParticles> drainParticles() {
        List<SentParticles> drained = new ArrayList<>(sentParticles);
        sentParticles.clear();
        return drained;
    }

    /** Scheduled block and fluid ticks that are due (fluids flow on theirs), then random ticks: randomTickSpeed random cells of every non-empty section. */
    @Override
    protected void tickWorld() {
        blockTicks.tick(m_46467_(), (pos, block) -> {
            BlockState state = m_8055_(pos);
            if (state.m_60713_(block)) {
                block.m_213897_(state, this, pos, f_46441_);
            }
        });
        fluidTicks.tick(m_46467_(), (pos, fluid) -> {
            FluidState state = m_6425_(pos);
            if (state.m_76152_() == fluid && fluid instanceof FlowingFluid flowing) {
                flowing.tick(this, pos, state);
            }
        });
        int speed = m_46469_().m_46215_(GameRules.f_46143_);
        // Minecraft random-ticks only chunks near players, only sections holding a randomly
        // ticking block or fluid, and also random-ticks fluids and runs lightning, snow and ice
        // there. This stub draws randomTickSpeed cells in every non-air section of every loaded
        // chunk and random-ticks blocks only.
        for (LevelChunk chunk : new ArrayList<>(loadedChunks())) {
            LevelChunkSection[] sections = chunk.m_7103_();
            for (int index = 0; index < sections.length; index++) {
                if (sections[index].m_188008_()) {
                    continue;
                }
                for (int n = 0; n < speed; n++) {
                    int x = f_46441_.m_188503_(16);
                    int y = f_46441_.m_188503_(16);
                    int z = f_46441_.m_188503_(16);
                    BlockState state = sections[index].m_62982_(x, y, z);
                    if (state.m_60734_().m_6724_(state)) {
                        BlockPos pos = new BlockPos(chunk.m_7697_().f_45578_ * 16 + x, (m_151568_(index) << 4) + y, chunk.m_7697_().f_45579_ * 16 + z);
                        state.m_60734_().m_213898_(state, this, pos, f_46441_);
                    }
                }
            }
        }
    }

    @Override
    public void tick() {
        super.tick();
        players.removeIf(ServerPlayer::m_213877_);
    }
}
