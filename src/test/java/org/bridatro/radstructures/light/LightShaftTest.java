package org.bridatro.radstructures.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Set;

import com.lowdragmc.shimmer.client.light.LightManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.block.LightShaftBlock;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.Ramp;
import org.bridatro.radstructures.client.LightShaftClientState;
import org.bridatro.radstructures.network.FieldToolAdjustPacket;
import org.bridatro.radstructures.network.ModNetwork;
import org.junit.jupiter.api.Test;

/** A light shaft placed on a ceiling, tuned with the field tool, ramped and broken; Shimmer absent. */
class LightShaftTest {
    static final BlockPos SHAFT = new BlockPos(0, 66, 0);

    /** Builds a ceiling at 0 67 0 and places a light shaft on its underside. */
    static GameRun placeShaft(GameRun run) {
        run.run("hold radstructures:concrete_1", "use 0 67 0 up", "hold radstructures:light_shaft", "use 0 67 0 down");
        return run;
    }

    @Test
    void shaftOnACeilingPointsDownIsTunedAndGoesWithItsBlock() {
        GameRun run = placeShaft(new GameRun().start());
        assertEquals(Direction.DOWN, run.game.overworld.m_8055_(SHAFT).m_61143_(LightShaftBlock.FACING));
        Set<LightShaftBlockEntity> shafts = LightShaftClientState.shafts();
        assertEquals(1, shafts.size());
        LightShaftBlockEntity client = shafts.iterator().next();
        assertEquals(SHAFT, client.m_58899_());
        assertEquals(-1.0, client.axis().f_82480_, 1e-6);

        // Scrolling Intensity (knob 8) up with the field tool, as the client sends it.
        run.run("hold radstructures:field_tool");
        ModNetwork.sendToServer(new FieldToolAdjustPacket(SHAFT, 8, 1));
        assertTrue(run.run("tick").contains("[action bar] Intensity: 0.65"));
        assertEquals(0.65F, client.settings().intensity(), 1e-6);
        // Room Light (knob 11) above 0 touches no light while Shimmer is absent.
        ModNetwork.sendToServer(new FieldToolAdjustPacket(SHAFT, 11, 1));
        assertTrue(run.run("tick 3").contains("Room Light: 1.0"));
        assertTrue(client.settings().lightsRoom());
        assertTrue(LightManager.INSTANCE.lights().isEmpty());

        // A ramp at the deepest depth scales the intensity the client lights with, not the knob.
        LightShaftBlockEntity server = (LightShaftBlockEntity) run.game.overworld.m_7702_(SHAFT);
        server.setRamp(Ramp.NONE.withDepth(Ramp.MAX_DEPTH).withScale(0.5F));
        assertEquals(0.325F, client.settings().litIntensity(), 1e-6);
        assertEquals(0.65F, client.settings().intensity(), 1e-6);

        run.run("hold air", "attack 0 66 0");
        assertTrue(LightShaftClientState.shafts().isEmpty());
    }
}
