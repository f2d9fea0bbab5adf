// Stand-in for Minecraft's EntityRenderDispatcher: only the camera orientation.
package net.minecraft.client.renderer.entity;

import org.joml.Quaternionf;

public class EntityRenderDispatcher {
    private final Quaternionf cameraOrientation = new Quaternionf();

    /**
     * Takes no arguments, unlike the game's constructor, which is given the renderers and managers
     * it dispatches with.
     */
    public EntityRenderDispatcher() {
    }

    /** cameraOrientation */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    public void overrideCameraOrientation(Quaternionf orientation) {
        cameraOrientation.set(orientation);
    }
}
