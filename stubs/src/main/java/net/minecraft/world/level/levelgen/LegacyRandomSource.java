// Stand-in for Minecraft's LegacyRandomSource: java.util.Random's 48-bit LCG, seedable and deterministic.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    private static final long MULTIPLIER = 0x5DEECE66DL;
    private static final long INCREMENT = 0xBL;
    private static final long MASK = (1L << 48) - 1;

    private long seed;
    private double nextNextGaussian;
    private boolean haveNextNextGaussian;

    public LegacyRandomSource(long seed) {
        m_188584_(seed);
    }

    /** setSeed(seed). */
    public void m_188584_(long seed) {
        this.seed = (seed ^ MULTIPLIER) & MASK;
        this.haveNextNextGaussian = false;
    }

    /** The next bits of the LCG, as java.util.Random.next. */
    public int next(int bits) {
        // A plain long step: the game's class keeps the seed in an AtomicLong and throws when two
        // threads step it at once, which this stub never detects.
        seed = seed * MULTIPLIER + INCREMENT & MASK;
        return (int) (seed >> 48 - bits);
    }

    /** nextInt(). */
    public int m_188502_() {
        return next(32);
    }

    @Override
    public int m_188503_(int bound) {
        if (bound <= 0) {
            throw new IllegalArgumentException("Bound must be positive");
        }
        if ((bound & -bound) == bound) {
            return (int) ((long) bound * (long) next(31) >> 31);
        }
        int bits;
        int value;
        do {
            bits = next(31);
            value = bits % bound;
        } while (bits - value + (bound - 1) < 0);
        return value;
    }

    /** nextLong(). */
    public long m_188505_() {
        int high = next(32);
        int low = next(32);
        return ((long) high << 32) + low;
    }

    /** nextBoolean(). */
    public boolean m_188499_() {
        return next(1) != 0;
    }

    @Override
    public float m_188501_() {
        return next(24) * 5.9604645E-8F;
    }

    @Override
    public double m_188500_() {
        int high = next(26);
        int low = next(27);
        return (double) (((long) high << 27) + low) * (double) 1.110223E-16F;
    }

    /** nextGaussian(), by the polar method like java.util.Random. */
    public double m_188583_() {
        if (haveNextNextGaussian) {
            haveNextNextGaussian = false;
            return nextNextGaussian;
        }
        double v1;
        double v2;
        double s;
        do {
            v1 = 2.0 * m_188500_() - 1.0;
            v2 = 2.0 * m_188500_() - 1.0;
            s = v1 * v1 + v2 * v2;
        } while (s >= 1.0 || s == 0.0);
        double multiplier = Math.sqrt(-2.0 * Math.log(s) / s);
        nextNextGaussian = v2 * multiplier;
        haveNextNextGaussian = true;
        return v1 * multiplier;
    }
}
