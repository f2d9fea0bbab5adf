/*
 * Immutable description of one fog volume: its position, shape and three sizes, whether it adds or
 * subtracts fog, and its feather, density, color and optional group tag. The compact constructor
 * rejects a null identity, non-finite numbers, non-positive sizes, negative feather or density and
 * colors outside 0 to 1, and it normalises the tag. Because read and withGroup also go through
 * that constructor, every instance follows these rules. The sphere, verticalCurtain and
 * horizontalBand factories fill the three size slots for their shape and leave the tag empty.
 * write and read carry the same fields in the same order over the network.
 */
package org.bridatro.radstructures.fog;

import java.util.Locale;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

public record FogField(ResourceLocation id, Operation operation, Shape shape,
                       double x, double y, double z,
                       float sizeA, float sizeB, float sizeC,
                       float rotationDegrees, float feather, float density,
                       float red, float green, float blue,
                       String group) {
    /** Maximum length of a group tag, also used as the network string limit. */
    public static final int MAX_GROUP_LENGTH = 32;

    public FogField {
        if (id == null || operation == null || shape == null) {
            throw new IllegalArgumentException("Fog-field identity, operation and shape are required");
        }
        if (!Double.isFinite(x) || !Double.isFinite(y) || !Double.isFinite(z)) {
            throw new IllegalArgumentException("Fog-field position must be finite");
        }
        requireFinite(sizeA, "sizeA");
        requireFinite(sizeB, "sizeB");
        requireFinite(sizeC, "sizeC");
        requireFinite(rotationDegrees, "rotation");
        requireFinite(feather, "feather");
        requireFinite(density, "density");
        requireFinite(red, "red");
        requireFinite(green, "green");
        requireFinite(blue, "blue");
        // Zero sizes are rejected, but zero feather and zero density are allowed.
        if (sizeA <= 0.0F || sizeB <= 0.0F || sizeC

                <= 0.0F || feather < 0.0F || density < 0.0F) {
            throw new IllegalArgumentException("Fog-field sizes must be positive; feather/density cannot be negative");
        }
        if (red < 0.0F || red > 1.0F || green < 0.0F || green > 1.0F || blue < 0.0F || blue > 1.0F) {
            throw new IllegalArgumentException("Fog-field colors must be between 0 and 1");
        }
        // Normalising here means callers may pass any raw tag; for example " Smoke Zone " is
        // trimmed, lowercased and has its space replaced, becoming smoke_zone.
        group = normalizeGroup(group);
    }

    /** Returns this field with a different tag. */
    public FogField withGroup(String newGroup) {
        // Rebuilding through the canonical constructor re-runs every check as well as the tag
        // normalisation.
        return new FogField(id, operation, shape, x, y, z, sizeA, sizeB, sizeC,
                rotationDegrees, feather, density, red, green, blue, newGroup);
    }

    /** Whether this field carries a named tag (untagged fields can never be group-disabled). */
    public boolean grouped() {
        return !group.isEmpty();
    }

    public static FogField sphere(ResourceLocation id, Operation operation, Vec3 center,
                                  float radius, float feather, float density,
                                  float red, float green, float blue) {
        // A sphere stores its radius in all three size slots, so reach returns radius plus
        // feather.
        return new FogField(id, operation, Shape.SPHERE, center.f_82479_, center.f_82480_, center.f_82481_,
                radius, radius, radius, 0.0F, feather, density, red, green, blue, "");
    }

    public static FogField verticalCurtain(ResourceLocation id, Operation operation, Vec3 center,
                                           float halfWidth, float halfHeight, float halfThickness,
                                           float angleDegrees, float feather, float density,
                                           float red, float green, float blue) {
        return new FogField(id, operation, Shape.VERTICAL_BOX, center.f_82479_, center.f_82480_, center.f_82481_,
                halfWidth, halfHeight, halfThickness, angleDegrees, feather, density,
                red, green, blue, "");
    }

    public static FogField horizontalBand(ResourceLocation id, Operation operation, Vec3 center,
                                          float radius, float halfThickness, float feather,
                                          float density,
                                          float red, float green, float blue) {
        // The radius goes into sizeA and sizeC and the half thickness into sizeB, the same layout
        // FogFieldSettings uses for this shape.
        return new FogField(id, operation, Shape.HORIZONTAL_CYLINDER, center.f_82479_, center.f_82480_,
                center.f_82481_,
                radius, halfThickness, radius, 0.0F, feather, density,
                red, green, blue, "");
    }

    /**
     * Canonicalises a user-typed tag into the stored key: trimmed, lowercased, and every character outside
     * {@code [a-z0-9_./-]} mapped to {@code _}. Null becomes the empty tag; longer tags are truncated.
     */
    public static String normalizeGroup(String value) {
        if (value == null) {
            return "";
        }
        // Replacement runs after lowercasing, so uppercase letters survive as lowercase instead of
        // becoming underscores. A tag of only spaces trims to empty, leaving the field ungrouped.
        String folded = value.trim().toLowerCase(java.util.Locale.ROOT).replaceAll("[^a-z0-9_./-]", "_");
        // Truncation runs last, so a 40-character tag keeps its first 32 characters after
        // replacement.
        return folded.length() > MAX_GROUP_LENGTH ? folded.substring(0, MAX_GROUP_LENGTH) : folded;
    }

    public Vec3 center() {
        return new Vec3(x, y, z);
    }

    public float reach() {
        // FogFieldManager adds this to its selection distance; for example sizes 10, 4 and 2 with
        // feather 3 give 13.
        return Math.max(sizeA, Math.max(sizeB, sizeC)) + feather;
    }

    public void write(FriendlyByteBuf buffer) {
        buffer.m_130085_(id);
        buffer.m_130068_(operation);
        buffer.m_130068_(shape);
        buffer.writeDouble(x);
        buffer.writeDouble(y);
        buffer.writeDouble(z);
        buffer.writeFloat(sizeA);
        buffer.writeFloat(sizeB);
        buffer.writeFloat(sizeC);
        buffer.writeFloat(rotationDegrees);
        buffer.writeFloat(feather);
        buffer.writeFloat(density);
        buffer.writeFloat(red);
        buffer.writeFloat(green);
        buffer.writeFloat(blue);
        // The group is written last with the same 32-character limit that read applies.
        buffer.m_130072_(group, MAX_GROUP_LENGTH);
    }

    public static FogField read(FriendlyByteBuf buffer) {
        // Arguments are evaluated left to right, so the reads consume the buffer in the order
        // write produced. Decoded values that break the constructor rules throw
        // IllegalArgumentException.
        return new FogField(buffer.m_130281_(), buffer.m_130066_(Operation.class),
                buffer.m_130066_(Shape.class), buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(),
                buffer.m_130136_(MAX_GROUP_LENGTH));
    }

    private static void requireFinite(float value, String name) {
        if (!Float.isFinite(value)) {
            throw new IllegalArgumentException("Fog-field " + name + " must be finite");
        }
    }

    public enum Operation { ADD, SUBTRACT }

    public enum Shape { SPHERE, VERTICAL_BOX, HORIZONTAL_CYLINDER }
}
