/*
 * Describes one fog field as an immutable record: its shape, three sizes, rotation, feather,
 * density, color, group and ramp. Its compact constructor normalizes every field, so each path
 * that builds one ends up in range. Those paths are the with-methods, the defaults and load.
 * toField turns the settings into a FogField at a given center, with density passed through the
 * ramp. save writes a nested compound, and load reads it back key by key, using a fallback for
 * each missing key.
 */
package org.bridatro.radstructures.block;

import java.util.Locale;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.fog.FogField;

public record FogFieldSettings(
		FogField.Shape shape,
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

	/**
	 * These bounds are shared by the constructor's clamping and by the tunable knobs built in
	 * FogFieldBlockEntity.
	 */
	public static final float MIN_SIZE = 0.5F;
	public static final float MAX_SIZE = 512.0F;
	public static final float MAX_FEATHER = 64.0F;
	public static final float MAX_DENSITY = 5.0F;

	private static final String TAG_NAME = "FogField";

	/**
	 * Out-of-range values are clamped, and NaN or infinite values take a per-field fallback. For
	 * example, sizeA 600 becomes 512, a NaN sizeA becomes 24, and red 1.3 becomes 1. A null shape
	 * becomes SPHERE, the group is normalized by FogField, and a null ramp becomes Ramp.NONE.
	 */
	public FogFieldSettings {
		shape = shape == null ? FogField.Shape.SPHERE : shape;
		sizeA = clamp(sizeA, MIN_SIZE, MAX_SIZE, 24.0F);
		sizeB = clamp(sizeB, MIN_SIZE, MAX_SIZE, 24.0F);
		sizeC = clamp(sizeC, MIN_SIZE, MAX_SIZE, 24.0F);
		rotationDegrees = clamp(rotationDegrees, -360.0F, 360.0F, 0.0F);
		feather = clamp(feather, 0.0F, MAX_FEATHER, 0.0F);
		density = clamp(density, 0.0F, MAX_DENSITY, 0.0F);
		red = clamp(red, 0.0F, 1.0F, 1.0F);
		green = clamp(green, 0.0F, 1.0F, 1.0F);
		blue = clamp(blue, 0.0F, 1.0F, 1.0F);
		group = FogField.normalizeGroup(group);
		ramp = ramp == null ? Ramp.NONE : ramp;
	}

	public FogFieldSettings withGroup(String value) {
		return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, density, red, green, blue, value, ramp);
	}

	public FogFieldSettings withRamp(Ramp value) {
		return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, density, red, green, blue, group, value);
	}

	/**
	 * True when the normalized group is not empty.
	 */
	public boolean grouped() {
		return !group.isEmpty();
	}

	public static FogFieldSettings defaults(FogField.Operation operation) {
		// The two presets differ only in density and color; both are spheres of size 24 with
		// feather 6, no group and no ramp.
		return operation == FogField.Operation.SUBTRACT
				? new FogFieldSettings(FogField.Shape.SPHERE, 24.0F, 24.0F, 24.0F, 0.0F, 6.0F, 0.085F, 0.75F, 0.90F, 1.00F, "", Ramp.NONE)
				: new FogFieldSettings(FogField.Shape.SPHERE, 24.0F, 24.0F, 24.0F, 0.0F, 6.0F, 0.055F, 0.58F, 0.62F, 0.66F, "", Ramp.NONE);
	}

	public FogFieldSettings withSphere(float radius) {
		// Writes the radius into all three sizes and resets rotation to 0, so a later switch of
		// shape starts from equal extents.
		return new FogFieldSettings(FogField.Shape.SPHERE, radius, radius, radius, 0.0F, feather, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withVerticalBox(float halfWidth, float halfHeight, float halfThickness, float angleDegrees) {
		return new FogFieldSettings(FogField.Shape.VERTICAL_BOX, halfWidth, halfHeight, halfThickness, angleDegrees, feather, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withHorizontalBand(float radius, float halfThickness) {
		// The radius goes into both sizeA and sizeC, and rotation is reset to 0.
		return new FogFieldSettings(FogField.Shape.HORIZONTAL_CYLINDER, radius, halfThickness, radius, 0.0F, feather, density, red, green, blue, group, ramp);
	}

	/**
	 * Only the shape changes; the sizes and rotation carry over and are read according to the new
	 * shape.
	 */
	public FogFieldSettings withShape(FogField.Shape newShape) {
		return new FogFieldSettings(newShape, sizeA, sizeB, sizeC, rotationDegrees, feather, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withSizeA(float value) {
		return new FogFieldSettings(shape, value, sizeB, sizeC, rotationDegrees, feather, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withSizeB(float value) {
		return new FogFieldSettings(shape, sizeA, value, sizeC, rotationDegrees, feather, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withSizeC(float value) {
		return new FogFieldSettings(shape, sizeA, sizeB, value, rotationDegrees, feather, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withRotation(float value) {
		return new FogFieldSettings(shape, sizeA, sizeB, sizeC, value, feather, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withRed(float value) {
		return withColor(value, green, blue);
	}

	public FogFieldSettings withGreen(float value) {
		return withColor(red, value, blue);
	}

	public FogFieldSettings withBlue(float value) {
		return withColor(red, green, value);
	}

	public FogFieldSettings withFeather(float value) {
		return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, value, density, red, green, blue, group, ramp);
	}

	public FogFieldSettings withDensity(float value) {
		return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, value, red, green, blue, group, ramp);
	}

	public FogFieldSettings withColor(float newRed, float newGreen, float newBlue) {
		return new FogFieldSettings(shape, sizeA, sizeB, sizeC, rotationDegrees, feather, density, newRed, newGreen, newBlue, group, ramp);
	}

	public FogField toField(ResourceLocation id, FogField.Operation operation, Vec3 center) {
		return new FogField(id, operation, shape,
				center.f_82479_, center.f_82480_, center.f_82481_,
				sizeA, sizeB, sizeC, rotationDegrees, feather, ramp.apply(density), red, green, blue, group);
	}

	public float reach() {
		// For example, a box with sizes 8, 12 and 4 and feather 6 has a reach of 18.
		return Math.max(sizeA, Math.max(sizeB, sizeC)) + feather;
	}

	public String colorHex() {
		// Each channel is rounded to 0..255. For example, the emitter defaults give 0.58→148,
		// 0.62→158 and 0.66→168, which is "949ea8".
		return String.format(java.util.Locale.ROOT, "%02x%02x%02x", channel(red), channel(green), channel(blue));
	}

	public String describe() {
		// The switch covers all three shapes, so no default branch is needed. Only the sizes each
		// shape uses are printed.
		String size = switch (shape) {
			case SPHERE -> String.format(java.util.Locale.ROOT, "radius %.2f", sizeA);
			case VERTICAL_BOX -> String.format(java.util.Locale.ROOT, "half %.2f x %.2f x %.2f, angle %.1f", sizeA, sizeB, sizeC, rotationDegrees);
			case HORIZONTAL_CYLINDER -> String.format(java.util.Locale.ROOT, "radius %.2f, half thickness %.2f", sizeA, sizeB);
		};
		// Prints the stored density, not the ramp-applied value. The group suffix appears only
		// when a group is set, and the ramp's own description is appended last.
		return String.format(java.util.Locale.ROOT, "%s (%s, feather %.2f, density %.4f, color %s)%s",
				shape.name().toLowerCase(java.util.Locale.ROOT), size, feather, density, colorHex(),
				grouped() ? " group " + group : "") + ramp.describe();
	}

	/**
	 * Everything goes into one compound stored under TAG_NAME, with the shape name in lowercase.
	 * The ramp writes its own keys into that same compound.
	 */
	public void save(CompoundTag tag) {
		CompoundTag data = new CompoundTag();
		data.m_128359_("Shape", shape.name().toLowerCase(java.util.Locale.ROOT));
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

	/**
	 * If the compound is absent, the whole fallback is returned. Otherwise each key falls back on
	 * its own and the constructor then clamps the result; for example, a tag holding only Density
	 * 9 yields the fallback's fields with density 5.
	 */
	public static FogFieldSettings load(CompoundTag tag, FogFieldSettings fallback) {
		// 10 = compound tag
		if (!tag.m_128425_(TAG_NAME, 10)) {
			return fallback;
		}
		CompoundTag data = tag.m_128469_(TAG_NAME);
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
				// 8 = string tag
				data.m_128425_("Group", 8) ? data.m_128461_("Group") : fallback.group(),
				Ramp.load(data, fallback.ramp()));
	}

	/**
	 * Matching ignores case, so the lowercase names written by save read back. An unknown name
	 * keeps the fallback.
	 */
	private static FogField.Shape shapeOf(String name, FogField.Shape fallback) {
		for (FogField.Shape shape : FogField.Shape.values()) {
			if (shape.name().equalsIgnoreCase(name)) {
				return shape;
			}
		}
		return fallback;
	}

	/**
	 * Any numeric tag type is accepted and read as a float; a key holding any other type uses the
	 * fallback.
	 */
	private static float readFloat(CompoundTag tag, String key, float fallback) {
		// 99 = any numeric tag
		return tag.m_128425_(key, 99) ? tag.m_128457_(key) : fallback;
	}

	private static float clamp(float value, float min, float max, float fallback) {
		// Non-finite values are handled before clamping because Math.max and Math.min would pass
		// NaN straight through.
		if (!Float.isFinite(value)) {
			return fallback;
		}
		return Math.min(max, Math.max(min, value));
	}

	private static int channel(float value) {
		// Maps 0..1 onto 0..255 by rounding, so 0.5 gives 128.
		return Math.round(value * 255.0F);
	}
}
