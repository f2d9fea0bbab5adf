/*
 * Replaces the default movement of living entities and dropped items inside this shader fluid.
 * Entities swim slowly, lose speed each tick and sink. Items drift, slow down horizontally and
 * fall at a capped rate.
 */
package org.bridatro.radstructures.fluid;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

/**
 * Shader fluid with slow, sinking swimming. Items drift and sink slowly.
 */
public class ExitFluidType extends ShaderFluidType {

    private static final float SWIM_SPEED = 0.02F;
    /**
     * The same factor scales all three axes, so vertical speed decays as fast as horizontal.
     */
    private static final double DRAG = 0.8;
    /** Share of gravity applied while sinking. */
    private static final double SINK_SHARE = 0.75;
    private static final double ITEM_SINK_SPEED = -0.12;
    private static final double ITEM_SINK_ACCELERATION = -0.012;
    private static final double ITEM_DRAG = 0.94;

    public ExitFluidType(FluidType.Properties properties, String textureFolder, int tintColor) {
        super(properties, textureFolder, tintColor);
    }

    @Override
    public boolean move(FluidState state, LivingEntity entity, Vec3 movementVector, double gravity) {
        // The steps run in order: apply input at SWIM_SPEED, move by the current velocity, damp it
        // by DRAG, then add the sinking pull. The pull therefore affects the next tick's move, not
        // this one.
        entity.m_19920_(SWIM_SPEED, movementVector);
        entity.m_6478_(MoverType.SELF, entity.m_20184_());
        entity.m_20256_(entity.m_20184_().m_82542_(DRAG, DRAG, DRAG));
        if (!entity.m_20068_()) {
            // For example, with gravity 0.08 the velocity gains 0.06 downward per tick.
            entity.m_20256_(entity.m_20184_().m_82520_(0, -gravity * SINK_SHARE, 0));
        }
        // Returning true tells Forge the movement was handled here, so the default fluid movement
        // is skipped.
        return true;
    }

    @Override
    public void setItemMovement(ItemEntity entity) {
        Vec3 motion = entity.m_20184_();
        // Horizontal speed is multiplied by 0.94 on each call. Vertical speed drops by 0.012 per
        // call, and Math.max caps the fall at -0.12. For example, starting from 0 an item reaches
        // -0.12 after 10 calls, while one falling at -0.5 is set straight to -0.12.
        entity.m_20334_(
                motion.f_82479_ * ITEM_DRAG,
                Math.max(motion.f_82480_ + ITEM_SINK_ACCELERATION, ITEM_SINK_SPEED),
                motion.f_82481_ * ITEM_DRAG);
    }
}
