/*
 * Tests the radstructures:lc_random_spread placement against a Lost Cities city registered at
 * chunk (32, 32) before the game starts. Setup writes two structure sets with the same salt,
 * spacing and separation: "bunkers" uses lc_random_spread with rerolls and a city clearance, while
 * "plain" uses vanilla random_spread as a baseline. Most tests sample isStructureChunk over a 64 x
 * 64 chunk grid through placements() and compare the hits with nearCity, which asks
 * BuildingInfo.isCityRaw around each chunk. Other tests cover starts printed during chunk
 * generation, codec validation, an unknown profile, railway height bands and the generator held by
 * the structure state. City and rail registrations, STANDARD_PROFILES entries, run and state are
 * static and shared by every test.
 */
package org.bridatro.radstructures.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import mcjty.lostcities.api.RailChunkType;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.config.ProfileSetup;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.lost.BuildingInfo;
import mcjty.lostcities.worldgen.lost.City;
import mcjty.lostcities.worldgen.lost.Railway;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.structure.StructureSet;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacement;

import org.bridatro.radstructures.GameRun;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * lc_random_spread placements from a datapack's structure set, kept clear of (or drawn to) the
 * cities the Lost Cities stand-in holds, asked as chunks are generated; the generator captured
 * with the structure state.
 */
class LostCitiesPlacementTest {
    private static final String SET = "world/datapacks/lc/data/test/worldgen/structure_set/";
    /**
     * Shared by both sets, so they differ only in type and extras, and plain shows where starts
     * fall with no zone.
     */
    private static final String GRID = "\"salt\": 7, \"spacing\": 6, \"separation\": 2";
    private static LostCityProfile profile;
    private static GameRun run;
    /**
     * The overworld's structure state, used for sampling unless a test passes its own.
     */
    private static ChunkGeneratorStructureState state;

    @BeforeAll
    static void start() {
        // City chunks: within 8 chunks of (32, 32), where the city factor passes the 0.2 threshold.
        City.addCityCenter(32, 32, 10);
        // Runs after the city centre is added.
        run = new GameRun("lostcities")
                .file(SET + "bunkers.json", set("\"type\": \"radstructures:lc_random_spread\", " + GRID
                        + ", \"max_rerolls\": 3, \"lc_exclusion_zone\": {\"city_clearance\": 2}"))
                .file(SET + "plain.json", set("\"type\": \"minecraft:random_spread\", " + GRID))
                .start();
        state = run.game.overworld.m_7726_().getGeneratorState();
        // Used by nearCity, so it judges cities the way the default profile does.
        profile = ProfileSetup.STANDARD_PROFILES.get("default"); // Lost Cities' own
    }

    /**
     * Wraps a placement into a structure set holding the single structure test:bunker with weight
     * 1.
     */
    private static String set(String placement) {
        return "{\"structures\": [{\"structure\": \"test:bunker\", \"weight\": 1}], \"placement\": {" + placement + "}}";
    }

    @Test
    void datapackPlacementAvoidsCities() {
        List<ChunkPos> bunkers = placements(loaded("bunkers"));
        assertFalse(bunkers.isEmpty());
        bunkers.forEach(pos -> assertFalse(nearCity(pos, 2), pos + " is within 2 chunks of the city"));
        // Shows the exclusion zone has work to do: the baseline lands at least once within 2
        // chunks of a city.
        assertTrue(placements(loaded("plain")).stream().anyMatch(pos -> nearCity(pos, 2)), "the city lies in the grid's way");
        // Rerolls must not yield two starts in one 6 x 6 region.
        assertOnePerRegion(bunkers, 6);
    }

    @Test
    void newChunksPrintTheStartsOfEverySetOnce() {
        // The tick generates the login-area chunks first, so they do not appear in the output
        // checked below.
        run.run("tick"); // the chunks around the login point
        // The player's view then reaches chunks 96..104, -4..4.
        List<String> printed = run.run("lostcities city 100 0 3", "move 1600.5 64 0.5").lines()
                .filter(line -> line.startsWith("[structure]")).toList();
        // Built in the same order as the output is expected: x, then z, then bunkers before plain.
        // The equality check then also proves each start is printed once and in that order.
        List<String> expected = new ArrayList<>();
        for (int x = 96; x <= 104; x++) {
            for (int z = -4; z <= 4; z++) {
                for (String name : List.of("bunkers", "plain")) {
                    if (loaded(name).isStructureChunk(state, x, z)) {
                        expected.add("[structure] test:" + name + " starts in chunk " + x + " " + z);
                        // Bunkers near the second city added by the command must also keep their
                        // clearance.
                        if (name.equals("bunkers")) assertFalse(nearCity(new ChunkPos(x, z), 2), x + " " + z + " is within 2 chunks of the city");
                    }
                }
            }
        }
        assertEquals(expected, printed);
        assertTrue(printed.stream().anyMatch(line -> line.contains("test:plain")), "a start in each spacing-wide square");
        // Chunks already generated print nothing when the player returns.
        assertFalse(run.run("move 0.5 64 0.5").contains("[structure]"), "chunks generated before");
    }

    @Test
    void spacingNotAboveSeparationStopsTheStart() {
        GameRun bad = new GameRun("lostcities").file(SET + "bad.json", set("\"type\": \"radstructures:lc_random_spread\", "
                + "\"salt\": 1, \"spacing\": 8, \"separation\": 10"));
        // Spacing 8 is not above separation 10, so starting the game fails while the set is
        // decoded.
        Exception e = assertThrows(IllegalStateException.class, bad::start);
        assertTrue(e.getMessage().contains("Spacing has to be larger than separation"), e.getMessage());
    }

    @Test
    void unknownProfileWarnsAndLeavesTheZoneInactive() {
        StructurePlacement placement = placement("\"type\": \"radstructures:lc_random_spread\", " + GRID
                + ", \"lc_exclusion_zone\": {\"lc_profile\": \"nope\"}");
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setErr(new PrintStream(log, true));
        List<ChunkPos> found;
        try {
            found = placements(placement);
        } finally {
            System.setErr(err);
        }
        assertTrue(log.toString().contains("Lost Cities profile 'nope' not found"), log.toString());
        // With the zone inactive, the result matches plain random_spread with the same salt,
        // spacing and separation.
        assertEquals(placements(loaded("plain")), found);
    }

    @Test
    void affinityKeepsPlacementsWithinSearchRadiusOfCities() {
        List<ChunkPos> found = placements(placement("\"type\": \"radstructures:lc_random_spread\", " + GRID
                + ", \"max_rerolls\": 40, \"lc_affinity_zone\": {\"seek_cities\": true, \"seek_highways\": false, \"search_radius\": 3}"));
        assertFalse(found.isEmpty());
        // With 40 rerolls, every start is expected within the 3-chunk search radius.
        found.forEach(pos -> assertTrue(nearCity(pos, 3), pos + " is not within 3 chunks of the city"));
    }

    @Test
    void rerollsPlaceWhereTheFirstCandidateIsForbidden() {
        // A world with seed 1, so that which regions' first candidates fall near the city is fixed.
        ChunkGeneratorStructureState seeded = run.game.overworld.m_7726_().m_8481_().createState(
                BuiltInRegistries.registry(StructureSet.REGISTRY_KEY).m_255303_(), state.m_255046_(), 1L);
        String spread = "\"type\": \"radstructures:lc_random_spread\", \"salt\": 7, \"spacing\": 12, \"separation\": 2, "
                + "\"lc_exclusion_zone\": {\"city_clearance\": 2}";
        List<ChunkPos> once = placements(placement(spread), seeded);
        // Without max_rerolls, a region whose first candidate is forbidden gets no start; with 8
        // rerolls more regions find an allowed chunk.
        List<ChunkPos> rerolled = placements(placement(spread + ", \"max_rerolls\": 8"), seeded);
        assertTrue(rerolled.size() > once.size(), once.size() + " vs " + rerolled.size());
        rerolled.forEach(pos -> assertFalse(nearCity(pos, 2), pos + " is within 2 chunks of the city"));
        // Spacing here is 12, so regions are 12 x 12 chunks.
        assertOnePerRegion(rerolled, 12);
    }

    @Test
    void railwayBandsOverlapInclusivelyWithClearance() {
        Railway.setRailChunk(120, 120, RailChunkType.HORIZONTAL, -1); // rails span 65..71 at ground level 71
        // Band 80 to 90 with clearance 8 reaches down to 72, one above the rail top at 71:
        // allowed.
        assertFalse(railZone(80, 90, 8).isPlacementForbidden(state, 120, 120));
        // Clearance 9 reaches 71, touching the rail top, which shows the overlap test includes its
        // end points.
        assertTrue(railZone(80, 90, 9).isPlacementForbidden(state, 120, 120));
    }

    @Test
    void capturedGeneratorGivesStationsTheTerrainHeight() {
        // The state must hold the very generator object that m_8481_() returns, not a copy.
        assertSame(run.game.overworld.m_7726_().m_8481_(), ((PlacementContext) state).radstructures$getGenerator());
        LostCityProfile low = new LostCityProfile("low");
        low.GROUNDLEVEL = 52;
        ProfileSetup.STANDARD_PROFILES.put("low", low);
        Railway.setRailChunk(100, 100, RailChunkType.STATION_SURFACE, -1);
        // City clearance 0 and railway clearance 0, so only the station against the 64 to 80 band
        // can forbid.
        LostCitiesExclusionZone zone = decode(LostCitiesExclusionZone.CODEC, "{\"lc_profile\": \"low\", \"city_clearance\": 0, "
                + "\"railway_min_y\": 64, \"railway_max_y\": 80, \"railway_clearance\": 0}");
        // Terrain at 64 is two floors above ground level 52, so the station reaches up to 70.
        assertTrue(zone.isPlacementForbidden(state, 100, 100));
        // A state whose generator was not captured sees the ground level: the station stops at 58.
        ChunkGeneratorStructureState uncaptured = new ChunkGeneratorStructureState(state.m_255046_(), null, state.m_254887_());
        assertFalse(zone.isPlacementForbidden(uncaptured, 100, 100));
    }

    private static LostCitiesExclusionZone railZone(int minY, int maxY, int clearance) {
        // City clearance 0, so only the railway band decides.
        return decode(LostCitiesExclusionZone.CODEC, "{\"city_clearance\": 0, \"railway_min_y\": " + minY
                + ", \"railway_max_y\": " + maxY + ", \"railway_clearance\": " + clearance + "}");
    }

    private static StructurePlacement loaded(String name) {
        // Read from the registry, so it is the placement the datapack loaded.
        return BuiltInRegistries.registry(StructureSet.REGISTRY_KEY).m_7745_(new ResourceLocation("test", name)).placement();
    }

    private static StructurePlacement placement(String json) {
        // Decoded directly, with no datapack or game reload.
        return decode(StructurePlacement.CODEC, "{" + json + "}");
    }

    private static <T> T decode(Codec<T> codec, String json) {
        // Throws on a decode error; the error consumer does nothing with the message.
        return codec.parse(JsonOps.INSTANCE, JsonParser.parseString(json)).getOrThrow(false, e -> {});
    }

    /** The placement chunks of a 64 x 64 chunk grid. */
    private static List<ChunkPos> placements(StructurePlacement placement) {
        return placements(placement, state);
    }

    /**
     * Scans chunks 0 to 63 on both axes, x outer and z inner, so results come back in that order.
     */
    private static List<ChunkPos> placements(StructurePlacement placement, ChunkGeneratorStructureState state) {
        List<ChunkPos> found = new ArrayList<>();
        for (int x = 0; x < 64; x++) {
            for (int z = 0; z < 64; z++) {
                if (placement.isStructureChunk(state, x, z)) found.add(new ChunkPos(x, z));
            }
        }
        return found;
    }

    private static boolean nearCity(ChunkPos pos, int radius) {
        // Built from the default profile only, so isCityRaw sees the same cities for every chunk
        // checked.
        PlacementDimensionInfo info = new PlacementDimensionInfo(0L, profile, null, null, null);
        // Checks a (2r + 1) square around the chunk: 25 chunks for radius 2, 49 for radius 3.
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                ChunkCoord coord = new ChunkCoord(info.getType(), pos.f_45578_ + dx, pos.f_45579_ + dz);
                if (BuildingInfo.isCityRaw(coord, info, profile)) return true;
            }
        }
        return false;
    }

    private static void assertOnePerRegion(List<ChunkPos> found, int spacing) {
        Set<ChunkPos> regions = new HashSet<>();
        // The region is the chunk position divided by spacing; for example, (13, 5) with spacing 6
        // is region (2, 0). Coordinates here are never negative, so this division rounds down, and
        // add returns false when a second chunk falls in the same region.
        found.forEach(pos -> assertTrue(regions.add(new ChunkPos(pos.f_45578_ / spacing, pos.f_45579_ / spacing)), "two in the region of " + pos));
    }
}
