// Stand-in for Minecraft's Uniform: keeps the values set, as the shader JSON declared them (type and count); no GL upload.
package com.mojang.blaze3d.shaders;

import java.util.Arrays;

import org.joml.Matrix4f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps each value set in an int or a float array sized by the declared count; types up to 3 use
 * ints and higher types use floats. Unlike Minecraft's Uniform, it never uploads anything to a
 * shader program, so the values serve only reads through floats() and ints().
 */
public class Uniform {
    private static final Logger LOGGER = LoggerFactory.getLogger(Uniform.class);
    public static final int UT_INT1 = 0;
    public static final int UT_FLOAT1 = 4;
    public static final int UT_MAT2 = 8;
    public static final int UT_MAT3 = 9;
    public static final int UT_MAT4 = 10;

    private final String name;
    private final int type;
    private final int count;
    private final int[] intValues;
    private final float[] floatValues;

    public Uniform(String name, int type, int count) {
        this.name = name;
        this.type = type;
        this.count = count;
        this.intValues = type <= 3 ? new int[count] : null;
        this.floatValues = type > 3 ? new float[count] : null;
    }

    /** "int"/"float" with 1..4 components, or "matrix2x2"/"matrix3x3"/"matrix4x4"; -1 when unknown. */
    public static int getTypeFromString(String typeName, int count) {
        int base = switch (typeName) {
            case "int" -> UT_INT1;
            case "float" -> UT_FLOAT1;
            case "matrix2x2" -> UT_MAT2;
            case "matrix3x3" -> UT_MAT3;
            case "matrix4x4" -> UT_MAT4;
            default -> -1;
        };
        if ((base == UT_INT1 || base == UT_FLOAT1) && count > 1 && count <= 4) {
            base += count - 1;
        }
        return base;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public int getCount() {
        return count;
    }

    /** A copy of the float values (null for an int uniform). */
    public float[] floats() {
        return floatValues == null ? null : floatValues.clone();
    }

    /** A copy of the int values (null for a float uniform). */
    public int[] ints() {
        return intValues == null ? null : intValues.clone();
    }

    public void m_5985_(float x) {
        floats(1)[0] = x;
    }

    public void m_7971_(float x, float y) {
        float[] values = floats(2);
        values[0] = x;
        values[1] = y;
    }

    public void m_5889_(float x, float y, float z) {
        float[] values = floats(3);
        values[0] = x;
        values[1] = y;
        values[2] = z;
    }

    public void m_5805_(float x, float y, float z, float w) {
        float[] values = floats(4);
        values[0] = x;
        values[1] = y;
        values[2] = z;
        values[3] = w;
    }

    public void m_142617_(int x) {
        if (intValues == null) {
            throw new IllegalStateException("Uniform " + name + " is not an int uniform");
        }
        intValues[0] = x;
    }

    /** The int components at once (an int uniform holds 1 to 4). */
    public void setInts(int... values) {
        if (intValues == null) {
            throw new IllegalStateException("Uniform " + name + " is not an int uniform");
        }
        System.arraycopy(values, 0, intValues, 0, Math.min(values.length, count));
    }

    public void m_5941_(float[] values) {
        if (values.length < count) {
            LOGGER.warn("Uniform.set called with a too-small value array (expected {}, got {}). Ignoring.",
                    count, values.length);
            return;
        }
        System.arraycopy(values, 0, floats(count), 0, count);
    }

    public void m_5679_(Matrix4f matrix) {
        matrix.get(floats(16));
    }

    private float[] floats(int needed) {
        if (floatValues == null) {
            throw new IllegalStateException("Uniform " + name + " is not a float uniform");
        }
        if (floatValues.length < needed) {
            throw new IndexOutOfBoundsException("Uniform " + name + " holds " + floatValues.length
                    + " values, " + needed + " given");
        }
        return floatValues;
    }

    @Override
    public String toString() {
        return name + (floatValues != null ? Arrays.toString(floatValues) : Arrays.toString(intValues));
    }
}
