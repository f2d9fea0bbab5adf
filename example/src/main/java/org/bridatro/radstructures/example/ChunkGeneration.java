package org.bridatro.radstructures.example;

import java.io.PrintStream;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import mcjty.lostcities.api.RailChunkType;
import mcjty.lostcities.worldgen.ChunkDriver;
import mcjty.lostcities.worldgen.gen.Highways;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.City;
import mcjty.lostcities.worldgen.lost.Railway;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraftforge.fml.ModList;

/**
 * The overworld's chunk generation, as far as the mod's worldgen needs it. A chunk is generated the
 * first time it comes within {@link #VIEW_DISTANCE} chunks of the player, on the server tick after
 * they log in or move there, as the game's chunk map loads the chunks around players. As the
 * game's structure step does, every structure set of the registry is asked whether a structure
 * starts there ({@code placement.isStructureChunk} with the level's structure state), and each
 * start is printed as {@code [structure] SET starts in chunk CX CZ}; nothing of the structure is
 * built. Then, as Lost Cities does while it generates, a chunk it marks as a highway gets its
 * highway through {@code Highways.generateHighwayPart} on a {@link ChunkDriver} of the level.
 */
final class ChunkGeneration {
    static final int VIEW_DISTANCE = 4;

    private final ServerLevel level;
    private final Set<Long> generated = new HashSet<>();
    /** Where the player logged in: its chunks are generated on the first tick. */
    private ChunkPos login;

    ChunkGeneration(ServerLevel level, ChunkPos login) {
        this.level = level;
        this.login = login;
    }

    /** Generates the chunks around the login point (once) and around the player that are new. */
    void tick(ChunkPos player, PrintStream out) {
        if (login != null) {
            around(login, out);
            login = null;
        }
        around(player, out);
    }

    private void around(ChunkPos centre, PrintStream out) {
        for (int x = centre.f_45578_ - VIEW_DISTANCE; x <= centre.f_45578_ + VIEW_DISTANCE; x++) {
            for (int z = centre.f_45579_ - VIEW_DISTANCE; z <= centre.f_45579_ + VIEW_DISTANCE; z++) {
                if (generated.add(ChunkPos.m_45589_(x, z))) generate(x, z, out);
            }
        }
    }

    private void generate(int chunkX, int chunkZ, PrintStream out) {
        MappedRegistry<StructureSet> sets = BuiltInRegistries.registry(StructureSet.REGISTRY_KEY);
        for (ResourceLocation id : sets.m_6566_()) {
            if (sets.m_7745_(id).placement().isStructureChunk(level.m_7726_().getGeneratorState(), chunkX, chunkZ)) {
                out.println("[structure] " + id + " starts in chunk " + chunkX + " " + chunkZ);
            }
        }
        Integer deck = ModList.get().isLoaded("lostcities") ? BuildingInfo.getHighwayDeck(chunkX, chunkZ) : null;
        if (deck != null) {
            // Along z where the highway goes on north or south only, else along x.
            boolean alongX = BuildingInfo.getHighwayDeck(chunkX - 1, chunkZ) != null || BuildingInfo.getHighwayDeck(chunkX + 1, chunkZ) != null
                    || BuildingInfo.getHighwayDeck(chunkX, chunkZ - 1) == null && BuildingInfo.getHighwayDeck(chunkX, chunkZ + 1) == null;
            Highways.generateHighwayPart(new ChunkDriver(level, new ChunkPos(chunkX, chunkZ)), deck, alongX,
                    Blocks.f_50497_.m_49966_(), Blocks.f_50498_.m_49966_());
        }
    }

    /**
     * {@code lostcities city CX CZ RADIUS} (a city centre), {@code lostcities highway CX CZ Y} (a
     * highway deck at height Y), {@code lostcities railway CX CZ TYPE LEVEL} (a RailChunkType
     * name): what Lost Cities would compute from its terrain, for the chunks generated after. False
     * when Lost Cities is absent or the subcommand names nothing; a missing word or an unknown rail
     * type throws, which the console reports as an unknown action.
     */
    static boolean lostCities(String[] words) {
        if (!ModList.get().isLoaded("lostcities")) return false;
        int chunkX = Integer.parseInt(words[2]);
        int chunkZ = Integer.parseInt(words[3]);
        switch (words[1]) {
            case "city" -> City.addCityCenter(chunkX, chunkZ, Float.parseFloat(words[4]));
            case "highway" -> BuildingInfo.setHighway(chunkX, chunkZ, Integer.parseInt(words[4]));
            case "railway" -> Railway.setRailChunk(chunkX, chunkZ, RailChunkType.valueOf(words[4].toUpperCase(Locale.ROOT)),
                    Integer.parseInt(words[5]));
            default -> {
                return false;
            }
        }
        return true;
    }
}
