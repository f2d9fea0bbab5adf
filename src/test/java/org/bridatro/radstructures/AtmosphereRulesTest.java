/*
 * Unit tests for AtmosphereRules that run without a game: Weather observations decide after-rain
 * mist, dawn and night turn a time into a 0 to 1 window weight, and choose picks a Look from kind,
 * seed, time and two further arguments.
 */
package org.bridatro.radstructures;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bridatro.radstructures.fog.AtmosphereRules;
import org.bridatro.radstructures.fog.AtmosphereRules.Kind;
import org.junit.jupiter.api.Test;

/** The rules the automatic atmosphere rests on: after-rain mist, dawn and night windows, the looks. */
class AtmosphereRulesTest {
    @Test
    void afterRainMistNeedsALongEnoughRainRampsInAndFadesOut() {
        AtmosphereRules.Weather shower = new AtmosphereRules.Weather();
        // Rain from tick 0 to 100 lasts 100 ticks, under the 200-tick minimum passed as the last
        // argument.
        shower.observe(0, true, false, 200);
        shower.observe(100, false, false, 200);
        assertEquals(-1L, shower.rainEnd, "a shower shorter than the minimum leaves no mist");
        assertEquals(0.0F, shower.mist(300, 6000));

        AtmosphereRules.Weather weather = new AtmosphereRules.Weather();
        weather.observe(0, true, false, 200);
        weather.observe(100, true, true, 200);
        // Rain ran from 0 to 300 with a storm seen at 100, so the end is kept at 300 and lastStorm
        // stays set.
        weather.observe(300, false, false, 200);
        assertEquals(300L, weather.rainEnd);
        assertTrue(weather.lastStorm);
        // Against a 6000-tick duration: 300 ticks after the end gives half strength, 1200 after
        // gives full, 5400 after half again and 6000 after nothing.
        assertEquals(0.5F, weather.mist(600, 6000));
        assertEquals(1.0F, weather.mist(1500, 6000));
        assertEquals(0.5F, weather.mist(5700, 6000));
        assertEquals(0.0F, weather.mist(6300, 6000));
        weather.observe(700, true, false, 200);
        assertEquals(0.0F, weather.mist(700, 6000), "no mist while it rains again");
        // Tick 50 is earlier than the last observation at 700.
        weather.observe(50, false, false, 200);
        assertEquals(-1L, weather.rainEnd, "time running backwards forgets the rain");
    }

    @Test
    void dawnAndNightWindows() {
        // The dawn window wraps midnight and is half at 23300 and 1900; night rises from 13000 to
        // full at 14200 and is gone again by 23000.
        long[] times = {23000, 23300, 23600, 0, 1600, 1900, 2200, 6000, 13000, 13600, 14200, 21800, 23000};
        float[] dawn = {0, 0.5F, 1, 1, 1, 0.5F, 0, 0, 0, 0, 0, 0, 0};
        float[] night = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0.5F, 1, 1, 0};
        for (int i = 0; i < times.length; i++) {
            assertEquals(dawn[i], AtmosphereRules.dawn(times[i]), 1e-6, "dawn at " + times[i]);
            // Night is sampled 48000 ticks, two days, later to show it depends only on the time of
            // day.
            assertEquals(night[i], AtmosphereRules.night(times[i] + 48000), 1e-6, "night at " + times[i]);
        }
    }

    @Test
    void looksFollowKindRainDawnAndNight() {
        long seed = 42;
        // One seed throughout keeps random episodes fixed; with the fourth argument at 1.0,
        // wetland is 0.65 at 6000 and 1.0 at 24000, a dawn.
        assertEquals(0.65F, AtmosphereRules.choose(Kind.WETLAND, seed, 6000, 1.0F, false).strength());
        assertEquals(1.0F, AtmosphereRules.choose(Kind.WETLAND, seed, 24000, 1.0F, false).strength());
        assertEquals(0.45F, AtmosphereRules.choose(Kind.RIVER, seed, 6000, 1.0F, false).strength());
        assertEquals(0.0F, AtmosphereRules.choose(Kind.CHARRED, seed, 6000, 1.0F, true).strength(), "charred only at night");
        assertEquals(1.0F, AtmosphereRules.choose(Kind.CHARRED, seed, 18000, 1.0F, true).strength());
        assertEquals(AtmosphereRules.Look.CLEAR, AtmosphereRules.choose(Kind.NONE, seed, 0, 1.0F, true));
        // Haunted at 6000 has 0.4 strength and no darkness step; at 18000 the step becomes 20.
        AtmosphereRules.Look haunted = AtmosphereRules.choose(Kind.HAUNTED, seed, 6000, 0.0F, false);
        assertEquals(0.4F, haunted.strength());
        assertEquals(0, haunted.darknessStep());
        assertEquals(20, AtmosphereRules.choose(Kind.HAUNTED, seed, 18000, 0.0F, false).darknessStep());

        // A morning mist episode belongs to the day whose dawn it is, even before midnight.
        for (long day = 1; day < 40; day++) {
            boolean episode = AtmosphereRules.episode(seed, day, 3);
            // Only a day whose episode flag differs from the previous day's can show which of the
            // two days decides the mist.
            if (episode == AtmosphereRules.episode(seed, day - 1, 3)) continue;
            assertEquals(episode ? 0.25F : 0.0F,
                    AtmosphereRules.choose(Kind.WETLAND, seed, day * 24000 - 500, 0.0F, false).strength());
            return;
        }
        throw new AssertionError("no day starts a new episode");
    }
}
