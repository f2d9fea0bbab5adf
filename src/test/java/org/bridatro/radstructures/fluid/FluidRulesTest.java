/*
 * Checks the exact figures behind the fluid hazards in one shared world: burn damage and fire time
 * for each molten grade, the reach of radiant heat, boiling, fire under the fire-tick rule, the
 * void's takeover, which fluid gives way to which, flow direction, lava hardening and sinking
 * speed. The class sets no test order, so each test uses its own x range and sets the gamemode it
 * needs. Several checks call the mod's methods directly, such as burnOnContact, m_5486_, m_222972_
 * and ExitFluidType.move, rather than waiting on ticks. Blocks that must stay put are placed in
 * pockets in the floor at y 62 or y 63.
 */
package org.bridatro.radstructures.fluid;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.bridatro.radstructures.registry.FluidRegistry;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The figures and limits the fluid hazards rest on, each case in its own spot of one world. */
class FluidRulesTest {
    private static GameRun run;
    private static ServerLevel level;
    private static ServerPlayer player;

    @BeforeAll
    static void start() {
        run = new GameRun().start();
        level = run.game.overworld;
        player = run.game.player;
    }

    /**
     * Places the state directly, without going through the player or a command.
     */
    private static void set(int x, int y, int z, BlockState state) {
        level.m_46597_(new BlockPos(x, y, z), state);
    }

    private static Block block(int x, int y, int z) {
        return level.m_8055_(new BlockPos(x, y, z)).m_60734_();
    }

    /**
     * Counts the cells from x0 to x1 inclusive, at height y and depth z, that hold the given block
     * type.
     */
    private static long count(Block block, int x0, int x1, int y, int z) {
        long count = 0;
        for (int x = x0; x <= x1; x++) {
            if (block(x, y, z) == block) count++;
        }
        return count;
    }

    @Test
    void moltenGradesBurnScorchAndBoilByGrade() {
        // Contact: damage and seconds of fire per grade (tried from the shortest fire to the longest).
        player.setGameMode(net.minecraft.world.level.GameType.SURVIVAL);
        // Each row is a grade, its damage and its seconds of fire. Health is reset for each row
        // but fire is not, so the rows run from the shortest fire to the longest; for slag, 20 − 7
        // leaves 13 health and 20 × 20 gives 400.
        Object[][] grades = {{MoltenGrade.CRUSTED_LAVA, 2.0F, 6}, {MoltenGrade.BLOOD_LAVA, 3.0F, 10},
                {MoltenGrade.MOLTEN_LAVA, 4.0F, 15}, {MoltenGrade.MOLTEN_SLAG, 7.0F, 20}};
        for (Object[] grade : grades) {
            player.m_21153_(20.0F);
            ((MoltenGrade) grade[0]).burnOnContact(player);
            assertEquals(20.0F - (float) grade[1], player.m_21223_(), grade[0].toString());
            assertEquals((int) grade[2] * 20, player.m_20094_());
        }
        // Water poured under the player puts the fire out within 2 ticks; "hold air" then empties
        // the hand.
        run.run("gamemode creative", "move 0.5 64 0.5", "hold minecraft:water_bucket", "use 0 63 0 up", "tick 2", "hold air");
        assertEquals(0, player.m_20094_());

        // Radiant heat: crusted lava two blocks off is too far, slag at the same distance scorches,
        // but not through a wall.
        run.run("move 20.5 64 0.5");
        set(22, 64, 0, BlockRegistry.CRUSTED_LAVA.get().m_49966_());
        // The player stands at x 20 and the lava is at x 22, two blocks off.
        run.run("tick 25");
        assertEquals(0, player.m_20094_());
        set(22, 64, 0, BlockRegistry.MOLTEN_SLAG.get().m_49966_());
        set(21, 64, 0, Blocks.f_50652_.m_49966_());
        set(21, 65, 0, Blocks.f_50652_.m_49966_());
        // A wall two blocks high at x 21 stands between the slag and the player, so m_20094_ stays
        // 0. Removing only the lower block is enough to let the heat through.
        run.run("tick 25");
        assertEquals(0, player.m_20094_());
        set(21, 64, 0, Blocks.f_50016_.m_49966_());
        run.run("tick 25");
        assertTrue(player.m_20094_() > 0);

        // Boiling: crusted lava drains 8 water blocks a pass, 10 ticks after it meets them, nearest
        // first (a row sunk in the floor, so the water stays in it).
        for (int x = 41; x <= 52; x++) set(x, 63, 0, Blocks.f_49990_.m_49966_());
        set(40, 63, 0, BlockRegistry.CRUSTED_LAVA.get().m_49966_());
        // Twelve water cells run from x 41 to x 52, with the lava at x 40. Nothing has boiled by
        // tick 9.
        run.run("tick 9");
        assertEquals(12, count(Blocks.f_49990_, 41, 52, 63, 0));
        run.run("tick 1");
        // At tick 10, eight of the twelve are gone, and the four left are x 49 to x 52, the ones
        // farthest from the lava.
        assertEquals(4, count(Blocks.f_49990_, 41, 52, 63, 0));
        assertEquals(4, count(Blocks.f_49990_, 49, 52, 63, 0));
    }

    @Test
    void moltenFluidSetsFireOnlyUnderDoFireTick() {
        BlockPos lava = new BlockPos(60, 64, 0);
        set(60, 64, 0, BlockRegistry.MOLTEN_SLAG.get().m_49966_());
        // Each horizontal side of the slag gets a red wool slab on the X sides or a stair on the Z
        // sides, with Blocks.f_50041_ one step further along, turned by m_122427_.
        for (Direction side : Direction.Plane.HORIZONTAL) {
            BlockPos at = lava.m_121945_(side);
            level.m_46597_(at, (side.m_122434_() == Direction.Axis.X ? BlockRegistry.DYED_WOOL.get(DyeColor.RED).slab()
                    : BlockRegistry.DYED_WOOL.get(DyeColor.RED).stairs()).get().m_49966_());
            level.m_46597_(at.m_121945_(side.m_122427_()), Blocks.f_50041_.m_49966_());
        }
        level.m_46469_().m_46170_(GameRules.f_46131_).set(false);
        // Calling m_222972_ on the lava's state 200 times drives it directly, and with the rule
        // off it must light nothing.
        for (int i = 0; i < 200; i++) level.m_8055_(lava).m_222972_(level, lava, level.f_46441_);
        assertEquals(0, fires(lava));
        level.m_46469_().m_46170_(GameRules.f_46131_).set(true);
        for (int i = 0; i < 200; i++) level.m_8055_(lava).m_222972_(level, lava, level.f_46441_);
        assertTrue(fires(lava) > 0);
    }

    private static int fires(BlockPos around) {
        int fires = 0;
        // The box spans −3 to 3 across and 0 to 4 upward around the lava, which is 245 cells
        // checked for f_50083_.
        for (BlockPos pos : BlockPos.m_121940_(around.m_7918_(-3, 0, -3), around.m_7918_(3, 4, 3))) {
            if (level.m_8055_(pos).m_60713_(Blocks.f_50083_)) fires++;
        }
        return fires;
    }

    @Test
    void voidTakesFourNeighboursAPassKeepsFlowAmountsAndSparesExitFluid() {
        // In pockets of the floor, so nothing flows; the flowing water west of the void (amount 5,
        // level 3) is fed along a channel from a source.
        BlockPos center = new BlockPos(80, 62, 0);
        for (Direction side : List.of(Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH)) {
            level.m_46597_(center.m_121945_(side), Blocks.f_49990_.m_49966_());
        }
        // Water from x 76 to x 79 at LEVEL x − 76: a source at x 76 feeds LEVEL 3 at x 79, just
        // west of the void.
        for (int x = 76; x <= 79; x++) set(x, 62, 0, Blocks.f_49990_.m_49966_().m_61124_(LiquidBlock.f_54688_, x - 76));
        level.m_46597_(center.m_121945_(Direction.EAST), BlockRegistry.EXIT_FLUID.get().m_49966_());
        level.m_46597_(center, BlockRegistry.VOID.get().m_49966_());
        // After 20 ticks the four water neighbours have all become void sources, while the west
        // cell is still water.
        run.run("tick 20");
        for (Direction side : List.of(Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH)) {
            assertEquals(FluidRegistry.VOID_SOURCE.get().m_76068_(false), level.m_6425_(center.m_121945_(side)));
        }
        assertTrue(level.m_6425_(center.m_121945_(Direction.WEST)).m_205070_(net.minecraft.tags.FluidTags.f_13131_));
        run.run("tick 20");
        // A further 20 ticks later the west cell is flowing void with the same amount of 5 that
        // the water had.
        assertEquals(((FlowingFluid) FluidRegistry.FLOWING_VOID.get()).m_75953_(5, false), level.m_6425_(center.m_121945_(Direction.WEST)));
        run.run("tick 40");
        // Even 80 ticks in, the exit fluid on the east side has not been taken.
        assertEquals(BlockRegistry.EXIT_FLUID.get(), block(81, 62, 0));

        // A creative player in the void is neither slowed nor dragged.
        run.run("gamemode creative", "move 80.5 62 0.5");
        player.m_20334_(1.0, 1.0, 1.0);
        run.run("tick 20");
        assertNull(player.m_21124_(MobEffects.f_19597_));
        // In creative, 20 ticks in the void leave no slowness and leave the f_82480_ velocity at
        // exactly 1.0. In survival a single tick brings it to 0.68.
        assertEquals(1.0, player.m_20184_().f_82480_);
        run.run("gamemode survival");
        player.m_20334_(1.0, 1.0, 1.0);
        run.run("tick 1");
        assertEquals(0.68, player.m_20184_().f_82480_, 1e-9);
    }

    @Test
    void displacementAndFlowRules() {
        RadFlowingFluid voidFluid = (RadFlowingFluid) FluidRegistry.VOID_SOURCE.get();
        RadFlowingFluid molten = (RadFlowingFluid) FluidRegistry.MOLTEN_LAVA_SOURCE.get();
        RadFlowingFluid exit = (RadFlowingFluid) FluidRegistry.EXIT_FLUID_SOURCE.get();
        RadFlowingFluid sewage = (RadFlowingFluid) FluidRegistry.SEWAGE_WATER_SOURCE.get();
        BlockPos pos = new BlockPos(100, 64, 0);
        // Read in pairs: void holds against sewage, molten holds against vanilla water but not
        // against sewage, and exit holds against void but not against sewage. This matches the
        // pocket cases in the next test.
        assertFalse(voidFluid.m_5486_(voidFluid.m_76145_(), level, pos, sewage, Direction.DOWN));
        assertFalse(molten.m_5486_(molten.m_76145_(), level, pos, Fluids.f_76193_, Direction.DOWN));
        assertTrue(molten.m_5486_(molten.m_76145_(), level, pos, sewage, Direction.DOWN));
        assertFalse(exit.m_5486_(exit.m_76145_(), level, pos, voidFluid, Direction.DOWN));
        assertTrue(exit.m_5486_(exit.m_76145_(), level, pos, sewage, Direction.DOWN));

        // The void runs against the slope that sewage runs down.
        for (int z = 0; z <= 2; z += 2) {
            // z 0 gets the void and z 2 gets sewage, each with a source at x 100 and flowing
            // amount 6 at x 101.
            FlowingFluid fluid = z == 0 ? voidFluid : sewage;
            set(100, 64, z, fluid.m_76068_(false).m_76188_());
            set(101, 64, z, fluid.m_75953_(6, false).m_76188_());
        }
        double voidFlow = level.m_6425_(new BlockPos(101, 64, 0)).m_76179_(level, new BlockPos(101, 64, 0)).f_82479_;
        double sewageFlow = level.m_6425_(new BlockPos(101, 64, 2)).m_76179_(level, new BlockPos(101, 64, 2)).f_82479_;
        // Sewage flows in +x, away from its source, and the void's flow is the exact negative of
        // that.
        assertTrue(sewageFlow > 0.0 && voidFlow == -sewageFlow, voidFlow + " " + sewageFlow);
    }

    @Test
    void flowingFluidsEnterAnotherOnlyWhereItAllowsAndHardenLavaWhereTheyMeet() {
        // A fluid in a pocket of the floor, another falling onto it from a source two blocks up:
        // what is left in the pocket.
        Block molten = BlockRegistry.MOLTEN_LAVA.get();
        // Each case lists the pocket fluid, the fluid falling onto it, and what must remain in the
        // pocket. The cases sit 20 blocks apart from x 160, with the pocket at y 63 and the
        // falling source at y 66.
        Block sewage = BlockRegistry.SEWAGE_WATER.get();
        Block voidFluid = BlockRegistry.VOID.get();
        Block exit = BlockRegistry.EXIT_FLUID.get();
        Block[][] cases = {{molten, Blocks.f_49990_, molten}, {molten, sewage, sewage}, {voidFluid, sewage, voidFluid},
                {exit, voidFluid, exit}, {exit, sewage, sewage}};
        for (int i = 0; i < cases.length; i++) {
            set(160 + 20 * i, 63, 0, cases[i][0].m_49966_());
            set(160 + 20 * i, 66, 0, cases[i][1].m_49966_());
        }
        run.run("tick 100");
        for (int i = 0; i < cases.length; i++) {
            assertEquals(cases[i][2], block(160 + 20 * i, 63, 0), cases[i][1] + " onto " + cases[i][0]);
        }

        // Lava flowing out from its source meets sewage flowing towards it: the flowing lava hardens.
        set(300, 64, 0, Blocks.f_49991_.m_49966_());
        // The 30 ticks let the lava from the source at x 300 flow out before the sewage at x 303
        // is placed to run towards it.
        run.run("tick 30");
        set(303, 64, 0, sewage.m_49966_());
        run.run("tick 10");
        // Only the flowing cell at x 301 hardens; the source at x 300 is still lava.
        assertEquals(Blocks.f_50652_, block(301, 64, 0));
        assertEquals(Blocks.f_49991_, block(300, 64, 0));
    }

    @Test
    void lavaHardensAgainstEveryModWater() {
        List<Block> waters = List.of(BlockRegistry.SEWAGE_WATER.get(), BlockRegistry.MURKY_WATER.get(),
                BlockRegistry.GLACIAL_BRINE.get(), BlockRegistry.FERRIC_RUNOFF.get(), BlockRegistry.LUMINOUS_COOLANT.get(),
                BlockRegistry.CORROSIVE_ACID.get());
        for (int i = 0; i < waters.size(); i++) {
            // Each water gets a 3-block slot, with a lava source at x + 1 and flowing lava at
            // LEVEL 2 at z 1.
            int x = 120 + 3 * i;
            set(x, 64, 0, waters.get(i).m_49966_());
            set(x + 1, 64, 0, Blocks.f_49991_.m_49966_());
            set(x, 64, 1, Blocks.f_49991_.m_49966_().m_61124_(LiquidBlock.f_54688_, 2));
            // Every water but the last, corrosive acid, hardens both lava cells straight away,
            // without any tick.
            boolean hardens = i < 5;
            assertEquals(hardens ? Blocks.f_50080_ : Blocks.f_49991_, block(x + 1, 64, 0), waters.get(i).toString());
            assertEquals(hardens ? Blocks.f_50652_ : Blocks.f_49991_, block(x, 64, 1), waters.get(i).toString());
        }
    }

    @Test
    void exitFluidSwimmersSinkAtAboutAThirdOfABlockATick() {
        // A column of exit fluid from y 64 to y 89, with the player starting at y 86 at rest.
        for (int y = 64; y < 90; y++) set(140, y, 0, BlockRegistry.EXIT_FLUID.get().m_49966_());
        run.run("gamemode survival", "move 140.5 86 0.5");
        player.m_20334_(0.0, 0.0, 0.0);
        ExitFluidType type = (ExitFluidType) FluidRegistry.EXIT_FLUID_TYPE.get();
        // The move method is called 30 times directly with zero input and a gravity of 0.08. The
        // speed settles at −0.3, so the player falls 6 to 10 blocks in all (30 × 0.3 = 9).
        for (int i = 0; i < 30; i++) type.move(level.m_6425_(player.m_20183_()), player, Vec3.f_82478_, 0.08);
        assertEquals(-0.3, player.m_20184_().f_82480_, 0.005);
        assertTrue(player.m_20186_() < 80.0 && player.m_20186_() > 76.0, "" + player.m_20186_());
    }
}
