// Stand-in for Minecraft's Mth: only the members this mod calls.
package net.minecraft.util;

public class Mth {
    private static final float[] SIN = new float[65536];

    static {
        for (int i = 0; i < SIN.length; i++) {
            SIN[i] = (float) Math.sin(i * Math.PI * 2.0 / 65536.0);
        }
    }

    private Mth() {
    }

    /** sin through vanilla's 65536-entry table. */
    public static float m_14031_(float value) {
        return SIN[(int) (value * 10430.378F) & 65535];
    }

    /** cos through the same table. */
    public static float m_14089_(float value) {
        return SIN[(int) (value * 10430.378F + 16384.0F) & 65535];
    }

    public static float m_14116_(float value) {
        return (float) Math.sqrt(value);
    }

    /** floor(double). */
    public static int m_14107_(double value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    /** floor(float). */
    public static int m_14143_(float value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }

    /** ceil(float). */
    public static int m_14167_(float value) {
        int i = (int) value;
        return value > i ? i + 1 : i;
    }

    /** clamp(int). */
    public static int m_14045_(int value, int min, int max) {
        return Math.min(Math.max(value, min), max);
    }

    /** clamp(float). */
    public static float m_14036_(float value, float min, float max) {
        return value < min ? min : Math.min(value, max);
    }

    /** clamp(double). */
    public static double m_14008_(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    /** wrapDegrees(float): into [-180, 180). */
    public static float m_14177_(float degrees) {
        float f = degrees % 360.0F;
        if (f >= 180.0F) f -= 360.0F;
        if (f < -180.0F) f += 360.0F;
        return f;
    }

    /** lerp(float delta, float start, float end). */
    public static float m_14179_(float delta, float start, float end) {
        return start + delta * (end - start);
    }
}
