/*
 * Builds anonymous Tunable objects over a value captured once at creation and a setter supplied by
 * the caller. value() formats that snapshot, while adjust, set or setText compute a bounded new
 * value and pass it to the setter; nothing is stored back into the Tunable. Because current never
 * changes inside an instance, two adjust(1) calls on one object request the same value, so a fresh
 * Tunable is needed after each change.
 */
package org.bridatro.radstructures.block;

import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;

import net.minecraft.util.Mth;

/**
 * Builds the common value tunables. Call
 * number(label, current, step, min, max, format, setter) for a clamped numeric
 * knob, channel(label, current, setter) for a 0..1 level in sixteenth steps,
 * count(label, current, min, max, setter) for an integer step, angle(label,
 * current, step, setter) for a wrapping angle, choice(label, current, values,
 * setter) for a cycled enum, or text(label, current, maxLength, setter) for
 * typed text. The returned Tunable describes the value and reports changes
 * back through the setter.
 */
public final class Tunables {
    private Tunables() {}

    /**
     * adjust goes through set, so stepping and direct setting share one min/max bound: current
     * 1.0, step 0.25 and direction -2 ask set for 0.5. Locale.ROOT keeps the decimal separator
     * produced by format the same whatever the user's locale.
     */
    public static Tunable number(String label, float current, float step, float min, float max,
                                 String format, FloatSetter setter) {
        return new Tunable.Range() {
            @Override public String label() { return label; }
            @Override public String value() { return String.format(Locale.ROOT, format, current); }
            @Override public void adjust(int direction) { set(current + step * direction); }
            @Override public float current() { return current; }
            @Override public float min() { return min; }
            @Override public float max() { return max; }
            @Override public float step() { return step; }
            @Override public void set(float value) { setter.accept(Mth.m_14036_(value, min, max)); }
        };
    }

    /**
     * Moves in sixteenth steps, so adjust(1) from 0.5 requests 0.5625. The display rounds to a
     * whole percent, so 0.0625 shows as 6%.
     */
    public static Tunable channel(String label, float current, FloatSetter setter) {
        return new Tunable.Range() {
            @Override public String label() { return label; }
            @Override public String value() { return Math.round(current * 100f) + "%"; }
            @Override public void adjust(int direction) { set(current + direction * step()); }
            @Override public float current() { return current; }
            @Override public float min() { return 0; }
            @Override public float max() { return 1; }
            @Override public float step() { return 1f / 16f; }
            @Override public void set(float value) { setter.accept(Mth.m_14036_(value, 0f, 1f)); }
        };
    }

    /**
     * adjust adds direction itself rather than a step, and set rounds with Math.round before
     * bounding, so 2.5 becomes 3. Among these factories, only this one overrides integral() to
     * return true.
     */
    public static Tunable count(String label, int current, int min, int max, IntSetter setter) {
        return new Tunable.Range() {
            @Override public String label() { return label; }
            @Override public String value() { return Integer.toString(current); }
            @Override public void adjust(int direction) { setter.accept(Mth.m_14045_(current + direction, min, max)); }
            @Override public float current() { return current; }
            @Override public float min() { return min; }
            @Override public float max() { return max; }
            @Override public float step() { return 1; }
            @Override public boolean integral() { return true; }
            @Override public void set(float value) { setter.accept(Mth.m_14045_(Math.round(value), min, max)); }
        };
    }

    /**
     * The -180 to 180 bounds are only reported; adjust and set pass the raw value through
     * Mth.m_14177_ instead of clamping to them. A value of 45.4 displays as "45 deg".
     */
    public static Tunable angle(String label, float current, float step, FloatSetter setter) {
        return new Tunable.Range() {
            @Override public String label() { return label; }
            @Override public String value() { return String.format(Locale.ROOT, "%.0f deg", current); }
            @Override public void adjust(int direction) { setter.accept(Mth.m_14177_(current + step * direction)); }
            @Override public float current() { return current; }
            @Override public float min() { return -180f; }
            @Override public float max() { return 180f; }
            @Override public float step() { return step; }
            @Override public void set(float value) { setter.accept(Mth.m_14177_(value)); }
        };
    }

    /**
     * Wraps by ordinal: with three options, ordinal 0 and direction -1 give floorMod(-1, 3) = 2.
     * Each constant must sit at its own ordinal in options, as in E.values(). options must be
     * non-empty, or floorMod throws ArithmeticException. DARK_OAK displays as "dark oak".
     */
    public static <E extends Enum<E>> Tunable choice(String label, E current, E[] options,
                                                     Consumer<E> setter) {
        return new Tunable() {
            @Override public String label() { return label; }
            @Override public String value() { return current.name().toLowerCase(Locale.ROOT).replace('_', ' '); }
            @Override public void adjust(int direction) {
                setter.accept(options[Math.floorMod(current.ordinal() + direction, options.length)]);
            }
        };
    }

    public static Tunable text(String label, String current, int maxLength, Consumer<String> setter) {
        return text(label, current, maxLength, List.of(), setter);
    }

    public static Tunable text(String label, String current, int maxLength,
                               List<String> choices, Consumer<String> setter) {
        // A null current is treated as empty text, which displays as "(none)".
        String safe = current == null ? "" : current;
        return new Tunable.Text() {
            @Override public String label() { return label; }
            @Override public String value() { return safe.isEmpty() ? "(none)" : safe; }
            @Override public String text() { return safe; }
            @Override public boolean hasChoices() { return !choices.isEmpty(); }
            @Override public void adjust(int direction) {
                if (choices.isEmpty() || direction == 0) return;
                int index = choices.indexOf(safe);
                if (index < 0) index = direction > 0 ? -1 : 0; // unknown value: start from the first or last choice
                // Only the sign of direction counts, so adjust(3) moves one entry. With choices
                // [a, b, c] and unknown text, direction 1 lands on a (-1 + 1 = 0) and direction -1
                // lands on c (floorMod(-1, 3) = 2).
                setter.accept(choices.get(Math.floorMod(index + Integer.signum(direction), choices.size())));
            }
            @Override public int maxLength() { return maxLength; }
            @Override public void setText(String value) {
                // Null becomes empty, and longer text keeps its first maxLength characters, so
                // "abcdef" with maxLength 4 becomes "abcd". Whitespace is not stripped.
                String trimmed = value == null ? "" : value;
                setter.accept(trimmed.length() > maxLength ? trimmed.substring(0, maxLength) : trimmed);
            }
        };
    }

    /**
     * These take primitive parameters, so float and int setters receive values without boxing.
     */
    @FunctionalInterface
    public interface FloatSetter {
        void accept(float value);
    }

    @FunctionalInterface
    public interface IntSetter {
        void accept(int value);
    }
}
