/*
 * Holds the fade state for point fog fields in one static FogFieldFade, together with the
 * dimension key of the client level last seen. apply, tick and sampling each call checkDimension
 * first, so a dimension change, or the level becoming null, clears every fade before new data is
 * used. Sampling returns each active field with its density multiplied by its current fade weight.
 */
package org.bridatro.radstructures.client;

import java.util.List;
import java.util.Objects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;

import org.bridatro.radstructures.fog.FogField;

/**
 * Client fade state for point fog fields. Fields that stay in later packets
 * keep their clock; everything is dropped when the client changes dimension.
 */
public final class FogFieldClientState {
    private static final FogFieldFade<FogField> fields = new FogFieldFade<>();
    /**
     * Null before the first check, after reset, and while no level is loaded.
     */
    private static ResourceKey<Level> dimension;

    private FogFieldClientState() {
    }

    private static void checkDimension() {
        ClientLevel level = Minecraft.m_91087_().f_91073_;
        var next = level == null ? null : level.m_46472_();
        // Objects.equals treats two nulls as equal, so repeated checks with no level loaded do not
        // keep resetting the fades.
        if (!Objects.equals(next, dimension)) {
            fields.reset();
            dimension = next;
        }
    }

    /**
     * Replaces the set of wanted fields; each one fades in or out on its own clock.
     */
    public static void apply(List<FogField> incomingFields) {
        checkDimension();
        fields.apply(incomingFields);
    }

    public static void tick() {
        checkDimension();
        fields.tick();
    }

    public static List<FogField> fields() {
        // Uses the client's current partial tick, so the weights match the frame being rendered.
        return fields(Minecraft.m_91087_().m_91296_());
    }

    public static List<FogField> fields(float partialTick) {
        checkDimension();
        return fields.sample(partialTick).stream()
                .map(sample -> scale(sample.field(), sample.weight()))
                .toList();
    }

    public static boolean hasAdditiveFields() {
        // Densities here are already weighted by the fade, and sample drops zero-weight entries; a
        // fading additive field counts until it is gone.
        return fields().stream().anyMatch(field -> field.operation() == org.bridatro.radstructures.fog.FogField.Operation.ADD && field.density() > 0f);
    }

    public static void reset() {
        fields.reset();
        dimension = null;
    }

    private static org.bridatro.radstructures.fog.FogField scale(org.bridatro.radstructures.fog.FogField f, float weight) {
        // A fully faded-in field is returned as is. Otherwise a copy gets density times weight;
        // for example, 0.8 at weight 0.5 becomes 0.4.
        if (weight == 1f) return f;
        return new org.bridatro.radstructures.fog.FogField(f.id(), f.operation(), f.shape(),
                f.x(), f.y(), f.z(), f.sizeA(), f.sizeB(), f.sizeC(), f.rotationDegrees(),
                f.feather(), f.density() * weight, f.red(), f.green(), f.blue(), f.group());
    }
}
