/*
 * Flattens two fog stacks and a list of fog fields into fixed-size float arrays for shader
 * uniforms. pack builds a new instance and sends each stack through writeStack into its own half
 * of the layers array. writeLayer and writeHeightLayer fill 44 floats per profile. writeFields
 * fills four parallel vec4 arrays with fields placed relative to the given position. pack then
 * derives the clamped blend, how much native fog to keep, and whether the result is active.
 */
package org.bridatro.radstructures.client;

import java.util.List;

import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogProfile;
import org.bridatro.radstructures.fog.FogStack;

public final class RadFogUniformData {
    /**
     * Floats per profile slot: writeLayer fills offsets 0 to 41 and zeroes 42 and 43.
     */
    public static final int STRIDE = 44;
    public static final int LAYERS = 5;
    public static final int FIELDS = 16;
    /**
     * Holds two halves of LAYERS slots each: the from stack starts at slot 0 and the target at
     * slot LAYERS, giving 5 * 2 * 44 = 440 floats.
     */
    public final float[] layers = new float[LAYERS * 2 * STRIDE];
    public final float[] positions = new float[FIELDS * 4];
    public final float[] sizes = new float[FIELDS * 4];
    public final float[] metadata = new float[FIELDS * 4];
    public final float[] colors = new float[FIELDS * 4];
    public int countA;
    public int countB;
    public int fieldCount;
    public float active;
    public float blend = 1.0F;
    public float nativeKeep = 1.0F;
    public float time;
    public float farDistance;

    public static RadFogUniformData pack(FogStack from, FogStack target, List<FogField> fields, float blend, double x, double y, double z) {
        RadFogUniformData result = new RadFogUniformData();
        // Clamps blend into 0..1, so 1.3 becomes 1.0 and -0.2 becomes 0.0.
        result.blend = Math.max(0.0F, Math.min(1.0F, blend));
        List<FogProfile> a = from.layers();
        List<FogProfile> b = target.layers();
        result.countA = result.writeStack(a, 0);
        result.countB = result.writeStack(b, LAYERS);
        // Linear mix of each stack's keep flag. For example, if from keeps native fog (1), target
        // has a REPLACE profile (0) and blend is 0.25, the result is 0.75.
        result.nativeKeep = keep(a) * (1.0F - result.blend) + keep(b) * result.blend;
        result.fieldCount = writeFields(fields, x, y, z, result.positions, result.sizes, result.metadata, result.colors);
        // A positive operation value in the field metadata marks an additive field.
        boolean additive = false;
        // Index i * 4 + 1 holds +1 for ADD fields and -1 for all others, as written by
        // writeFields.
        for (int i = 0; i < result.fieldCount; i++) additive |= result.metadata[i * 4 + 1] > 0.0F;
        // Goes inactive only when both stacks are disabled and no field adds fog.
        if (!from.enabled() && !target.enabled() && !additive) result.active = 0.0F;
        else result.active = 1.0F;
        return result;
    }

    private static float keep(List<FogProfile> profiles) {
        // Returns 0 if any profile replaces native fog. An empty list returns 1.
        return profiles.stream().anyMatch(profile -> profile.vanilla() == FogProfile.Vanilla.REPLACE) ? 0.0F : 1.0F;
    }

    private int writeStack(List<FogProfile> profiles, int slot) {
        // Caps each stack at LAYERS - 1 = 4 profiles, so the fifth slot of each half stays zero
        // and any further profiles are dropped.
        int count = Math.min(LAYERS - 1, profiles.size());
        for (int i = 0; i < count; i++) writeLayer(layers, (slot + i) * STRIDE, profiles.get(i));
        return count;
    }

    static void writeLayer(float[] packed, int base, FogProfile profile) {
        // Enums are stored as ordinal floats, so reordering enum constants changes what the shader
        // reads.
        packed[base] = profile.curve().ordinal();
        packed[base + 1] = profile.distance().ordinal();
        packed[base + 2] = profile.red();
        packed[base + 3] = profile.green();
        packed[base + 4] = profile.blue();
        packed[base + 5] = profile.start();
        packed[base + 6] = profile.end();
        packed[base + 7] = profile.density();
        packed[base + 8] = profile.maxOpacity();
        packed[base + 9] = profile.skyOpacity();
        FogProfile.Sky sky = profile.sky();
        packed[base + 10] = sky.mode().ordinal();
        packed[base + 11] = sky.zenithScale();
        packed[base + 12] = sky.horizonStart();
        packed[base + 13] = sky.horizonEnd();
        FogProfile.HeightFog height = profile.heightFog();
        packed[base + 14] = height.enabled() ? 1.0F : 0.0F;
        packed[base + 15] = height.startDistance();
        // The two height layers take 5 floats each, at offsets 16 to 20 and 21 to 25.
        writeHeightLayer(packed, base + 16, height.first());
        writeHeightLayer(packed, base + 21, height.second());
        FogProfile.Bands bands = profile.bands();
        packed[base + 26] = bands.orientation().ordinal();
        packed[base + 27] = bands.spacing();
        packed[base + 28] = bands.thickness();
        packed[base + 29] = bands.feather();
        packed[base + 30] = bands.strength();
        packed[base + 31] = bands.speed();
        packed[base + 32] = bands.angleDegrees();
        packed[base + 33] = bands.count();
        packed[base + 34] = bands.origin();
        FogProfile.Retro retro = profile.retro();
        packed[base + 35] = retro.mode().ordinal();
        packed[base + 36] = retro.opacityLevels();
        packed[base + 37] = retro.colorLevels();
        packed[base + 38] = retro.strength();
        packed[base + 39] = retro.distanceBands();
        packed[base + 40] = retro.bandSize();
        packed[base + 41] = retro.ditherScale();
        packed[base + 42] = 0.0F;
        packed[base + 43] = 0.0F;
    }

    private static void writeHeightLayer(float[] packed, int base, FogProfile.Layer layer) {
        packed[base] = layer.shape().ordinal();
        packed[base + 1] = layer.density();
        packed[base + 2] = layer.height();
        packed[base + 3] = layer.falloff();
        packed[base + 4] = layer.thickness();
    }

    /**
     * Writes at most FIELDS entries and returns how many were written. Each array must hold at
     * least count * 4 floats.
     */
    static int writeFields(List<FogField> fields, double x, double y, double z, float[] positions, float[] sizes, float[] metadata, float[] colors) {
        int count = Math.min(FIELDS, fields.size());
        for (int i = 0; i < count; i++) {
            FogField field = fields.get(i);
            int o = i * 4;
            // Subtracts in double before narrowing to float, which keeps precision near the given
            // position. A field at x 1000.5 seen from x 1000 stores 0.5.
            positions[o] = (float) (field.x() - x);
            positions[o + 1] = (float) (field.y() - y);
            positions[o + 2] = (float) (field.z() - z);
            // The w component carries the rotation, converted from degrees to radians.
            positions[o + 3] = (float) Math.toRadians(field.rotationDegrees());
            sizes[o] = field.sizeA();
            sizes[o + 1] = field.sizeB();
            sizes[o + 2] = field.sizeC();
            sizes[o + 3] = 0.0F;
            metadata[o] = field.shape().ordinal();
            boolean add = field.operation() == FogField.Operation.ADD;
            metadata[o + 1] = add ? 1.0F : -1.0F;
            metadata[o + 2] = field.feather();
            metadata[o + 3] = field.density();
            colors[o] = field.red();
            colors[o + 1] = field.green();
            colors[o + 2] = field.blue();
            colors[o + 3] = 0.0F;
        }
        return count;
    }
}
