/*
 * Drives one game run through console commands to check the mod's fluids in play: bucket placing
 * and pickup, client sounds and particles, the hazards of molten lava, acid and the void, sinking,
 * spread speed and a config switch. start builds the run once and keeps its level and player in
 * static fields that every test shares. The tests run in @Order sequence, and each goes to its own
 * x, 40 blocks from the last, so fluids left by one test stay clear of the next. Several tests
 * leave the player in survival, so each later test relies on goTo to switch back to creative.
 */
package org.bridatro.radstructures.fluid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.bridatro.radstructures.registry.ModParticles;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The fluids through the console: buckets, ambience, each fluid's hazard, flow and sinking, each in its own corner of the world. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FluidJobsTest {
    /**
     * Shared by all tests; world changes and player state carry from one test to the next.
     */
    private static GameRun run;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        // The datapack tag lists minecraft:bucket as acid_immune; f3 relies on it when the dropped
        // bucket outlives the dropped concrete.
        run = new GameRun()
                .file("world/datapacks/test/data/radstructures/tags/items/acid_immune.json", "{\"values\": [\"minecraft:bucket\"]}")
                .start();
        level = run.game.overworld;
        player = run.game.player;
    }

    /**
     * Compares only the block type, so the flow state of a fluid block does not affect the checks
     * that use it.
     */
    private static Block block(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /** The player stands at x 0.5 y 64 z 0.5 of a fresh spot, in creative, looking ahead. */
    private static void goTo(int x, int z) {
        // Adding 0.5 centres the player on block column x, standing on the floor top at y 64.
        run.run("gamemode creative", "move " + (x + 0.5) + " 64 " + (z + 0.5), "look 0 0");
        player.m_21153_(player.m_21233_());
    }

    @Test
    @Order(1)
    void f1BucketsPlaceAndPickUpSourcesAndFluidsPlayTheirAmbience() {
        // Using the top face of the floor block at y 63 puts the fluid at y 64; the check against
        // the default state shows that a full source was placed.
        run.run("hold radstructures:murky_water_bucket", "use 0 63 0 up");
        assertEquals(BlockRegistry.MURKY_WATER.get().m_49966_(), level.m_8055_(new BlockPos(0, 64, 0)));
        // The empty bucket is used on the fluid block itself, and the cell must end up as
        // Blocks.f_50016_.
        run.run("hold minecraft:bucket", "use 0 64 0 up");
        assertEquals(Blocks.f_50016_, block(0, 64, 0));

        // A pool of acid hung over the air around the player bubbles on top and drips below.
        goTo(40, 0);
        // A 3 by 3 pool at y 66, two blocks above the player's feet, with open air beneath it so
        // that drips can fall.
        for (int x = 39; x <= 41; x++) {
            for (int z = -1; z <= 1; z++) {
                level.m_46597_(new BlockPos(x, 66, z), BlockRegistry.CORROSIVE_ACID.get().m_49966_());
            }
        }
        // The start prints what the client plays and spawns each tick.
        String out = run.run("tick 300");
        assertTrue(out.contains("[sound] " + SoundEvents.f_11773_.m_11660_() + " started"), out);
        // Captures the second coordinate after "at", the height, of every acid_bubble particle
        // line in the output.
        List<Double> bubbles = java.util.regex.Pattern.compile("radstructures:acid_bubble at \\S+ (\\S+) ")
                .matcher(out).results().map(match -> Double.parseDouble(match.group(1))).toList();
        // The pool's blocks span y 66 to 67, so a bubble above 66.9 sits at the top surface and
        // one below 66.0 hangs under the pool.
        assertTrue(bubbles.stream().anyMatch(y -> y > 66.9), "surface bubbles");
        assertTrue(bubbles.stream().anyMatch(y -> y < 66.0), "drips");
    }

    @Test
    @Order(2)
    void f2MoltenFluidBoilsWaterBurnsAndScorches() {
        goTo(80, 0);
        // Water goes at x 82 with the lava right beside it at x 83; the water must still be there
        // before any tick has passed.
        run.run("hold minecraft:water_bucket", "use 82 63 0 up", "hold radstructures:molten_lava", "use 83 63 0 up");
        assertEquals(Blocks.f_49990_, block(82, 64, 0));
        // The server's fizz and smoke reach the client.
        String out = run.run("tick 10");
        // Within 10 ticks the lava has removed the water. The regex then needs an extinguish sound
        // at the lava's block centre at volume 0.50, possibly followed by other sound lines, and
        // then one particles line with at least four large_smoke entries joined by semicolons.
        assertEquals(Blocks.f_50016_, block(82, 64, 0));
        assertTrue(out.matches("(?s).*\\[sound] minecraft:block.fire.extinguish started at 83.5 64.5 0.5, volume 0.50\n"
                + "(\\[sound][^\n]*\n)*\\[particles] minecraft:large_smoke at [^;]+(; minecraft:large_smoke at [^;]+){3}.*"), out);

        // A block away in plain view the player is scorched; in it, burnt and hurt (4, and maybe 1 for burning).
        run.run("move 82.5 64 0.5", "tick 20");
        // After 20 ticks one block from the lava, m_20094_ must be above zero.
        assertTrue(player.m_20094_() > 0, "scorched");
        run.run("move 83.5 64 0.5", "gamemode survival");
        // goTo restored full health, 20, so one hit of 4 leaves 16, or 15 if a tick of burning
        // also landed.
        assertTrue(player.m_21223_() == 16.0F || player.m_21223_() == 15.0F, "" + player.m_21223_());
        // Fifteen seconds of fire at 20 ticks a second is 300, less the one tick that may already
        // have passed.
        assertTrue(player.m_20094_() >= 15 * 20 - 1);
        // The player is moved into freshly poured water two blocks away, and one tick is enough to
        // bring m_20094_ back to 0.
        run.run("gamemode creative", "hold minecraft:water_bucket", "use 80 63 0 up", "move 80.5 64 0.5", "tick 1");
        assertEquals(0, player.m_20094_(), "water puts the fire out");
    }

    @Test
    @Order(3)
    void f3AcidHurtsWearsArmourAndMeltsDroppedItems() {
        goTo(120, 0);
        // Each iron piece is held and used in the air, so that all four armour slots are filled
        // before wear() is read.
        for (String piece : List.of("boots", "leggings", "chestplate", "helmet")) {
            run.run("hold minecraft:iron_" + piece, "use air");
        }
        // The acid goes at z 2. The player stands in it looking straight down, then drops a
        // concrete block and an empty bucket into it.
        run.run("hold radstructures:corrosive_acid_bucket", "use 120 63 2 up", "gamemode survival",
                "move 120.5 64 2.5", "look 0 90", "hold radstructures:concrete_1", "drop", "hold minecraft:bucket", "drop");
        float health = player.m_21223_();
        int wear = wear();
        // 40 ticks is long enough for eight acid hits and one wear step.
        String out = run.run("tick 40");
        // The melting item hisses and bubbles on the client.
        assertTrue(out.matches("(?s).*\\[sound] minecraft:block.fire.extinguish started at 120.5 64.5 2.5, volume 0.30\n"
                + "(\\[sound][^\n]*\n)*\\[particles] radstructures:acid_bubble at [^;]+(; radstructures:acid_bubble at [^;]+){5}.*"), out);
        // 0.75 every 5 ticks, and one armour piece worn by a point every 40 ticks.
        assertEquals(health - 8 * 0.75F, player.m_21223_());
        // 40 ticks at one hit of 0.75 every 5 ticks is 8 hits, or 6.0 health lost. wear() totals
        // all four slots, so it does not matter which piece was worn.
        assertEquals(wear + 1, wear());
        List<ItemEntity> items = level.getEntities().stream()
                .filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
        // Of the two dropped items, only the one tagged acid_immune remains.
        assertEquals(1, items.size(), "the concrete melted");
        assertEquals(Items.f_42446_, items.get(0).m_32055_().m_41720_());
        items.get(0).m_146870_();
    }

    /**
     * Adds up m_41773_ over the feet, legs, chest and head items; the tests compare the totals
     * taken before and after a wait.
     */
    private static int wear() {
        int wear = 0;
        for (EquipmentSlot slot : List.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD)) {
            wear += player.m_6844_(slot).m_41773_();
        }
        return wear;
    }

    @Test
    @Order(4)
    void f4VoidSwallowsNeighbouringFluidsAndHurtsSurvivalPlayers() {
        goTo(160, 0);
        // Water at x 162, and the void right beside it at x 163.
        run.run("hold minecraft:water_bucket", "use 162 63 0 up", "hold radstructures:void_bucket", "use 163 63 0 up");
        run.run("tick 10");
        // At 10 ticks the water is still there, and by 20 ticks the void has taken it over, so the
        // takeover falls between the two.
        assertEquals(Blocks.f_49990_, block(162, 64, 0));
        run.run("tick 10");
        assertEquals(BlockRegistry.VOID.get(), block(162, 64, 0));

        run.run("gamemode survival", "move 163.5 64 0.5");
        float health = player.m_21223_();
        run.run("tick 40");
        // Standing in the void for 40 ticks in survival costs exactly 2.0 health.
        assertEquals(health - 2.0F, player.m_21223_());
        MobEffectInstance slowness = player.m_21124_(MobEffects.f_19597_);
        assertNotNull(slowness);
        assertEquals(2, slowness.m_19564_());
    }

    @Test
    @Order(5)
    void f5ItemsSinkSlowlyThroughTheExitFluid() {
        goTo(200, 0);
        // A column of exit fluid seven blocks high, from y 64 to y 70, at x 202.
        for (int y = 64; y <= 70; y++) {
            level.m_46597_(new BlockPos(202, y, 0), BlockRegistry.EXIT_FLUID.get().m_49966_());
        }
        ItemEntity item = new ItemEntity(level, 202.5, 70.5, 0.5, Items.f_42446_.m_7968_());
        // Zeroing the spawn velocity leaves only the fluid and gravity to move the item.
        item.m_20334_(0.0, 0.0, 0.0);
        level.m_7967_(item);
        run.run("tick 20");
        // After 20 ticks from y 70.5, the item has dropped between 1.5 and 3.5 blocks, which is
        // roughly 0.1 of a block a tick.
        assertTrue(item.m_20186_() < 69.0 && item.m_20186_() > 67.0, "" + item.m_20186_());
        // The f_82480_ part of the velocity must have settled in the range from -0.12 up to just
        // under -0.1.
        assertTrue(item.m_20184_().f_82480_ >= -0.12 && item.m_20184_().f_82480_ < -0.1, "" + item.m_20184_());
        item.m_146870_();
    }

    @Test
    @Order(6)
    void f6HazardWatersGiveTheirEffectsAndHardenLava() {
        goTo(240, 0);
        // The ferric runoff is placed under the player's own position, and 10 survival ticks
        // inside it must bring fatigue with m_19564_ equal to 0.
        run.run("hold radstructures:ferric_runoff_bucket", "use 240 63 0 up", "gamemode survival", "tick 10");
        MobEffectInstance fatigue = player.m_21124_(MobEffects.f_19599_);
        assertNotNull(fatigue);
        assertEquals(0, fatigue.m_19564_());

        // Vanilla lava poured next to sewage water turns into Blocks.f_50080_ as soon as it is
        // placed, without any tick.
        run.run("hold radstructures:sewage_water_bucket", "use 242 63 0 up", "hold minecraft:lava_bucket", "use 243 63 0 up");
        assertEquals(Blocks.f_50080_, block(243, 64, 0));
        // Flowing lava at LEVEL 3 set beside the sewage becomes Blocks.f_50652_ at once, whereas
        // the source in the line above became f_50080_.
        level.m_46597_(new BlockPos(242, 64, 1), Blocks.f_49991_.m_49966_().m_61124_(net.minecraft.world.level.block.LiquidBlock.f_54688_, 3));
        assertEquals(Blocks.f_50652_, block(242, 64, 1));
    }

    @Test
    @Order(7)
    void f7SurvivalBucketPickupCanBeSwitchedOff() {
        goTo(280, 0);
        // The sewage goes at z 2, and the player switches to survival holding an empty bucket.
        run.run("hold radstructures:sewage_water_bucket", "use 280 63 2 up", "gamemode survival", "hold minecraft:bucket");
        // The config command echoes the new value; "= true" confirms that the switch took before
        // the pickup is tried.
        assertTrue(run.run("config radstructures-common.toml disableSurvivalBucketPickup true").contains("= true"));
        run.run("use 280 64 2 up");
        // While the switch is on, the fluid stays and the hand still holds the same item.
        assertEquals(BlockRegistry.SEWAGE_WATER.get(), block(280, 64, 2));
        assertEquals(Items.f_42446_, player.m_21205_().m_41720_());
        // Once the switch is off, the same use removes the fluid and the held item changes.
        run.run("config radstructures-common.toml disableSurvivalBucketPickup false", "use 280 64 2 up");
        assertEquals(Blocks.f_50016_, block(280, 64, 2));
        assertFalse(player.m_21205_().m_150930_(Items.f_42446_));
    }

    /** The LEVEL of the liquid in each cell of the row along x at y 64 (-1 where there is none). */
    private static List<Integer> levels(int x0, int x1, int z) {
        // For each liquid cell, LEVEL is 0 at a source and rises the further the flow runs from
        // it.
        List<Integer> levels = new ArrayList<>();
        for (int x = x0; x <= x1; x++) {
            BlockState state = level.m_8055_(new BlockPos(x, 64, z));
            levels.add(state.m_60734_() instanceof LiquidBlock ? state.m_61143_(LiquidBlock.f_54688_) : -1);
        }
        return levels;
    }

    @Test
    @Order(8)
    void f8PouredFluidsSpreadAtTheirOwnPaceAndDryUpWithoutTheirSource() {
        // Molten lava: a step every 30 ticks, 2 less a block: amounts 6, 4, 2 (LEVEL 2, 4, 6).
        goTo(320, 0);
        // After 44 ticks only the step at tick 30 has run, reaching x 321 at LEVEL 2. A further 60
        // ticks bring the total to 104, so the steps at ticks 60 and 90 reach x 322 and x 323.
        run.run("hold radstructures:molten_lava_bucket", "use 320 63 0 up", "tick 44");
        assertEquals(List.of(0, 2, -1, -1, -1), levels(320, 324, 0));
        run.run("tick 60");
        assertEquals(List.of(0, 2, 4, 6, -1), levels(320, 324, 0));
        // Murky water: a step every 5 ticks, 1 less a block.
        goTo(360, 0);
        run.run("hold radstructures:murky_water_bucket", "use 360 63 0 up", "tick 44");
        // Eight steps by tick 40, but each block is one amount less: x 367 is at LEVEL 7 (amount
        // 1), so the flow ends there and x 368 stays empty.
        assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, -1), levels(360, 368, 0));

        goTo(320, 0);
        // The source at x 320 is taken back into the bucket. 200 ticks later the whole row is dry,
        // and so are the cells two blocks to the side.
        run.run("hold minecraft:bucket", "use 320 64 0 up", "tick 200");
        assertEquals(List.of(-1, -1, -1, -1, -1), levels(320, 324, 0));
        assertEquals(List.of(-1, -1, -1), levels(319, 321, 2));
    }

    @Test
    @Order(9)
    void f9PlayersSinkSlowlyThroughExitFluidAndWadeDownThroughMoltenLava() {
        // A well three deep, poured beside: the fluid falls down it.
        for (int x : List.of(400, 440)) {
            goTo(x, 3);
            // Attacking digs out y 63 to y 61 at z 0 to make the well. The fluid is poured onto z
            // 1 beside it, flows sideways and then down into the well.
            run.run("attack " + x + " 63 0", "attack " + x + " 62 0", "attack " + x + " 61 0",
                    "hold radstructures:" + (x == 400 ? "exit_fluid" : "molten_lava") + "_bucket", "use " + x + " 63 1 up");
        }
        // 130 ticks lets even the slow molten lava fill its well before the player is put at the
        // top of the exit fluid well.
        run.run("tick 130", "move 400.5 63.5 0.5");
        double y = player.m_20186_();
        for (int i = 0; i < 15; i++) {
            run.run("tick 1");
            // In each of the 15 ticks the player may drop by at most 0.32.
            assertTrue(y - player.m_20186_() <= 0.32, y + " to " + player.m_20186_());
            y = player.m_20186_();
        }
        // The well's floor is at y 61, so the sinking stops exactly on it, and the console's
        // inspect shows the same height.
        assertEquals(61.0, y);
        assertTrue(run.run("inspect").contains(" 61.000 "));

        // Deep in molten lava: half the speed is kept each tick and a quarter of gravity sinks it.
        run.run("move 440.5 63.5 0.5", "tick 20");
        // Keeping half the speed and adding a quarter of gravity (0.25 × 0.08 = 0.02) each tick
        // settles where v = 0.5v − 0.02, that is v = −0.04.
        assertEquals(-0.04, player.m_20184_().f_82480_, 0.005);
        assertTrue(player.m_20186_() < 63.0 && player.m_20186_() > 62.0, "" + player.m_20186_());
    }
}
