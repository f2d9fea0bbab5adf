/*
 * Editable, persisted parameters of a fog field, turned into a FogField at a given center by
 * toField. FogField's constructor throws on bad input, but this record's constructor repairs it:
 * non-finite numbers take a per-component fallback, finite ones are clamped into range, a null
 * shape becomes SPHERE, a null ramp becomes Ramp.NONE and the tag is normalised. Every with method
 * builds a new record through that constructor, so edits are repaired the same way. save writes
 * the values into a nested compound, and load reads them back, falling back per key to a supplied
 * settings object.
 */
package org.bridatro.radstructures.fog;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.block.Ramp;

/**
 * Editable parameters of a fog field; out-of-range or non-finite values are clamped or replaced on construction.
 */
public record FogFieldSettings(FogField.Shape shape,
                               float sizeA,
                               float sizeB,
                               float sizeC,
                               float rotationDegrees,
                               float feather,
                               float density,
                               float red,
                               float green,
                               float blue,
                               String group,
                               Ramp ramp) {
    public static final float MIN_SIZE = 0.5F;
    public static final float MAX_SIZE = 512.0F;
    public static final float MAX_FEATHER = 64.0F;
    public static final float MAX_DENSITY = 5.0F;

    private static final String TAG_NAME = "FogField";

    public FogFieldSettings {
        shape = shape == null ? FogField.Shape.SPHERE : shape;
        // Sizes stay within 0.5 to 512, which also meets FogField's positive-size rule; for
        // example 0 becomes 0.5 and NaN becomes 24.
        sizeA = clamp(sizeA, MIN_SIZE, MAX_SIZE, 24.0F);
        sizeB = clamp(sizeB, MIN_SIZE, MAX_SIZE, 24.0F);
        sizeC = clamp(sizeC, MIN_SIZE, MAX_SIZE, 24.0F);
        // Rotation is clamped, not wrapped, so 400 becomes 360.
        rotationDegrees = clamp(rotationDegrees, -360.0F, 360.0F, 0.0F);
        feather = clamp(feather, 0.0F, MAX_FEATHER, 0.0F);
        density = clamp(density, 0.0F, MAX_DENSITY, 0.0F);
        // A non-finite color channel falls back to 1.
        red = clamp(red, 0.0F, 1.0F, 1.0F);
        green = clamp(green, 0.0F, 1.0F, 1.0F);
        blue = clamp(blue, 0.0F, 1.0F, 1.0F);
        group = FogField.normalizeGroup(group);
        ramp = ramp == null ? Ramp.NONE : ramp;
    }

    /** Returns these settings carrying a different tag (normalised the same way the record constructor does). */
    public FogFieldSettings withGroup(String value) {
        return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, density,
                red, green, blue, value, ramp);
    }

    /** Returns these settings carrying a different density ramp. */
    public FogFieldSettings withRamp(Ramp value) {
        return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, density,
                red, green, blue, group, value);
    }

    /** Whether these settings carry a named tag (untagged fields can never be group-disabled). */
    public boolean grouped() {
        return !group.isEmpty();
    }

    public static FogFieldSettings defaults(FogField.Operation operation) {
        // The SUBTRACT defaults use a higher density and a bluer tint than the ADD defaults.
        if (operation == FogField.Operation.SUBTRACT) {
            return new FogFieldSettings(FogField.Shape.SPHERE, 24.0F, 24.0F, 24.0F, 0.0F,
                    6.0F, 0.085F, 0.75F, 0.90F, 1.0F, "", Ramp.NONE);
        }
        return new FogFieldSettings(FogField.Shape.SPHERE, 24.0F, 24.0F, 24.0F, 0.0F,
                6.0F, 0.055F, 0.58F, 0.62F, 0.66F, "", Ramp.NONE);
    }

    public FogFieldSettings withSphere(float radius) {
        // Rotation is reset to 0, matching FogField.sphere.
        return new FogFieldSettings(FogField.Shape.SPHERE, radius, radius, radius, 0.0F, feather,
                density, red, green, blue, group, ramp);
    }

    public FogFieldSettings withVerticalBox(float halfWidth, float halfHeight, float halfThickness, float angleDegrees) {
        return new FogFieldSettings(FogField.Shape.VERTICAL_BOX, halfWidth, halfHeight, halfThickness, angleDegrees,
                feather, density, red, green, blue, group, ramp);
    }

    public FogFieldSettings withHorizontalBand(float radius, float halfThickness) {
        // Radius goes into sizeA and sizeC and half thickness into sizeB, the layout of
        // FogField.horizontalBand.
        return new FogFieldSettings(FogField.Shape.HORIZONTAL_CYLINDER, radius, halfThickness, radius, 0.0F,
                feather, density, red, green, blue, group, ramp);
    }

    public FogFieldSettings withShape(FogField.Shape newShape) {
        // Sizes are kept as they are, so a shape change reinterprets the same three numbers for
        // the new shape.
        return new FogFieldSettings(newShape, sizeA, sizeB, sizeC, rotationDegrees, feather, density,
                red, green, blue, group, ramp);
    }

    public FogFieldSettings withSizeA(float value) {
        return new FogFieldSettings(shape, value, sizeB, sizeC, rotationDegrees, feather, density,
                red, green, blue, group, ramp);
    }

    public FogFieldSettings withSizeB(float value) {
        return new FogFieldSettings(shape, sizeA, value, sizeC, rotationDegrees, feather, density,
                red, green, blue, group, ramp);
    }

    public FogFieldSettings withSizeC(float value) {
        return new FogFieldSettings(shape, sizeA, sizeB, value, rotationDegrees, feather, density,
                red, green, blue, group, ramp);
    }

    public FogFieldSettings withRotation(float value) {
        return new FogFieldSettings(shape, sizeA, sizeB, sizeC, value, feather, density,
                red, green, blue, group, ramp);
    }

    public FogFieldSettings withRed(float value) {
        // withRed, withGreen and withBlue all go through withColor, which keeps the other two
        // channels.
        return withColor(value, green, blue);
    }

    public FogFieldSettings withGreen(float value) {
        return withColor(red, value, blue);
    }

    public FogFieldSettings withBlue(float value) {
        return withColor(red, green, value);
    }

    public FogFieldSettings withFeather(float value) {
        return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, value, density,
                red, green, blue, group, ramp);
    }

    public FogFieldSettings withDensity(float value) {
        return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, value,
                red, green, blue, group, ramp);
    }

    public FogFieldSettings withColor(float newRed, float newGreen, float newBlue) {
        return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, density,
                newRed, newGreen, newBlue, group, ramp);
    }

    /**
     * The stored density is clamped here, but FogField checks the ramped value again, so
     * ramp.apply must return a finite, non-negative density or the constructor throws.
     */
    public FogField toField(ResourceLocation id, FogField.Operation operation, Vec3 center) {
        // The density passes through the ramp before it reaches the field.
        return new FogField(id, operation, shape, center.f_82479_, center.f_82480_, center.f_82481_,
                sizeA, sizeB, sizeC, rotationDegrees, feather, ramp.apply(density), red, green, blue, group);
    }

    public float reach() {
        // Same formula as FogField.reach, so it equals the reach of any field built by toField
        // from these settings.
        return Math.max(sizeA, Math.max(sizeB, sizeC)) + feather;
    }

    public String colorHex() {
        // Each channel is rounded from the 0 to 1 range to 0 to 255; for example the ADD default
        // 0.58, 0.62, 0.66 gives 148, 158, 168, written as 949ea8.
        return String.format(Locale.ROOT, "%02x%02x%02x", channel(red), channel(green), channel(blue));
    }

    public String describe() {
        // For a horizontal cylinder only sizeA and sizeB are shown, because its setters put the
        // radius in sizeC as well.
        String size = switch (shape) {
            case SPHERE -> String.format(Locale.ROOT, "radius %.2f", sizeA);
            case VERTICAL_BOX -> String.format(Locale.ROOT, "half %.2f x %.2f x %.2f, angle %.1f",
                    sizeA, sizeB, sizeC, rotationDegrees);
            case HORIZONTAL_CYLINDER -> String.format(Locale.ROOT, "radius %.2f, half thickness %.2f", sizeA, sizeB);
        };
        // The group suffix appears only for a named tag, and the ramp's own description is
        // appended after the closing parenthesis.
        return String.format(Locale.ROOT, "%s (%s, feather %.2f, density %.4f, color %s)%s",
                shape.name().toLowerCase(Locale.ROOT), size, feather, density, colorHex(),
                grouped() ? " group " + group : "") + ramp.describe();
    }

    public void save(CompoundTag tag) {
        CompoundTag data = new CompoundTag();
        // The shape is stored as its lowercase name, which shapeOf matches ignoring case.
        data.m_128359_("Shape", shape.name().toLowerCase(Locale.ROOT));
        data.m_128350_("SizeA", sizeA);
        data.m_128350_("SizeB", sizeB);
        data.m_128350_("SizeC", sizeC);
        data.m_128350_("Rotation", rotationDegrees);
        data.m_128350_("Feather", feather);
        data.m_128350_("Density", density);
        data.m_128350_("Red", red);
        data.m_128350_("Green", green);
        data.m_128350_("Blue", blue);
        data.m_128359_("Group", group);
        ramp.save(data);
        tag.m_128365_(TAG_NAME, data);
    }

    public static FogFieldSettings load(CompoundTag tag, FogFieldSettings fallback) {
        // Without the nested compound the fallback is returned unchanged.
        if (!tag.m_128425_(TAG_NAME, Tag.TAG_COMPOUND)) {
            return fallback;
        }
        CompoundTag data = tag.m_128469_(TAG_NAME);
        // The result goes through the constructor, so out-of-range saved numbers are clamped
        // rather than rejected.
        return new FogFieldSettings(
                shapeOf(data.m_128461_("Shape"), fallback.shape()),
                readFloat(data, "SizeA", fallback.sizeA()),
                readFloat(data, "SizeB", fallback.sizeB()),
                readFloat(data, "SizeC", fallback.sizeC()),
                readFloat(data, "Rotation", fallback.rotationDegrees()),
                readFloat(data, "Feather", fallback.feather()),
                readFloat(data, "Density", fallback.density()),
                readFloat(data, "Red", fallback.red()),
                readFloat(data, "Green", fallback.green()),
                readFloat(data, "Blue", fallback.blue()),
                data.m_128425_("Group", Tag.TAG_STRING) ? data.m_128461_("Group") : fallback.group(),
                Ramp.load(data, fallback.ramp()));
    }

    private static FogField.Shape shapeOf(String name, FogField.Shape fallback) {
        for (FogField.Shape shape : FogField.Shape.values()) {
            // An unrecognised name matches no constant and yields the fallback shape.
            if (shape.name().equalsIgnoreCase(name)) {
                return shape;
            }
        }
        return fallback;
    }

    private static float readFloat(CompoundTag tag, String key, float fallback) {
        // Any numeric tag type is accepted and read as a float, so a value stored as an int or a
        // double still loads.
        return tag.m_128425_(key, Tag.TAG_ANY_NUMERIC) ? tag.m_128457_(key) : fallback;
    }

    private static float clamp(float value, float min, float max, float fallback) {
        // Finiteness is checked first because Math.max and Math.min return NaN when given NaN.
        if (!Float.isFinite(value)) {
            return fallback;
        }
        return Math.min(max, Math.max(min, value));
    }

    private static int channel(float value) {
        // Rounds to the nearest integer, so 0.5 gives 128.
        return Math.round(value * 255.0F);
    }
}
