/*
 * Starts one game whose world folder already holds a data pack tagging minecraft:player as
 * acid_immune. It places the mod's building blocks through console lines and checks the states
 * they take. It compares how the wool shapes burn with the wool state. It lets acid work on blocks
 * before and after a second data pack tag is added and reloaded.
 */
package org.bridatro.radstructures.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.item.BuildReflection;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Placing the building blocks, and tags a data pack gives the acid. */
class BuildingBlocksTest {
    private static GameRun run;
    private static ServerLevel level;

    /**
     * The tag file is written before start, so the data pack is there when the world loads.
     */
    @BeforeAll
    static void start() {
        run = new GameRun().file("world/datapacks/test/data/radstructures/tags/entity_types/acid_immune.json",
                "{\"values\": [\"minecraft:player\"]}").start();
        level = run.game.overworld;
    }

    private static BlockState at(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z));
    }

    @Test
    void slabsPipesNubsAndHalfSlabsTakeTheirStatesWhenPlaced() {
        // The first use places a slab at 0 64 3. Using the top of that slab adds the second half,
        // which gives DOUBLE.
        run.run("hold radstructures:concrete_1_vertical_slab", "use 0 63 3 up", "use 0 64 3 up");
        assertEquals(VerticalSlabType.DOUBLE, at(0, 64, 3).m_61143_(VerticalSlabBlock.TYPE));

        run.run("hold radstructures:concrete_1_pipe", "use 2 63 3 up");
        assertTrue(at(2, 64, 3).m_61143_(PipeBlock.f_55152_) && at(2, 64, 3).m_61143_(PipeBlock.f_55153_), "a lone pipe stands upright");
        // With a second pipe at 3 64 3 beside the first, both pipes take the two side properties
        // and drop the upright pair.
        run.run("use 3 63 3 up");
        for (int x = 2; x <= 3; x++) {
            BlockState pipe = at(x, 64, 3);
            assertTrue(pipe.m_61143_(PipeBlock.f_55149_) && pipe.m_61143_(PipeBlock.f_55151_), pipe.toString());
            assertFalse(pipe.m_61143_(PipeBlock.f_55152_) || pipe.m_61143_(PipeBlock.f_55153_), pipe.toString());
        }

        // Against the middle of a block's east face: the nub and the column sit in the south-west
        // corner of their cell (the side toward the block), the strip lies along the west side.
        run.run("hold radstructures:concrete_1", "use 6 63 3 up", "use 6 63 5 up", "use 6 63 7 up",
                "hold radstructures:concrete_1_nub", "use 6 64 3 east", "hold radstructures:concrete_1_vertical_half_slab",
                "use 6 64 5 east", "hold radstructures:concrete_1_horizontal_half_slab", "use 6 64 7 east");
        // Each piece lands one block east, at x 7, and faces WEST, back toward the block that was
        // clicked.
        assertEquals(Direction.WEST, at(7, 64, 3).m_61143_(NubBlock.FACING));
        assertEquals(Half.BOTTOM, at(7, 64, 3).m_61143_(NubBlock.HALF));
        assertEquals(Direction.WEST, at(7, 64, 5).m_61143_(VerticalHalfSlabBlock.FACING));
        assertEquals(Direction.WEST, at(7, 64, 7).m_61143_(HorizontalHalfSlabBlock.FACING));

        // The blocks' own mirror agrees with the field tool's reflection of their corners and sides.
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            for (var block : new net.minecraft.world.level.block.Block[] {BlockRegistry.CONCRETE_1_VERTICAL_HALF_SLAB.get(),
                    BlockRegistry.CONCRETE_1_NUB.get(), BlockRegistry.CONCRETE_1_HORIZONTAL_HALF_SLAB.get()}) {
                // The three share one horizontal FACING property.
                BlockState state = block.m_49966_().m_61124_(VerticalHalfSlabBlock.FACING, facing);
                // This covers all four horizontal facings of the three blocks. BuildReflection.YZ
                // must match vanilla's FRONT_BACK mirror and XY must match LEFT_RIGHT, state for
                // state.
                assertEquals(BuildReflection.YZ.state(state), state.m_60715_(Mirror.FRONT_BACK), state.toString());
                assertEquals(BuildReflection.XY.state(state), state.m_60715_(Mirror.LEFT_RIGHT), state.toString());
            }
        }
    }

    @Test
    void woolShapesBurnLikeWoolAndPreviewGlassIsSeeThrough() {
        BlockPos pos = new BlockPos(10, 64, 0);
        BlockState wool = Blocks.f_50041_.m_49966_();
        for (var shape : new net.minecraft.world.level.block.Block[] {BlockRegistry.DYED_WOOL.get(DyeColor.WHITE).slab().get(),
                BlockRegistry.DYED_WOOL.get(DyeColor.WHITE).stairs().get()}) {
            BlockState state = shape.m_49966_();
            // Flammability and fire spread speed are asked at the same position and face as for
            // the wool state.
            assertEquals(wool.m_60734_().getFlammability(wool, level, pos, Direction.UP), shape.getFlammability(state, level, pos, Direction.UP));
            assertEquals(wool.m_60734_().getFireSpreadSpeed(wool, level, pos, Direction.UP), shape.getFireSpreadSpeed(state, level, pos, Direction.UP));
            assertTrue(state.m_278200_(), "caught by lava like wool");
        }

        run.run("hold radstructures:structure_preview_glass", "use 10 63 0 up");
        BlockState glass = at(10, 64, 0);
        assertEquals(BlockRegistry.STRUCTURE_PREVIEW_GLASS.get(), glass.m_60734_());
        // Each of these queries must answer false for the placed glass, and so must the one below.
        assertFalse(glass.m_60828_(level, pos) || glass.m_60831_(level, pos) || glass.m_60643_(level, pos, EntityType.f_20532_));
        assertFalse(glass.m_60815_());
    }

    @Test
    void acidEatsWhatADataPackTagsAndSparesImmuneEntities() throws Exception {
        BlockPos acid = new BlockPos(20, 64, 0);
        // The acid is placed while the player stands beside it at 20.5 64 2.5. Only then does the
        // player switch to survival and step in for 20 ticks.
        run.run("move 20.5 64 2.5", "hold radstructures:corrosive_acid_bucket", "use 20 63 0 up", "gamemode survival",
                "move 20.5 64 0.5", "tick 20");
        // The player still has full health after 20 ticks in the acid.
        assertEquals(20.0F, run.game.player.m_21223_(), "players are tagged immune");
        // Calls the acid state's m_222972_ a hundred times directly, with the level's random
        // source, instead of waiting for ticks.
        for (int i = 0; i < 100; i++) level.m_8055_(acid).m_222972_(level, acid, level.f_46441_);
        // No dissolved_by_acid tag exists yet, so the block under the acid is still there.
        assertEquals(Blocks.f_50652_, at(20, 63, 0).m_60734_());

        // dissolved_by_acid names the tag #test:stones, which holds minecraft:cobblestone. reload
        // applies both files to the running game.
        run.file("world/datapacks/test/data/radstructures/tags/blocks/dissolved_by_acid.json", "{\"values\": [\"#test:stones\"]}")
                .file("world/datapacks/test/data/test/tags/blocks/stones.json", "{\"values\": [\"minecraft:cobblestone\"]}")
                .run("reload");
        for (int i = 0; i < 100; i++) level.m_8055_(acid).m_222972_(level, acid, level.f_46441_);
        int eaten = 0;
        // Counts the layer under the acid, one block out each way. A single eaten block is enough.
        for (BlockPos pos : BlockPos.m_121940_(acid.m_7918_(-1, -1, -1), acid.m_7918_(1, -1, 1))) {
            if (level.m_8055_(pos).m_60795_()) eaten++;
        }
        assertTrue(eaten > 0);
    }
}
