// Stand-in for Minecraft's MinecraftServer: only the members this mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.Commands;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.storage.LevelResource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The integrated server: one world folder, its levels by dimension, the players, the game rules,
 * the command tree and the tick counter. The host builds it, adds levels, ticks and stops it.
 */
public class MinecraftServer implements CommandSource {
    private static final Logger LOGGER = LoggerFactory.getLogger(MinecraftServer.class);

    private final Path worldFolder;
    private final long seed;
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final GameRules gameRules = new GameRules();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(Path worldFolder, long seed) {
        this.worldFolder = worldFolder;
        this.seed = seed;
    }

    /** Host-level: creates the level of a dimension, with the blocks saved in the world folder; the generator and noise state may be null (no terrain, no biomes). */
    public ServerLevel createLevel(ResourceKey<Level> dimension, @Nullable ChunkGenerator generator, @Nullable RandomState randomState) {
        ServerLevel level = new ServerLevel(this, dimension, generator, randomState);
        levels.put(dimension, level);
        level.loadBlocks();
        Path levelDat = worldFolder.resolve("level.dat");
        if (dimension.equals(Level.f_46428_) && Files.isRegularFile(levelDat)) {
            try {
                CompoundTag data = NbtIo.read(levelDat);
                level.setGameTime(data.m_128454_("Time"));
                level.setDayTime(data.m_128454_("DayTime"));
                level.setWeather(data.m_128471_("raining"), data.m_128471_("thundering"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return level;
    }

    /** overworld */
    public ServerLevel m_129783_() {
        return levels.get(Level.f_46428_);
    }

    /** getLevel */
    @Nullable
    public ServerLevel m_129880_(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    /** getAllLevels */
    public Iterable<ServerLevel> m_129785_() {
        return Collections.unmodifiableCollection(levels.values());
    }

    /** getPlayerList */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getCommands */
    public Commands m_129892_() {
        return commands;
    }

    /** getGameRules */
    public GameRules m_129900_() {
        return gameRules;
    }

    /** getWorldPath */
    public Path m_129843_(LevelResource resource) {
        return worldFolder.resolve(resource.m_78187_()).normalize();
    }

    /** The world seed. */
    public long getWorldSeed() {
        return seed;
    }

    /** getTickCount */
    public int m_129921_() {
        return tickCount;
    }

    /** Host-level: one server tick: the counter advances and every level ticks. */
    public void tick() {
        tickCount++;
        for (ServerLevel level : levels.values()) {
            level.tick();
        }
    }

    /**
     * Host-level: writes every level's changed saved data and its blocks into the world folder, and
     * the overworld's clocks and weather into level.dat.
     */
    public void saveAll() {
        for (ServerLevel level : levels.values()) {
            level.m_8895_().m_78151_();
            try {
                level.saveBlocks();
            } catch (IOException e) {
                LOGGER.error("Could not save the blocks of {}", level.m_46472_().m_135782_(), e);
            }
        }
        ServerLevel overworld = m_129783_();
        if (overworld != null) {
            CompoundTag data = new CompoundTag();
            data.m_128356_("Time", overworld.m_46467_());
            data.m_128356_("DayTime", overworld.m_46468_());
            data.m_128379_("raining", overworld.m_46471_());
            data.m_128379_("thundering", overworld.m_46470_());
            try {
                Files.createDirectories(worldFolder);
                NbtIo.write(data, worldFolder.resolve("level.dat"));
            } catch (IOException e) {
                LOGGER.error("Could not save level.dat", e);
            }
        }
    }

    /** Host-level: logs every player out and saves the world. */
    public void stop() {
        for (ServerPlayer player : List.copyOf(playerList.m_11314_())) {
            playerList.m_11286_(player);
        }
        saveAll();
    }

    /** sendSystemMessage: the server's own output goes to the log. */
    @Override
    public void m_213846_(Component message) {
        LOGGER.info(message.getString());
    }
}
