// Stand-in for Minecraft's GameRenderer: the main camera, the light texture and the far plane.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;

public class GameRenderer implements AutoCloseable {
    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public GameRenderer() {
    }

    /**
     * getNightVisionScale: 1 while the entity has night vision, else 0. (Vanilla flickers it in the
     * effect's last 200 ticks; the remaining duration is not reachable through the stand-in.)
     */
    public static float m_109108_(LivingEntity entity, float partialTick) {
        return entity.m_21023_(MobEffects.f_19611_) ? 1.0F : 0.0F;
    }

    /** getMainCamera */
    public Camera m_109153_() {
        return mainCamera;
    }

    /** lightTexture */
    public LightTexture m_109154_() {
        return lightTexture;
    }

    /** getDepthFar: four times the render distance in blocks. */
    public float m_172790_() {
        return Minecraft.m_91087_().f_91066_.m_193772_() * 16.0F * 4.0F;
    }

    @Override
    public void close() {
        lightTexture.close();
    }
}
