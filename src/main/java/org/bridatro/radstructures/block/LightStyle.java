package org.bridatro.radstructures.block;

import net.minecraft.util.Mth;

/**
 * Brightness animations for a designer light, given as letter patterns.
 *
 * <p>Each style is a lowercase-letter string where {@code 'a'} is fully dark,
 * {@code 'm'} is the authored brightness (12/12) and anything later in the
 * alphabet is overbright. A single-letter pattern is a constant level.</p>
 *
 * <p>Playback is driven by the game time passed in by the caller.</p>
 */
public enum LightStyle {
    STEADY("m"),
    FLICKER("mmnmmommommnonmmonqnmmo"),
    SECOND_FLICKER("nmonqnmomnmomomno"),
    SLOW_STRONG_PULSE("abcdefghijklmnopqrstuvwxyzyxwvutsrqponmlkjihgfedcba"),
    GENTLE_PULSE("jklmnopqrstuvwxyzyxwvutsrqponmlkj"),
    SLOW_PULSE("abcdefghijklmnopqrrqponmlkjihgfedcba"),
    CANDLE("mmmmmaaaaammmmmaaaaaabcdefgabcdefg"),
    FAST_STROBE("mamamamamama"),
    FLUORESCENT("mmnnmmnnnmmnn");

    /** Two game ticks per letter. */
    private static final float STEPS_PER_TICK = 0.5f;
    /** Letter offset from 'a' that maps to level 1.0. */
    private static final float FULL = 12.0f;

    private final String pattern;

    LightStyle(String pattern) {
        this.pattern = pattern;
    }

    public String pattern() {
        return this.pattern;
    }

    /**
     * Animation level from game time: 0 is off, 1.0 is the authored
     * brightness, above 1.0 is overbright.
     */
    public float valueAt(long gameTime, float partialTick) {
        // A single-letter pattern skips the time math. STEADY is always 'm', which is level 1.0.
        if (this.pattern.length() == 1) {
            return level(this.pattern.charAt(0));
        }
        // Two ticks per letter. For example, gameTime 10 with partialTick 0.5 gives 5.25, so step
        // 5. floorMod keeps the index in range even if the step is negative.
        int step = Mth.m_14143_((gameTime + partialTick) * STEPS_PER_TICK);
        return level(this.pattern.charAt(Math.floorMod(step, this.pattern.length())));
    }

    private static float level(char letter) {
        // 'a' gives 0, 'm' gives 1.0, and 'z' gives 25/12, about 2.08.
        return (letter - 'a') / FULL;
    }

    public static LightStyle byName(String name, LightStyle fallback) {
        for (LightStyle style : values()) {
            // A null name matches nothing, because equalsIgnoreCase(null) is false, so null
            // returns the fallback.
            if (style.name().equalsIgnoreCase(name)) {
                return style;
            }
        }
        return fallback;
    }
}
