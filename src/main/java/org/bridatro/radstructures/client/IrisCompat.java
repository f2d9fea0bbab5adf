package org.bridatro.radstructures.client;

import net.minecraftforge.fml.ModList;

/**
 * Optional compatibility with Oculus. {@link IrisHooks} is only touched when Oculus is loaded.
 */
public final class IrisCompat {
    /**
     * Checked once, when this class loads.
     */
    private static final boolean INSTALLED = ModList.get().isLoaded("oculus");

    private IrisCompat() {}

    public static boolean shaderPackInUse() {
        return INSTALLED && IrisHooks.shaderPackInUse();
    }

    public static void clearFogTextures() {
        // Textures are cleared only when city3d is loaded as well.
        if (INSTALLED && ModList.get().isLoaded("city3d")) {
            IrisHooks.clearFogTextures();
        }
    }
}
