package org.bridatro.radstructures.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;

/**
 * Scales vanilla's directional face shading by the configured spread, never
 * going below the configured minimum.
 */
public final class FaceShade {
    private FaceShade() {}

    public static float grade(float vanilla) {
        float spread = RadStructuresClientConfig.faceShadeSpread;
        // A spread of 1 keeps the vanilla value unchanged.
        if (spread == 1.0F) {
            return vanilla;
        }
        // Example: vanilla 0.6 with spread 0.5 gives 0.8. Spread 2 gives 0.2, raised to the
        // minimum. At spread 1 the minimum is not applied.
        return Math.max(1.0F - (1.0F - vanilla) * spread,
                RadStructuresClientConfig.faceShadeMinimum);
    }

    public static void onConfigChanged() {
        // Rebuild all chunk meshes so the new shading is baked in.
        Minecraft minecraft = Minecraft.m_91087_();
        if (minecraft == null) return;
        // Rendering state is only touched on the client thread, so the rebuild is queued there.
        minecraft.execute(() -> {
            LevelRenderer renderer = minecraft.f_91060_;
            // The renderer or level may not exist yet.
            if (renderer != null && minecraft.f_91073_ != null) {
                renderer.m_109818_();
            }
        });
    }
}
