package org.bridatro.radstructures.fluid;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.bridatro.radstructures.registry.FluidRegistry;
import org.bridatro.radstructures.registry.ModTags;

/**
 * Hazards of the mod's fluids: acid damage and armor wear, the void's drag and
 * damage, status effects from the hazard fluids, and heat from nearby molten
 * fluids.
 */
@Mod.EventBusSubscriber(modid = "radstructures")
public final class FluidHazardEvents {

    /** Order in which acid wears the armor slots. */
    private static final EquipmentSlot[] ARMOR_SLOTS = {
            EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD };

    private static final int ACID_DAMAGE_INTERVAL = 5;
    /** Scorch checks: once a second. */
    private static final int SCORCH_INTERVAL = 20;

    /** Entities already burning for longer than this are not scorched. */
    private static final int SCORCH_SKIP_FIRE_TICKS = 100;

    private FluidHazardEvents() {
    }

    @SubscribeEvent
    public static void onLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        if (entity.m_9236_().m_5776_()) {
            return;
        }
        // Acid is checked first, so an entity in both acid and void gets only the acid effects.
        if (entity.isInFluidType(FluidRegistry.CORROSIVE_ACID_TYPE.get())) {
            applyAcid(entity);
        } else if (entity.isInFluidType(FluidRegistry.VOID_TYPE.get())) {
            applyVoid(entity);
        }

        // Hazard effects refresh twice a second while in their fluid.
        if (!entity.m_5833_() && entity.f_19797_ % 10 == 0) {
            if (entity.isInFluidType(FluidRegistry.GLACIAL_BRINE.type().get())) {
                entity.m_7292_(new MobEffectInstance(
                        MobEffects.f_19597_, 60, 0, false, false, true));
            }
            if (entity.isInFluidType(FluidRegistry.FERRIC_RUNOFF.type().get())) {
                entity.m_7292_(new MobEffectInstance(
                        MobEffects.f_19599_, 80, 0, false, false, true));
            }
            if (entity.isInFluidType(FluidRegistry.LUMINOUS_COOLANT.type().get())) {
                entity.m_7292_(new MobEffectInstance(
                        MobEffects.f_19619_, 100, 0, false, false, true));
            }
        }

        // This runs for every living entity, in a fluid or not; the method does its own interval
        // check.
        applyRadiantHeat(entity);
    }

    /**
     * Scorches the entity with the hottest molten fluid nearby that is within
     * that grade's scorch radius and in clear line of sight.
     */
    private static void applyRadiantHeat(LivingEntity entity) {
        // The search box is the bounding box grown by 3 on every side. For a 0.6 × 1.8 box that
        // covers roughly 7 × 8 × 7 to 8 × 9 × 8 block positions, which is why it runs only once
        // per interval.
        if (entity.f_19797_ % SCORCH_INTERVAL != 0
                || entity.m_5825_() || entity.m_5833_() || entity.m_20071_()
                || entity.m_20094_() > SCORCH_SKIP_FIRE_TICKS) {
            return;
        }
        Level level = entity.m_9236_();
        Vec3 center = entity.m_20191_().m_82399_();
        AABB box = entity.m_20191_().m_82400_(MoltenGrade.MAX_SCORCH_RADIUS);
        MoltenGrade hottest = null;
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int x = Mth.m_14107_(box.f_82288_); x <= Mth.m_14107_(box.f_82291_); x++)
        for (int y = Mth.m_14107_(box.f_82289_); y <= Mth.m_14107_(box.f_82292_); y++)
        for (int z = Mth.m_14107_(box.f_82290_); z <= Mth.m_14107_(box.f_82293_); z++) {
            cursor.m_122178_(x, y, z);
            MoltenGrade grade = MoltenGrade.of(level.m_6425_(cursor));
            // This relies on MoltenGrade's declaration order, where a higher ordinal counts as
            // hotter. Grades no hotter than the current best skip the raycast, and on a tie the
            // first grade found is kept.
            if (grade != null
                    && (hottest == null || grade.ordinal() > hottest.ordinal())) {
                Vec3 source = Vec3.m_82512_(cursor);
                // Distance is measured from the box center. Blocks outside the grown box are never
                // examined, so a scorchRadius past that reach has no extra effect.
                if (center.m_82554_(source) <= grade.scorchRadius()
                        && hasClearPath(level, entity, center, source)) {
                    hottest = grade;
                }
            }
        }
        // An entity is scorched at most once per check, and only by the hottest qualifying grade.
        if (hottest != null) {
            hottest.scorch(entity);
        }
    }

    /** True if no solid block lies between the two points. */
    private static boolean hasClearPath(Level level, LivingEntity entity, Vec3 from, Vec3 to) {
        // Fluid.NONE lets the ray pass through fluids, including the molten one itself; only block
        // colliders stop it.
        ClipContext context = new ClipContext(from, to,
                ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, entity);
        return level.m_45547_(context).m_6662_() == HitResult.Type.MISS;
    }

    /**
     * Acid deals {@link FluidDamageTypes#ACID acid damage} and wears the worn
     * armor, one slot at a time starting with the feet.
     */
    private static void applyAcid(LivingEntity entity) {
        // Immune entity types take neither acid damage nor armor wear.
        if (entity.m_6095_().m_204039_(ModTags.ACID_IMMUNE_ENTITIES)) {
            return;
        }
        if (entity.f_19797_ % ACID_DAMAGE_INTERVAL == 0) {
            // A 0.75 hit every 5 ticks gives 4 hits and 3 damage per second.
            entity.m_6469_(FluidDamageTypes.acid(entity.m_9236_()), 0.75F);
        }
        // Every 40 ticks one slot loses one point of durability. The index (tick / 40) % 4 runs
        // tick 0 feet, 40 legs, 80 chest, 120 head, then back to feet at 160, so each slot is worn
        // once per 160 ticks.
        if (entity.f_19797_ % (ACID_DAMAGE_INTERVAL * 8) == 0) {
            EquipmentSlot slot = ARMOR_SLOTS[(entity.f_19797_ / (ACID_DAMAGE_INTERVAL * 8)) % ARMOR_SLOTS.length];
            ItemStack armor = entity.m_6844_(slot);
            if (armor.m_41763_()) {
                armor.m_41622_(1, entity, wearer -> wearer.m_21166_(slot));
            }
        }
    }

    /**
     * The void slows movement, and once a second deals damage and applies
     * slowness. Players with instant build are unaffected.
     */
    private static void applyVoid(LivingEntity entity) {
        if (entity instanceof Player player && player.m_150110_().f_35934_) {
            return;
        }
        // Velocity is scaled every tick, with vertical damped harder than horizontal. After 3
        // ticks vertical speed is about 0.31 of its start (0.68³) and horizontal about 0.64
        // (0.86³).
        entity.m_20256_(entity.m_20184_().m_82542_(0.86, 0.68, 0.86));
        if (entity.f_19797_ % 20 == 0) {
            entity.m_6469_(entity.m_269291_().m_269341_(), 1F);
            // Amplifier 2 is the third level. The 50-tick duration outlasts the 20-tick interval,
            // so the effect stays on while the entity is in the void.
            entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 2, false, false, true));
        }
    }
}
