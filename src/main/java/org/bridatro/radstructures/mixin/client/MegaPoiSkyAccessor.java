/*
 * Reads the static skyBuffer field of the optional MegaPoiSky class through a static getter that
 * Mixin generates. The body runs only if Mixin did not replace it, which is why it throws.
 */
package org.bridatro.radstructures.mixin.client;

import com.mojang.blaze3d.pipeline.TextureTarget;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Accessor for the sky buffer of the optional MegaPoiSky class.
 */
@Pseudo
@Mixin(targets = "org.bridatro.city.client.MegaPoiSky", remap = false)
public interface MegaPoiSkyAccessor {
    @Accessor(value = "skyBuffer", remap = false)
    static TextureTarget radstructures$getSkyBuffer() {
        throw new AssertionError("Mixin accessor was not applied");
    }
}
