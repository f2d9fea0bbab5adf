/*
 * Immutable settings for one light-shaft fixture: beam length and taper, orientation, slat layout,
 * brightness, colour, style and ramp. The compact constructor clamps or wraps every numeric field
 * and replaces non-finite input with a per-field fallback, so no instance holds an out-of-range or
 * non-finite number. Helpers derive the beam axis, slat offsets and direction, the focused radius,
 * the ramped intensities and the reach used for the render box. save and load use one nested
 * compound under "LightShaft", and load falls back key by key to a supplied settings value.
 */
package org.bridatro.radstructures.block;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

/**
 * Tunable settings for one light shaft fixture.
 *
 * <p>The block's facing only picks the initial orientation; every value is clamped to its
 * allowed range on construction.</p>
 */
public record LightShaftSettings(
        float length,
        float startRadius,
        float endRadius,
        float pitchDegrees,
        float yawDegrees,
        int slatCount,
        float slatSpacing,
        float slatAngleDegrees,
        float intensity,
        float focus,
        float poolIntensity,
        LightStyle style,
        float red,
        float green,
        float blue,
        float roomRadius,
        Ramp ramp) {

    /**
     * These bounds are shared by the constructor's clamps and the block entity's tunable panel;
     * pitch runs from -MAX_PITCH to MAX_PITCH, and intensity, pool and room radius start at 0.
     */
    public static final float MIN_LENGTH = 0.5f;
    public static final float MAX_LENGTH = 128.0f;
    public static final float MIN_RADIUS = 0.05f;
    public static final float MAX_RADIUS = 32.0f;
    public static final float MAX_INTENSITY = 4.0f;
    public static final float MIN_FOCUS = 1.0f;
    public static final float MAX_FOCUS = 8.0f;
    public static final float MAX_PITCH = 90.0f;
    public static final int MAX_SLATS = 16;
    public static final float MIN_SLAT_SPACING = 0.1f;
    public static final float MAX_SLAT_SPACING = 16.0f;
    public static final float MAX_ROOM_RADIUS = 48.0f;

    /**
     * Key of the nested compound that save writes and that present and load look for.
     */
    private static final String TAG_NAME = "LightShaft";

    public LightShaftSettings {
        // A null style becomes STEADY, while ramp is kept as given.
        style = style == null ? LightStyle.STEADY : style;
        // Each clamp's last argument is the value used for NaN or infinite input, and it can
        // differ from defaults(): a NaN start radius becomes 1.0 where defaults uses 2.0, and a
        // NaN pitch becomes 90.
        length = clamp(length, MIN_LENGTH, MAX_LENGTH, 12.0f);
        startRadius = clamp(startRadius, MIN_RADIUS, MAX_RADIUS, 1.0f);
        endRadius = clamp(endRadius, MIN_RADIUS, MAX_RADIUS, 2.5f);
        pitchDegrees = clamp(pitchDegrees, -MAX_PITCH, MAX_PITCH, MAX_PITCH);
        // Yaw and slat angle are wrapped rather than clamped, and a non-finite angle becomes 0.
        yawDegrees = wrap(yawDegrees);
        slatAngleDegrees = wrap(slatAngleDegrees);
        // A count of 0 or below gives one slat, and 40 gives 16.
        slatCount = Math.min(MAX_SLATS, Math.max(1, slatCount));
        slatSpacing = clamp(slatSpacing, MIN_SLAT_SPACING, MAX_SLAT_SPACING, 1.0f);
        intensity = clamp(intensity, 0.0f, MAX_INTENSITY, 1.0f);
        // Focus is at least 1, so litRadiusAt never divides by zero.
        focus = clamp(focus, MIN_FOCUS, MAX_FOCUS, 1.6f);
        poolIntensity = clamp(poolIntensity, 0.0f, MAX_INTENSITY, 0.0f);
        red = clamp(red, 0.0f, 1.0f, 1.0f);
        green = clamp(green, 0.0f, 1.0f, 1.0f);
        blue = clamp(blue, 0.0f, 1.0f, 1.0f);
        roomRadius = clamp(roomRadius, 0.0f, MAX_ROOM_RADIUS, 0.0f);
    }

    public static LightShaftSettings defaults(Direction facing) {
        // The default beam is 12 long and tapers from 2.0 to 3.6, with one slat, intensity 0.55,
        // pool 0.45, colour (1.0, 0.96, 0.84), no room light and Ramp.NONE; only pitch and yaw
        // depend on facing.
        return new LightShaftSettings(12.0f, 2.0f, 3.6f, pitchOf(facing), yawOf(facing), 1, 1.0f,
                0.0f, 0.55f, 1.0f, 0.45f, LightStyle.STEADY,
                1.0f, 0.96f, 0.84f, 0.0f, Ramp.NONE);
    }

    private static float pitchOf(Direction facing) {
        // DOWN gives pitch 90 and UP gives -90; every other facing gives 0.
        return switch (facing) {
            case DOWN -> 90.0f;
            case UP -> -90.0f;
            default -> 0.0f;
        };
    }

    private static float yawOf(Direction facing) {
        return facing.m_122434_().m_122479_() ? facing.m_122435_() : 0.0f;
    }

    public Vec3 axis() {
        // Pitch and yaw go to Vec3.m_82498_ in stored degrees; LightShaftBlockEntity.axis returns
        // this value, and slatDirection builds on it.
        return Vec3.m_82498_(this.pitchDegrees, this.yawDegrees);
    }

    public float slatOffset(int index) {
        // Centres the slats on the beam: 3 slats at spacing 1.0 give -1.0, 0.0 and 1.0, and 4
        // slats at 0.5 give -0.75, -0.25, 0.25 and 0.75. The index is not range-checked, so an
        // index outside 0 to slatCount-1 lands beyond slatSpread.
        return (index - (this.slatCount - 1) * 0.5f) * this.slatSpacing;
    }

    public Vec3 slatDirection() {
        Vec3 axis = axis();
        Vec3 seed = Math.abs(axis.f_82480_) > 0.9 ? new Vec3(1.0, 0.0, 0.0) : new Vec3(0.0, 1.0, 0.0);
        Vec3 perpendicular = axis.m_82537_(seed).m_82541_();
        double radians = Math.toRadians(this.slatAngleDegrees);
        // At slat angle 0, cos is 1 and sin is 0, so only the perpendicular term carries weight;
        // the angle was already wrapped by the constructor.
        return perpendicular.m_82490_(Math.cos(radians))
                .m_82549_(axis.m_82537_(perpendicular).m_82490_(Math.sin(radians))).m_82541_();
    }

    public float slatSpread() {
        // Equals slatOffset(slatCount - 1), the outermost slat's distance from the centre: one
        // slat gives 0, and 3 slats at spacing 2.0 give 2.0.
        return (this.slatCount - 1) * 0.5f * this.slatSpacing;
    }

    public float litRadiusAt(float t) {
        // Mth.m_14179_ of t and the two radii is divided by focus, which is at least 1; for
        // example, 2.0 at focus 1.6 becomes 1.25.
        return Mth.m_14179_(t, this.startRadius, this.endRadius) / this.focus;
    }

    public float litIntensity() {
        // Only the returned value passes through the ramp; the stored intensity that save writes
        // and the panel edits stays unramped, and the same holds for the pool intensity.
        return this.ramp.apply(this.intensity);
    }

    public float litPoolIntensity() {
        return this.ramp.apply(this.poolIntensity);
    }

    /**
     * Each with-copy goes back through the canonical constructor, so the incoming value is clamped
     * or wrapped like any other.
     */
    public LightShaftSettings withRamp(Ramp value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus,
                this.poolIntensity, this.style, this.red, this.green, this.blue, this.roomRadius, value);
    }

    /**
     * withLength(200) gives 128, and withLength(NaN) gives 12, the constructor's fallback.
     */
    public LightShaftSettings withLength(float value) {
        return new LightShaftSettings(value, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus,
                this.poolIntensity, this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withStartRadius(float value) {
        return new LightShaftSettings(this.length, value, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus,
                this.poolIntensity, this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withEndRadius(float value) {
        return new LightShaftSettings(this.length, this.startRadius, value, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus,
                this.poolIntensity, this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    /**
     * Pitch is clamped, not wrapped: 120 becomes 90 and -120 becomes -90.
     */
    public LightShaftSettings withPitch(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, value, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus,
                this.poolIntensity, this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    /**
     * Yaw goes through wrap, so unlike pitch any finite angle is accepted.
     */
    public LightShaftSettings withYaw(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, value,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus,
                this.poolIntensity, this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    /**
     * withSlatCount(0) yields 1 slat and withSlatCount(40) yields 16.
     */
    public LightShaftSettings withSlatCount(int value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                value, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity,
                this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withSlatSpacing(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, value, this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity,
                this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withSlatAngle(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, value, this.intensity, this.focus, this.poolIntensity,
                this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withIntensity(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, value, this.focus, this.poolIntensity,
                this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    /**
     * A focus below 1 is raised to 1, so 0.5 becomes 1.0.
     */
    public LightShaftSettings withFocus(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, value, this.poolIntensity,
                this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withPoolIntensity(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus, value,
                this.style, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withStyle(LightStyle value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity,
                value, this.red, this.green, this.blue, this.roomRadius, this.ramp);
    }

    /**
     * Colour channels are clamped to 0..1, so withRed(1.5) yields 1.0.
     */
    public LightShaftSettings withRed(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity,
                this.style, value, this.green, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withGreen(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity,
                this.style, this.red, value, this.blue, this.roomRadius, this.ramp);
    }

    public LightShaftSettings withBlue(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity,
                this.style, this.red, this.green, value, this.roomRadius, this.ramp);
    }

    /**
     * withRoomRadius(0) turns room light off as far as lightsRoom is concerned.
     */
    public LightShaftSettings withRoomRadius(float value) {
        return new LightShaftSettings(this.length, this.startRadius, this.endRadius, this.pitchDegrees, this.yawDegrees,
                this.slatCount, this.slatSpacing, this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity,
                this.style, this.red, this.green, this.blue, value, this.ramp);
    }

    public boolean lightsRoom() {
        // Room radius is clamped to 0 or above, so only exactly 0 reads as off, and defaults start
        // there.
        return this.roomRadius > 0.0f;
    }

    public float reach() {
        // The full length plus the wider radius plus the outer slat offset; defaults give 12 + 3.6
        // + 0 = 15.6, which the block entity uses for its render box.
        return this.length + Math.max(this.startRadius, this.endRadius) + slatSpread();
    }

    public String colorHex() {
        // Channels are clamped to 0..1, so each rounds to 0..255 and prints as two hex digits; the
        // default colour gives 255, 245 and 214, which is "fff5d6".
        return String.format(Locale.ROOT, "%02x%02x%02x", channel(this.red), channel(this.green), channel(this.blue));
    }

    public String describe() {
        // Uses Locale.ROOT so decimals print with a dot; the style is shown lowercased and the
        // colour as given by colorHex.
        return String.format(Locale.ROOT,
                "length %.1f, radius %.2f to %.2f, pitch %.0f, yaw %.0f, %d slat(s) at %.2f angled %.0f, intensity %.2f, focus %.2f, pool %.2f, room %.1f, style %s, color %s",
                this.length, this.startRadius, this.endRadius,
                this.pitchDegrees, this.yawDegrees, this.slatCount, this.slatSpacing,
                this.slatAngleDegrees, this.intensity, this.focus, this.poolIntensity, this.roomRadius,
                this.style.name().toLowerCase(Locale.ROOT), colorHex());
    }

    public void save(CompoundTag tag) {
        // Written as a nested compound, so present can detect it as a whole and load can fall back
        // when it is missing.
        CompoundTag data = new CompoundTag();
        data.m_128350_("Length", this.length);
        data.m_128350_("StartRadius", this.startRadius);
        data.m_128350_("EndRadius", this.endRadius);
        data.m_128350_("Pitch", this.pitchDegrees);
        data.m_128350_("Yaw", this.yawDegrees);
        data.m_128405_("SlatCount", this.slatCount);
        data.m_128350_("SlatSpacing", this.slatSpacing);
        data.m_128350_("SlatAngle", this.slatAngleDegrees);
        data.m_128350_("Intensity", this.intensity);
        data.m_128350_("Focus", this.focus);
        data.m_128350_("PoolIntensity", this.poolIntensity);
        // Stored as the lowercased name; byName matches ignoring case, so it reads back to the
        // same constant.
        data.m_128359_("Style", this.style.name().toLowerCase(Locale.ROOT));
        data.m_128350_("Red", this.red);
        data.m_128350_("Green", this.green);
        data.m_128350_("Blue", this.blue);
        data.m_128350_("RoomRadius", this.roomRadius);
        // The ramp writes into the same nested compound, alongside these keys.
        this.ramp.save(data);
        tag.m_128365_(TAG_NAME, data);
    }

    public static boolean present(CompoundTag tag) {
        // 10 = compound tag type
        return tag.m_128425_(TAG_NAME, 10);
    }

    public static LightShaftSettings load(CompoundTag tag, LightShaftSettings fallback) {
        // Without the compound, fallback is returned unchanged; the block entity passes its
        // current settings, so an untagged load keeps them.
        if (!present(tag)) {
            return fallback;
        }
        CompoundTag data = tag.m_128469_(TAG_NAME);
        // Each key falls back on its own, and each value read still passes the constructor: a
        // stored Length of 500 loads as 128, and a tag holding only Focus changes focus alone.
        return new LightShaftSettings(
                readFloat(data, "Length", fallback.length()),
                readFloat(data, "StartRadius", fallback.startRadius()),
                readFloat(data, "EndRadius", fallback.endRadius()),
                readFloat(data, "Pitch", fallback.pitchDegrees()),
                readFloat(data, "Yaw", fallback.yawDegrees()),
                data.m_128425_("SlatCount", 99) ? data.m_128451_("SlatCount") : fallback.slatCount(),
                readFloat(data, "SlatSpacing", fallback.slatSpacing()),
                readFloat(data, "SlatAngle", fallback.slatAngleDegrees()),
                readFloat(data, "Intensity", fallback.intensity()),
                readFloat(data, "Focus", fallback.focus()),
                readFloat(data, "PoolIntensity", fallback.poolIntensity()),
                LightStyle.byName(data.m_128461_("Style"), fallback.style()),
                readFloat(data, "Red", fallback.red()),
                readFloat(data, "Green", fallback.green()),
                readFloat(data, "Blue", fallback.blue()),
                readFloat(data, "RoomRadius", fallback.roomRadius()),
                Ramp.load(data, fallback.ramp()));
    }

    private static float readFloat(CompoundTag tag, String key, float fallback) {
        // 99 = any numeric tag type
        return tag.m_128425_(key, 99) ? tag.m_128457_(key) : fallback;
    }

    private static float wrap(float value) {
        // Non-finite angles become 0, and finite ones go to Mth.m_14177_.
        return Float.isFinite(value) ? Mth.m_14177_(value) : 0.0f;
    }

    private static float clamp(float value, float min, float max, float fallback) {
        // This check runs first because Math.max and Math.min return NaN for NaN input, which
        // would slip through the clamp. Infinities also get the fallback rather than the nearest
        // bound, so a +Infinity length gives 12, not 128.
        if (!Float.isFinite(value)) {
            return fallback;
        }
        return Math.min(max, Math.max(min, value));
    }

    private static int channel(float value) {
        // Math.round rounds to the nearest integer, so 0.96 * 255 = 244.8 becomes 245.
        return Math.round(value * 255.0f);
    }
}
