package org.bridatro.radstructures.fluid;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.config.RadStructuresConfig;

/**
 * When enabled in the config, stops survival players from picking up the
 * mod's fluids with an empty bucket; creative and spectator players are not
 * affected.
 */
@Mod.EventBusSubscriber(modid = "radstructures")
public final class FluidBucketEvents {

    private FluidBucketEvents() {
    }

    /**
     * HIGHEST priority lets the cancel happen before handlers at lower priorities run.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onFillBucket(FillBucketEvent event) {
        // Only the last branch cancels; every other case leaves the event untouched.
        if (!RadStructuresConfig.disableSurvivalBucketPickup
                || event.getEntity().m_7500_() || event.getEntity().m_5833_()) {
            // disabled / creative / spectator — let the fill happen
        } else if (!(event.getEmptyBucket().m_41720_() instanceof BucketItem bucket)
                || bucket.getFluid() != Fluids.f_76191_
                || !(event.getTarget() instanceof BlockHitResult hit)
                || hit.m_6662_() != HitResult.Type.BLOCK) {
            // not an empty bucket aimed at a block — let it pass
        } else if (event.getLevel().m_6425_(hit.m_82425_()).m_76152_() instanceof RadFlowingFluid) {
            // The check matches any fluid state at the hit position whose fluid is a
            // RadFlowingFluid, whether source or flowing.
            event.setCanceled(true);
        }
    }
}
