package org.bridatro.radstructures.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.LightShaftSettings;
import org.bridatro.radstructures.block.LightStyle;
import org.bridatro.radstructures.block.Ramp;
import org.junit.jupiter.api.Test;

/** The rules light shafts rest on: style curves, the beam's direction from its facing, limits and saving. */
class LightRulesTest {
    @Test
    void styleCurvesStepALetterEveryTwoTicks() {
        // 'a' is dark, 'm' the authored brightness, 'z' overbright (25/12).
        assertEquals(1.0F, LightStyle.STEADY.valueAt(12345L, 0.7F));
        // "mama...": lit on ticks 0-1, dark on 2-3; the partial tick counts toward the next letter.
        assertEquals(1.0F, LightStyle.FAST_STROBE.valueAt(1L, 0.9F));
        assertEquals(0.0F, LightStyle.FAST_STROBE.valueAt(1L, 1.0F));
        assertEquals(0.0F, LightStyle.FAST_STROBE.valueAt(3L, 0.0F));
        // The pattern repeats (12 letters, 24 ticks), backwards in time too.
        assertEquals(1.0F, LightStyle.FAST_STROBE.valueAt(24L, 0.0F));
        assertEquals(0.0F, LightStyle.FAST_STROBE.valueAt(-1L, 0.0F));
        // The strong pulse rises from dark to its peak 'z' at letter 25 and falls back.
        assertEquals(0.0F, LightStyle.SLOW_STRONG_PULSE.valueAt(0L, 0.0F));
        assertEquals(25.0F / 12.0F, LightStyle.SLOW_STRONG_PULSE.valueAt(50L, 0.0F));
        assertEquals(1.0F / 12.0F, LightStyle.SLOW_STRONG_PULSE.valueAt(98L, 0.0F));
        // Saved names are read back whatever their case; unknown ones keep the fallback.
        assertSame(LightStyle.FAST_STROBE, LightStyle.byName("fast_strobe", LightStyle.STEADY));
        assertSame(LightStyle.CANDLE, LightStyle.byName("torch", LightStyle.CANDLE));
    }

    @Test
    void beamPointsAwayFromTheFaceItWasPlacedOn() {
        assertVec(new Vec3(0, -1, 0), LightShaftSettings.defaults(Direction.DOWN).axis());
        assertVec(new Vec3(0, 1, 0), LightShaftSettings.defaults(Direction.UP).axis());
        for (Direction side : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST}) {
            assertVec(Vec3.m_82528_(side.m_122436_()), LightShaftSettings.defaults(side).axis());
        }
    }

    @Test
    void knobsStayInRangeAndSurviveSaving() {
        LightShaftSettings base = LightShaftSettings.defaults(Direction.DOWN);
        assertEquals(LightShaftSettings.MAX_INTENSITY, base.withIntensity(9.0F).intensity());
        assertEquals(1.0F, base.withIntensity(Float.NaN).intensity());
        assertEquals(1, base.withSlatCount(0).slatCount());
        assertEquals(-170.0F, base.withYaw(190.0F).yawDegrees(), 1e-4);
        assertEquals(LightShaftSettings.MAX_PITCH, base.withPitch(120.0F).pitchDegrees());
        assertEquals("fff5d6", base.colorHex());

        LightShaftSettings tuned = base.withStyle(LightStyle.CANDLE).withRoomRadius(6.0F).withRed(0.25F)
                .withRamp(Ramp.NONE.linked(new BlockPos(4, 0, 0)).withDepth(5));
        CompoundTag tag = new CompoundTag();
        tuned.save(tag);
        assertEquals(tuned, LightShaftSettings.load(tag, base));
        assertSame(base, LightShaftSettings.load(new CompoundTag(), base));
        // A saved compound missing a key keeps the fallback's value for it.
        tag.m_128469_("LightShaft").m_128473_("Intensity");
        assertEquals(0.9F, LightShaftSettings.load(tag, base.withIntensity(0.9F)).intensity());
    }

    private static void assertVec(Vec3 expected, Vec3 actual) {
        assertEquals(0.0, expected.m_82554_(actual), 1e-6, expected + " vs " + actual);
    }
}
