/*
 * Starts one shared game with the lostcities mod list and checks the mod's changes to Lost Cities'
 * city factor and highway supports, and to the client's face shade and liquid re-meshing. The
 * config helper rewrites one key on disk and reloads that ModConfig, so a setting changed by one
 * test stays in force for the tests that run after it.
 */
package org.bridatro.radstructures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.ChunkDriver;
import mcjty.lostcities.worldgen.IDimensionInfo;
import mcjty.lostcities.worldgen.gen.Highways;
import mcjty.lostcities.worldgen.lost.City;
import mcjty.lostcities.worldgen.lost.cityassets.AssetRegistries;
import mcjty.lostcities.worldgen.lost.regassets.CityBiomeMultiplier;
import mcjty.lostcities.worldgen.lost.regassets.WorldStyleRE;

import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.client.QuakeFluidSurfaceRenderer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The city factor fix, highway supports, face shade and the re-meshing of liquid sections: the
 * mod's mixins change the stand-in's Lost Cities and client as the start applies them.
 */
class MixinsTest {
    private static GameRun run;

    @BeforeAll
    static void start() {
        run = new GameRun("lostcities").start();
    }

    /**
     * Reads chunk 2 0 near the center registered at 0 0 three times. With both keys on, the
     * profile's CITY_MINHEIGHT of 70 lies above the surface and the factor is 0. With
     * fixLostCitiesHeightLimits off, the factor is 0.8 times the plains multiplier 0.5, so 0.4.
     * With fixLostCitiesBiomeMultiplier off too, the multiplier is skipped and 0.8 is left.
     */
    @Test
    void cityFactorFixFollowsHeightLimitsAndBiomeMultipliers() throws IOException {
        City.addCityCenter(0, 0, 10);
        AssetRegistries.WORLDSTYLES.register("standard", new WorldStyleRE("outside", Optional.empty(), Optional.empty(),
                Optional.empty(), Optional.empty(), Optional.empty(),
                List.of(new CityBiomeMultiplier(List.of("minecraft:plains"), 0.5F)), Optional.empty()));
        LostCityProfile profile = new LostCityProfile("default");
        profile.CITY_MINHEIGHT = 70; // the flat world's surface is at 64
        // Lost Cities asking about the overworld before a world is attached to its dimension info.
        IDimensionInfo noWorld = (IDimensionInfo) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IDimensionInfo.class}, (proxy, method, args) -> method.getName().equals("dimension") ? Level.f_46428_ : null);
        ChunkCoord chunk = new ChunkCoord(Level.f_46428_, 2, 0);
        assertEquals(0.0F, City.getCityFactor(chunk, noWorld, profile));
        // Both keys stay off afterwards, since nothing in this class turns them back on.
        config("radstructures-common.toml", "fixLostCitiesHeightLimits", "false");
        assertEquals(0.4F, City.getCityFactor(chunk, noWorld, profile), 1e-6F);
        config("radstructures-common.toml", "fixLostCitiesBiomeMultiplier", "false");
        assertEquals(0.8F, City.getCityFactor(chunk, noWorld, profile), 1e-6F);
    }

    /**
     * The deck is at 100. A depth of 384 would end at 100 − 384 = −284, so the column stops at the
     * floor, −64. A depth of 100 ends at 0. A depth of 0 takes Lost Cities' own 40 and ends at 60.
     */
    @Test
    void highwaySupportsReachTheConfiguredDepthAndStopAtTheWorldFloor() throws IOException {
        assertEquals(-64, lowestSupport()); // 384 deep would pass the world's floor
        config("radstructures-common.toml", "highwaySupportMaxDepth", "100");
        assertEquals(0, lowestSupport());
        config("radstructures-common.toml", "highwaySupportMaxDepth", "0");
        assertEquals(60, lowestSupport()); // Lost Cities' own 40
    }

    /**
     * Chunks 20 and 40 start at x 320 and 640. The depth of 10 is set before the second chunk is
     * built, so its support ends at 110 − 10 = 100 and leaves air at 99.
     */
    @Test
    void generatedHighwayChunksGetTheirSupports() {
        String printed = run.run("config radstructures-common.toml highwaySupportMaxDepth 384",
                "lostcities highway 20 0 110", "move 320.5 64 0.5", "inspect 320 110 6", "inspect 320 64 6",
                "config radstructures-common.toml highwaySupportMaxDepth 10",
                "lostcities highway 40 0 110", "move 640.5 64 0.5", "inspect 640 100 6", "inspect 640 99 6");
        assertTrue(printed.contains("320 110 6: Block{minecraft:gray_concrete}"), printed);
        assertTrue(printed.contains("320 64 6: Block{minecraft:light_gray_concrete}"), "down to the ground\n" + printed);
        assertTrue(printed.contains("640 100 6: Block{minecraft:light_gray_concrete}"), printed);
        assertTrue(printed.contains("640 99 6: Block{minecraft:air}"), "10 under the deck\n" + printed);
    }

    /**
     * A spread of 0.5 moves the down-face shade from 0.5 to 0.75, and the Direction, vector and
     * m_7717_ paths must all give that value. A spread of 4.0 is held at 0.15.
     */
    @Test
    void faceShadeFollowsSpread() throws IOException {
        assertEquals(0.5F, run.game.clientLevel.getShade(Direction.DOWN, true));
        config("radstructures-client.toml", "faceShadeSpread", "0.5");
        assertEquals(0.75F, run.game.clientLevel.getShade(Direction.DOWN, true));
        assertEquals(0.75F, run.game.clientLevel.getShade(0.0F, -1.0F, 0.0F, true));
        assertEquals(0.75F, run.game.clientLevel.m_7717_(Direction.DOWN, true), "the game's one getShade");
        config("radstructures-client.toml", "faceShadeSpread", "4.0");
        assertEquals(0.15F, run.game.clientLevel.getShade(Direction.DOWN, true)); // faceShadeMinimum
    }

    /**
     * Cobblestone placed with no liquid near leaves the set empty. Acid placed on 0 63 0 must mark
     * section 0 4 0, because y 64 / 16 = 4.
     */
    @Test
    void changedLiquidSectionsAreQueuedForRemeshing() throws Exception {
        Field field = QuakeFluidSurfaceRenderer.class.getDeclaredField("DIRTY_SECTIONS");
        field.setAccessible(true);
        // Field.get returns the set itself, so entries added later show up here.
        @SuppressWarnings("unchecked")
        Set<Long> dirty = (Set<Long>) field.get(null);
        QuakeFluidSurfaceRenderer.clear();
        run.run("hold minecraft:cobblestone", "use 40 63 40 up");
        assertTrue(dirty.isEmpty(), "no liquid near the change");
        run.run("hold radstructures:corrosive_acid", "use 0 63 0 up");
        assertTrue(dirty.contains(SectionPos.m_123209_(0, 4, 0)), "sections " + dirty);
    }

    /**
     * Walks down from y 99 at x 0 z 6 while the block below is still the road state. The == test
     * works because each block state is one shared instance. Returns the lowest y of the unbroken
     * column, or 99 if the block at 98 differs.
     */
    private static int lowestSupport() {
        BlockState road = Blocks.f_50652_.m_49966_();
        ChunkDriver driver = new ChunkDriver(run.game.overworld);
        Highways.generateHighwayPart(driver, 100, true, road, road);
        int y = 99;
        while (driver.getBlock(0, y - 1, 6) == road) y--;
        return y;
    }

    /**
     * Group 1 keeps the indent, the key and " = ", so "  highwaySupportMaxDepth = 384" becomes "
     * highwaySupportMaxDepth = 100". A key with no matching line leaves the file as it was.
     * orElseThrow fails if no loaded config has that file name.
     */
    private static void config(String file, String key, String value) throws IOException {
        Path path = run.gameDir.resolve("config").resolve(file);
        Files.writeString(path, Files.readString(path).replaceAll("(?m)^(\\s*" + key + " = ).*$", "$1" + value));
        run.mod.configs.stream().filter(c -> c.getFileName().equals(file)).findFirst().orElseThrow().reload();
    }
}
