/*
 * Defines an immutable fog description made of scalar settings plus four nested settings records
 * (sky, height fog, bands and retro). Each record checks its own values in its compact
 * constructor, so no invalid instance can be built. Each record also has its own write and read
 * methods: FogProfile.write emits its own fields and then delegates to each nested record in a
 * fixed order, and FogProfile.read consumes them in that same order, so the two must change
 * together. Because read goes through the constructors, malformed buffer data surfaces as an
 * IllegalArgumentException. NONE is a profile for which enabled() returns false.
 */
package org.bridatro.radstructures.fog;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

public record FogProfile(ResourceLocation id, String displayName, Curve curve, Distance distance,
        float red, float green, float blue, float start, float end,
        float density, float maxOpacity, float skyOpacity,
        Sky sky, HeightFog heightFog, Bands bands, Retro retro, Vanilla vanilla) {

    public static final ResourceLocation NONE_ID = ResourceLocation.fromNamespaceAndPath("radstructures", "none");
    /**
     * End is 1 rather than 0 because the constructor requires end to be greater than start; with
     * curve NONE and a disabled height fog, enabled() is false for this profile.
     */
    public static final FogProfile NONE = new FogProfile(NONE_ID, "None", Curve.NONE, Distance.SPHERICAL, 0.0F,
            0.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F, 0.0F,
            Sky.FLAT, HeightFog.NONE, Bands.NONE, Retro.NONE, Vanilla.REPLACE);

    /**
     * Finiteness is checked before every range test because NaN fails every comparison, so a NaN
     * color would otherwise slip past the 0-to-1 check below. The 128-character cap on the name is
     * the same limit passed when the name is written and read.
     */
    public FogProfile {
        if (id == null || displayName == null || curve == null || distance == null || sky == null
                || heightFog == null || bands == null || retro == null || vanilla == null) {
            throw new IllegalArgumentException("Fog profile fields cannot be null");
        }
        if (displayName.length() > 128) {
            throw new IllegalArgumentException("Fog display name cannot exceed 128 characters");
        }
        requireFinite("red", red);
        requireFinite("green", green);
        requireFinite("blue", blue);
        requireFinite("start", start);
        requireFinite("end", end);
        requireFinite("density", density);
        requireFinite("maxOpacity", maxOpacity);
        requireFinite("skyOpacity", skyOpacity);
        if (red < 0.0F || red > 1.0F || green < 0.0F || green > 1.0F || blue < 0.0F || blue > 1.0F) {
            throw new IllegalArgumentException("Fog color components must be between 0 and 1");
        }
        // The check is strict, so a zero-width range such as start 8, end 8 is rejected.
        if (end <= start) throw new IllegalArgumentException("Fog end must be greater than fog start");
        if (density < 0.0F) throw new IllegalArgumentException("Fog density cannot be negative");
        if (maxOpacity < 0.0F || maxOpacity > 1.0F || skyOpacity < 0.0F || skyOpacity > 1.0F) {
            throw new IllegalArgumentException("Fog opacity values must be between 0 and 1");
        }
    }

    public boolean enabled() {
        // && binds tighter than ||, so this reads as: height fog with a contributing layer, or a
        // curve other than NONE with some nonzero opacity. Example: curve LINEAR with maxOpacity 0
        // and skyOpacity 0.3 is enabled; the same settings with curve NONE are not, unless the
        // height fog has content.
        return heightFog.hasContent() || curve != Curve.NONE && (maxOpacity > 0.0F || skyOpacity > 0.0F);
    }

    /**
     * Copies every other component unchanged; the new id and name still go through the
     * constructor, so a null or a name over 128 characters throws.
     */
    public FogProfile withId(ResourceLocation newId, String newDisplayName) {
        return new FogProfile(newId, newDisplayName, curve, distance, red, green, blue, start, end,
                density, maxOpacity, skyOpacity, sky, heightFog, bands, retro, vanilla);
    }

    /**
     * The order of these calls is the wire format, and read below must consume the same sequence.
     */
    public void write(FriendlyByteBuf buffer) {
        buffer.m_130085_(id);
        buffer.m_130072_(displayName, 128);
        buffer.m_130068_(curve);
        buffer.m_130068_(distance);
        buffer.writeFloat(red);
        buffer.writeFloat(green);
        buffer.writeFloat(blue);
        buffer.writeFloat(start);
        buffer.writeFloat(end);
        buffer.writeFloat(density);
        buffer.writeFloat(maxOpacity);
        buffer.writeFloat(skyOpacity);
        sky.write(buffer);
        heightFog.write(buffer);
        bands.write(buffer);
        retro.write(buffer);
        buffer.m_130068_(vanilla);
    }

    /**
     * Java evaluates constructor arguments left to right, which is what makes each buffer read
     * land on the field that write emitted in that position.
     */
    public static FogProfile read(FriendlyByteBuf buffer) {
        return new FogProfile(buffer.m_130281_(), buffer.m_130136_(128), buffer.m_130066_(Curve.class),
                buffer.m_130066_(Distance.class), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                Sky.read(buffer), HeightFog.read(buffer), Bands.read(buffer), Retro.read(buffer),
                buffer.m_130066_(Vanilla.class));
    }

    /**
     * Rejects NaN and both infinities, with a message naming the field.
     */
    private static void requireFinite(String name, float value) {
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException("Fog " + name + " must be finite");
        }
    }

    public enum Curve { NONE, LINEAR, SMOOTHSTEP, EXPONENTIAL, EXPONENTIAL_SQUARED }
    public enum Distance { PLANAR, SPHERICAL, CYLINDRICAL }

    public enum Vanilla { REPLACE, ADD }

    /**
     * Horizon bounds lie in -1 to 1, with end strictly above start. Only the outer edge of each
     * bound is range-checked, because end > start already keeps the other edge inside. zenithScale
     * is limited to 0 to 1.
     */
    public record Sky(Mode mode, float zenithScale, float horizonStart, float horizonEnd) {
        public static final Sky MATCHED = new Sky(Mode.MATCH, 0.0F, -0.05F, 0.35F);
        public static final Sky FLAT = new Sky(Mode.FLAT, 1.0F, 0.00F, 0.25F);

        public Sky {
            if (mode == null) throw new IllegalArgumentException("Sky mode cannot be null");
            requireFinite("sky zenith scale", zenithScale);
            requireFinite("sky horizon start", horizonStart);
            requireFinite("sky horizon end", horizonEnd);
            if (zenithScale < 0.0F || zenithScale > 1.0F) {
                throw new IllegalArgumentException("Sky zenith scale must be between 0 and 1");
            }
            if (horizonStart < -1.0F || horizonEnd > 1.0F) {
                throw new IllegalArgumentException("Sky horizon bounds must be between -1 and 1");
            }
            if (horizonEnd <= horizonStart) {
                throw new IllegalArgumentException("Sky horizon end must be greater than sky horizon start");
            }
        }

        void write(FriendlyByteBuf buffer) {
            buffer.m_130068_(mode);
            buffer.writeFloat(zenithScale);
            buffer.writeFloat(horizonStart);
            buffer.writeFloat(horizonEnd);
        }

        static Sky read(FriendlyByteBuf buffer) {
            return new Sky(buffer.m_130066_(Mode.class), buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
        }

        public enum Mode { FLAT, HORIZON, MATCH }
    }

    // Two independent vertical layers, each either exponential or slab-shaped.
    public record HeightFog(boolean enabled, float startDistance, Layer first, Layer second) {
        /**
         * Disabled and with empty layers, so hasContent() is false on the enabled flag alone.
         */
        public static final HeightFog NONE = new HeightFog(false, 0.0F, Layer.NONE, Layer.NONE);

        public HeightFog {
            // startDistance must be finite and non-negative; the two layers have already been
            // validated by Layer's own constructor.
            if (first == null || second == null || !Float.isFinite(startDistance) || startDistance < 0.0F) {
                throw new IllegalArgumentException("Invalid height-fog settings");
            }
        }

        public boolean hasContent() {
            // The enabled flag alone is not enough: a HeightFog with enabled true but neither
            // layer passing contributes() has no content.
            return enabled && (first.contributes() || second.contributes());
        }

        void write(FriendlyByteBuf buffer) {
            buffer.writeBoolean(enabled);
            buffer.writeFloat(startDistance);
            first.write(buffer);
            second.write(buffer);
        }

        static HeightFog read(FriendlyByteBuf buffer) {
            return new HeightFog(buffer.readBoolean(), buffer.readFloat(), Layer.read(buffer), Layer.read(buffer));
        }
    }

    /**
     * Slab layers reuse the fields: slab() stores floor in height and feather in falloff, while
     * exponential layers keep thickness at 0. height may be any finite value, including a negative
     * one.
     */
    public record Layer(Shape shape, float density, float height, float falloff, float thickness) {
        public static final Layer NONE = new Layer(Shape.NONE, 0.0F, 0.0F, 0.0F, 0.0F);

        public Layer {
            if (shape == null) throw new IllegalArgumentException("Height layer shape cannot be null");
            requireFinite("height layer density", density);
            requireFinite("height layer height", height);
            requireFinite("height layer falloff", falloff);
            requireFinite("height layer thickness", thickness);
            if (density < 0.0F || falloff < 0.0F || thickness < 0.0F) {
                throw new IllegalArgumentException("Height-fog density, falloff and thickness cannot be negative");
            }
        }

        public static Layer exponential(float density, float height, float falloff) {
            // A density of 0 degrades to Shape.NONE, so exponential(0, 64, 0.1) builds a layer
            // that does not contribute; a negative density still fails in the constructor.
            return new Layer(density > 0.0F ? Shape.EXPONENTIAL : Shape.NONE, density, height, falloff, 0.0F);
        }

        public static Layer slab(float density, float floor, float thickness, float feather) {
            // SLAB needs both density and thickness to be positive; slab(0.5, 64, 0, 2) yields
            // Shape.NONE.
            return new Layer(density > 0.0F && thickness > 0.0F ? Shape.SLAB : Shape.NONE,
                    density, floor, feather, thickness);
        }

        public boolean contributes() {
            // Density and slab thickness are rechecked because the public constructor can pair a
            // shape with values the factories would have mapped to NONE, such as new
            // Layer(Shape.EXPONENTIAL, 0, 10, 1, 0).
            return shape != Shape.NONE && density > 0.0F && (shape != Shape.SLAB || thickness > 0.0F);
        }

        void write(FriendlyByteBuf buffer) {
            buffer.m_130068_(shape);
            buffer.writeFloat(density);
            buffer.writeFloat(height);
            buffer.writeFloat(falloff);
            buffer.writeFloat(thickness);
        }

        static Layer read(FriendlyByteBuf buffer) {
            return new Layer(buffer.m_130066_(Shape.class), buffer.readFloat(), buffer.readFloat(),
                    buffer.readFloat(), buffer.readFloat());
        }

        public enum Shape { NONE, EXPONENTIAL, SLAB }
    }

    // A count of 0 means the bands repeat without limit.
    public record Bands(Orientation orientation, float spacing, float thickness,
                        float feather, float strength, float speed, float angleDegrees,
                        int count, float origin) {
        /**
         * Upper bound for finite band counts, enforced in the constructor.
         */
        public static final int MAX_COUNT = 32;
        /**
         * Orientation NONE and strength 0 mark this as empty. Spacing 16 and thickness 8 are still
         * needed because the constructor requires a positive spacing and, with count 0, a
         * thickness no greater than the spacing.
         */
        public static final Bands NONE = new Bands(Orientation.NONE, 16.0F, 8.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0, 0.0F);

        public Bands {
            if (orientation == null) throw new IllegalArgumentException("Band orientation cannot be null");
            // Speed, angle and origin only need to be finite, with no limit on sign or magnitude.
            requireFinite("band spacing", spacing);
            requireFinite("band thickness", thickness);
            requireFinite("band feather", feather);
            requireFinite("band strength", strength);
            requireFinite("band speed", speed);
            requireFinite("band angle", angleDegrees);
            requireFinite("band origin", origin);
            if (spacing <= 0.0F || thickness < 0.0F || feather < 0.0F ||
                    strength < 0.0F || strength > 1.0F) {
                throw new IllegalArgumentException("Invalid fog-band settings");
            }
            // Only repeating bands must fit within one spacing; a finite set such as count 4,
            // spacing 16, thickness 20 passes.
            if (count <= 0 && thickness > spacing) {
                throw new IllegalArgumentException("Repeating band thickness cannot exceed band spacing");
            }
            if (count < 0 || count > MAX_COUNT) {
                throw new IllegalArgumentException("Band count must be between 0 (repeating) and " + MAX_COUNT);
            }
        }

        /**
         * True for 1 to 32 bands; 0 is the repeating case.
         */
        public boolean finite() { return count > 0; }

        void write(FriendlyByteBuf buffer) {
            buffer.m_130068_(orientation);
            buffer.writeFloat(spacing);
            buffer.writeFloat(thickness);
            buffer.writeFloat(feather);
            buffer.writeFloat(strength);
            buffer.writeFloat(speed);
            buffer.writeFloat(angleDegrees);
            buffer.m_130130_(count);
            buffer.writeFloat(origin);
        }

        static Bands read(FriendlyByteBuf buffer) {
            return new Bands(buffer.m_130066_(Orientation.class), buffer.readFloat(), buffer.readFloat(),
                    buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                    buffer.readFloat(), buffer.m_130242_(), buffer.readFloat());
        }

        public enum Orientation { NONE, HORIZONTAL, VERTICAL }
    }

    // Level, band and dither values of zero each disable only their own stage.
    public record Retro(Mode mode, int opacityLevels, int colorLevels, float strength,
                        int distanceBands, float bandSize, int ditherScale) {
        public static final int MAX_DITHER_SCALE = 16;
        /**
         * A strength of 0 makes both quantizesDistance and quantizesOutput false, whatever the
         * other fields hold.
         */
        public static final Retro NONE = new Retro(Mode.OPACITY, 0, 0, 0.0F, 0, 0.0F, 1);

        public Retro {
            if (mode == null) throw new IllegalArgumentException("Retro mode cannot be null");
            // Zero turns this stage off and a single level is rejected, so valid values are 0 or 2
            // to 64; color levels and distance bands follow the same pattern with a cap of 256.
            if (opacityLevels != 0 && (opacityLevels < 2 || opacityLevels > 64)) {
                throw new IllegalArgumentException("Retro opacity levels must be 0 or between 2 and 64");
            }
            if (colorLevels != 0 && (colorLevels < 2 || colorLevels > 256)) {
                throw new IllegalArgumentException("Retro color levels must be 0 or between 2 and 256");
            }
            if (!Float.isFinite(strength) || strength < 0.0F || strength > 1.0F) {
                throw new IllegalArgumentException("Retro strength must be between 0 and 1");
            }
            if (distanceBands != 0 && (distanceBands < 2 || distanceBands > 256)) {
                throw new IllegalArgumentException("Retro distance bands must be 0 or between 2 and 256");
            }
            requireFinite("retro band size", bandSize);
            if (bandSize < 0.0F) throw new IllegalArgumentException("Retro band size cannot be negative");
            if (ditherScale < 0 || ditherScale > MAX_DITHER_SCALE) {
                throw new IllegalArgumentException("Retro dither scale must be between 0 and " + MAX_DITHER_SCALE);
            }
        }

        public boolean quantizesDistance() {
            // The distance stage runs in DISTANCE and BOTH modes, and either a positive bandSize
            // or at least two distanceBands is enough. Example: Retro(BOTH, 8, 0, 0.5F, 0, 4.0F,
            // 1) quantizes distance through bandSize 4 and output through 8 opacity levels.
            return mode != Mode.OPACITY && strength > 0.0F && (bandSize > 0.0F || distanceBands >= 2);
        }

        public boolean quantizesOutput() {
            // The output stage runs in OPACITY and BOTH modes and needs a positive strength plus
            // at least two opacity or color levels.
            return mode != Mode.DISTANCE && strength > 0.0F && (opacityLevels >= 2 || colorLevels >= 2);
        }

        void write(FriendlyByteBuf buffer) {
            buffer.m_130068_(mode);
            buffer.m_130130_(opacityLevels);
            buffer.m_130130_(colorLevels);
            buffer.writeFloat(strength);
            buffer.m_130130_(distanceBands);
            buffer.writeFloat(bandSize);
            buffer.m_130130_(ditherScale);
        }

        static Retro read(FriendlyByteBuf buffer) {
            return new Retro(buffer.m_130066_(Mode.class), buffer.m_130242_(), buffer.m_130242_(),
                    buffer.readFloat(), buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_());
        }

        public enum Mode { OPACITY, DISTANCE, BOTH }
    }
}
