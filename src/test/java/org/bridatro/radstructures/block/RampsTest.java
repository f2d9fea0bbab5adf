/*
 * Runs in a fixed order on one game, because each test builds on the links and markers the one
 * before left. Two fog emitters are placed at 5 64 5 and 9 64 5 before the tests. The tests link
 * them with /radramp, solve depths, and check the fog density and the ramp the client sees.
 */
package org.bridatro.radstructures.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.client.FogFieldClientState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** /radramp: markers linked into chains, depths stamped by solve, and the ramp thinning the deeper fields. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class RampsTest {
    private static GameRun run;

    @BeforeAll
    static void start() {
        run = new GameRun().start();
        run.run("hold radstructures:fog_emitter", "use 5 63 5 up", "use 9 63 5 up");
    }

    @Test
    @Order(1)
    void linkedChainIsSolvedAndThinsTheDeeperField() {
        assertTrue(run.run("/radramp link 5 64 5 9 64 5").contains("Linked - 1 outgoing link(s). 2 marker(s), 1 edge(s)"));
        // The entrance 5 64 5 gets depth 0/15, and the end of the chain, 9 64 5, gets the full
        // 15/15.
        assertTrue(run.run("/radramp solve").contains("Ramp: 2 marker(s), 1 edge(s), 1 entrance(s), depth 1"));
        assertTrue(run.run("/radramp at 9 64 5 info").contains("Fog Emitter: ramp depth 15/15, 0 link(s), scale 0.50"));
        assertTrue(run.run("/radramp at 5 64 5 info").contains("Fog Emitter: ramp depth 0/15, 1 link(s), scale 0.50"));
        assertTrue(run.run("/radramp link 5 64 5 5 64 5").contains("A marker cannot link to itself"));

        run.run("tick 60");
        // The deep field centred on 9.5 64.5 5.5 shows 0.0275 on the client. That is half the
        // 0.0550 that /radfog info reports, at scale 0.50 and full depth.
        float deep = FogFieldClientState.fields(1.0F).stream()
                .filter(field -> field.center().equals(new Vec3(9.5, 64.5, 5.5))).findFirst().orElseThrow().density();
        assertEquals(0.0275F, deep, 1.0E-6F);
        assertTrue(run.run("/radramp at 9 64 5 scale 0.2").contains("scale 0.20"));
        assertTrue(run.run("/radfog block at 9 64 5 info").contains("density 0.0550, color 949ea8) ramp depth 15/15"));

        // Links, depth and scale are saved with the marker, so its copy on the client holds them too.
        Ramp client = ((RampedBlockEntity) run.game.clientLevel.m_7702_(new BlockPos(9, 64, 5))).ramp();
        assertEquals(new Ramp(java.util.List.of(), 15, 0.2F), client);
        // Links are kept as offsets: 9 − 5 = 4 along x gives 4 0 0.
        assertEquals(java.util.List.of(new BlockPos(4, 0, 0)),
                ((RampedBlockEntity) run.game.clientLevel.m_7702_(new BlockPos(5, 64, 5))).ramp().links());
    }

    @Test
    @Order(2)
    void linksNeedTwoMarkersCloseTogetherAndStopAtTheLimit() {
        // The ends are 200 − 5 = 195 blocks apart on z, which is over 128.
        assertTrue(run.run("/radramp link 5 64 5 5 64 200").contains("Those markers are more than 128 blocks apart"));
        assertTrue(run.run("/radramp link 5 64 5 0 63 0")
                .contains("Both ends have to be a marker that ramps - a fog field or a light shaft"));
        assertTrue(run.run("/radramp at 0 0 0 info").contains("That block is not a marker that ramps"));
        assertTrue(run.run("/radramp link").contains("Give two positions, or pick them with the field tool first"));
        // The link from 5 to 9 was made by the first test. Links run one way, so the reversed
        // unlink below fails.
        assertTrue(run.run("/radramp link 5 64 5 9 64 5").contains("Already linked (or this marker is at its link limit)"));
        assertTrue(run.run("/radramp unlink 9 64 5 5 64 5").contains("Those markers were not linked"));

        for (int z = 7; z <= 14; z++) run.run("use 5 63 " + z + " up");
        // The earlier link to 9 64 5 counts, so linking z 7 gives 2 outgoing links and z 13 gives
        // 8. The next link, to z 14, is refused.
        for (int z = 7; z <= 13; z++) {
            assertTrue(run.run("/radramp link 5 64 5 5 64 " + z).contains("Linked - " + (z - 5) + " outgoing link(s)"));
        }
        assertTrue(run.run("/radramp link 5 64 5 5 64 14").contains("Already linked (or this marker is at its link limit)"));
        // Clearing 5 64 5 takes it out of the chains in the next test.
        assertTrue(run.run("/radramp at 5 64 5 clear").contains("Fog Emitter: no ramp"));
    }

    @Test
    @Order(3)
    void solveStampsDepthsAlongTheChain() {
        // Builds a chain z 7 → 8 → 9. Solving gives the middle marker depth 8 and the end depth
        // 15.
        run.run("/radramp link 5 64 7 5 64 8", "/radramp link 5 64 8 5 64 9");
        assertTrue(run.run("/radramp solve").contains("depth 2"));
        assertEquals(8, ((RampedBlockEntity) run.game.overworld.m_7702_(new BlockPos(5, 64, 8))).ramp().depth());
        assertEquals(15, ((RampedBlockEntity) run.game.overworld.m_7702_(new BlockPos(5, 64, 9))).ramp().depth());
        // Closed into a loop, the chain has no entrance left: its markers are unreachable, at depth 0.
        run.run("/radramp link 5 64 9 5 64 7");
        String loop = run.run("/radramp solve");
        assertTrue(loop.contains("depth 0,") && loop.contains("3 unreachable"), loop);
        assertEquals(0, ((RampedBlockEntity) run.game.overworld.m_7702_(new BlockPos(5, 64, 9))).ramp().depth());
    }
}
