// Stand-in for Forge's RenderHighlightEvent: fired before the outline of the targeted block is drawn.
package net.minecraftforge.client.event;

import net.minecraft.client.Camera;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public abstract class RenderHighlightEvent extends Event {
    private final Camera camera;
    private final HitResult target;
    private final float partialTick;

    protected RenderHighlightEvent(Camera camera, HitResult target, float partialTick) {
        this.camera = camera;
        this.target = target;
        this.partialTick = partialTick;
    }

    public Camera getCamera() {
        return camera;
    }

    public HitResult getTarget() {
        return target;
    }

    public float getPartialTick() {
        return partialTick;
    }

    @Cancelable
    public static class Block extends RenderHighlightEvent {
        public Block(Camera camera, BlockHitResult target, float partialTick) {
            super(camera, target, partialTick);
        }

        @Override
        public BlockHitResult getTarget() {
            return (BlockHitResult) super.getTarget();
        }
    }
}
