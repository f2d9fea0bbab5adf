/*
 * Starts a run with Shimmer in the mod list, places a light shaft under a ceiling and raises its
 * Room Light knob. It checks that exactly one Shimmer point light appears below the shaft, in the
 * shaft's colour scaled by its lit intensity. The light must follow the fast strobe style down to
 * dark and be removed when the shaft is broken.
 */
package org.bridatro.radstructures.light;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import com.lowdragmc.shimmer.client.light.ColorPointLight;
import com.lowdragmc.shimmer.client.light.LightManager;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.LightShaftSettings;
import org.bridatro.radstructures.network.FieldToolAdjustPacket;
import org.bridatro.radstructures.network.ModNetwork;
import org.junit.jupiter.api.Test;

/** With Shimmer in the mod list, a shaft lighting its room keeps a point light of its colour. */
class RoomLightTest {
    @Test
    void roomLightFollowsTheShaftThroughShimmer() {
        // The "shimmer" argument puts Shimmer in the mod list, so Room Light can create a real
        // point light.
        GameRun run = LightShaftTest.placeShaft(new GameRun("shimmer").start());
        assertTrue(LightManager.INSTANCE.lights().isEmpty(), "Room Light starts at 0");

        run.run("hold radstructures:field_tool");
        // Knob 11 is Room Light; one step up from 0 adds the light, seen in the console line that
        // follows.
        ModNetwork.sendToServer(new FieldToolAdjustPacket(LightShaftTest.SHAFT, 11, 1));
        String out = run.run("tick");
        assertTrue(out.contains("[light] added at 0.5 66.0 0.5, radius 1.0"), out);
        List<ColorPointLight> lights = LightManager.INSTANCE.lights();
        assertEquals(1, lights.size());
        LightShaftSettings settings = ((LightShaftBlockEntity) run.game.clientLevel.m_7702_(LightShaftTest.SHAFT)).settings();
        // The published colour is each channel times litIntensity, which includes any ramp
        // scaling, with alpha fixed at 1.
        float scale = settings.litIntensity();
        assertArrayEquals(new float[] {settings.red() * scale, settings.green() * scale, settings.blue() * scale, 1.0F},
                lights.get(0).publishedColor(), 1e-6F);

        // The light follows the shaft's style: fast strobe (two steps back from steady) goes dark.
        ModNetwork.sendToServer(new FieldToolAdjustPacket(LightShaftTest.SHAFT, 12, -1));
        // Two steps back from steady reach fast strobe, so the packet is sent twice.
        ModNetwork.sendToServer(new FieldToolAdjustPacket(LightShaftTest.SHAFT, 12, -1));
        assertTrue(run.run("tick").contains("Style: fast strobe"));
        boolean dark = false;
        // Fast strobe is lit for two ticks and dark for two, so within four ticks at least one
        // tick must publish a red channel of 0.
        for (int i = 0; i < 4 && !dark; i++) {
            run.run("tick");
            dark = LightManager.INSTANCE.lights().get(0).publishedColor()[0] == 0.0F;
        }
        assertTrue(dark);

        // Breaking the shaft with an empty hand removes its point light.
        out = run.run("hold air", "attack 0 66 0");
        assertTrue(out.contains("[light] removed at 0.5 66.0 0.5"), out);
        assertTrue(LightManager.INSTANCE.lights().isEmpty());
    }
}
