// Stand-in for Minecraft's LivingEntity: only the members this mod calls.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.annotation.Nullable;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fluids.FluidType;

/** An entity with health, status effects and equipment, moved each tick by gravity, fluids and friction. */
public abstract class LivingEntity extends Entity {
    private static final double GRAVITY = 0.08;

    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        this.health = m_21233_();
    }

    // ---- health ----

    /** getMaxHealth */
    public float m_21233_() {
        return 20.0F;
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    /** setHealth */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /** isDeadOrDying */
    public boolean m_21224_() {
        return health <= 0.0F;
    }

    /** hurt: takes the damage from health unless invulnerable to the source; true when damage was dealt. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || m_213877_() || m_21224_() || m_6673_(source)) {
            return false;
        }
        m_21153_(health - amount);
        if (m_21224_()) {
            m_6667_(source);
        }
        return true;
    }

    /** isInvulnerableTo */
    public boolean m_6673_(DamageSource source) {
        return false;
    }

    /** die: a dead creature leaves the level. */
    public void m_6667_(DamageSource source) {
        m_146870_();
    }

    // ---- effects ----

    /** addEffect: a new effect, or a stronger or longer one than the running instance; true when it changed anything. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance running = activeEffects.get(instance.m_19544_());
        if (running == null) {
            activeEffects.put(instance.m_19544_(), instance);
            return true;
        }
        return running.m_19558_(instance);
    }

    /** hasEffect */
    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    /** getEffect */
    @Nullable
    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    /** getActiveEffects */
    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    private void tickEffects() {
        Iterator<MobEffectInstance> running = activeEffects.values().iterator();
        while (running.hasNext()) {
            if (!running.next().m_19552_()) {
                running.remove();
            }
        }
    }

    // ---- equipment ----

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** setItemSlot */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    /** getItemInHand */
    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    /** setItemInHand */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        m_8061_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    /** getMainHandItem */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getOffhandItem */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    /** broadcastBreakEvent: clients would show the breaking item; there is no client view to tell. */
    public void m_21166_(EquipmentSlot slot) {
    }

    // ---- ticking and movement ----

    /** tick: Forge's LivingTickEvent first (cancelling skips the tick), then the base tick, effects and movement. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        super.m_8119_();
        if (!m_9236_().m_5776_()) {
            tickEffects();
        }
        if (!m_213877_()) {
            m_8107_();
        }
    }

    /** aiStep: without steering input the entity just travels. */
    public void m_8107_() {
        m_7023_(Vec3.f_82478_);
    }

    /** travel: a Forge fluid type may move the entity itself; otherwise fluid drag, or gravity and friction. */
    public void m_7023_(Vec3 input) {
        if (moveInFluidType(input)) {
            return;
        }
        FluidType fluidType = fluidTypeOf(m_9236_().m_6425_(m_20183_()));
        if (fluidType != null && isInFluidType(fluidType)) {
            m_19920_(0.02F, input);
            m_6478_(MoverType.SELF, m_20184_());
            m_20256_(m_20184_().m_82490_(0.5));
            if (!m_20068_()) {
                m_20256_(m_20184_().m_82520_(0.0, -GRAVITY / 4.0, 0.0));
            }
            return;
        }
        m_19920_(m_20096_() ? 0.1F : 0.02F, input);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 motion = m_20184_();
        double friction = m_20096_() ? 0.546 : 0.91;
        m_20334_(motion.f_82479_ * friction, (m_20068_() ? motion.f_82480_ : motion.f_82480_ - GRAVITY) * 0.98, motion.f_82481_ * friction);
    }

    /** Host-level: the travel of the Forge fluid type the entity is in, with the game's gravity; false when none moves it itself. */
    protected boolean moveInFluidType(Vec3 input) {
        FluidState fluid = m_9236_().m_6425_(m_20183_());
        FluidType fluidType = fluidTypeOf(fluid);
        return fluidType != null && isInFluidType(fluidType) && fluidType.move(fluid, this, input, GRAVITY);
    }

    /** getFluidFallingAdjustedMovement: a slow sink while falling through fluid. */
    public Vec3 m_20994_(double gravity, boolean falling, Vec3 motion) {
        if (gravity == 0.0) {
            return motion;
        }
        double y = falling && Math.abs(motion.f_82480_ - 0.005) >= 0.003 && Math.abs(motion.f_82480_ - gravity / 16.0) < 0.003
                ? -0.003 : motion.f_82480_ - gravity / 16.0;
        return new Vec3(motion.f_82479_, y, motion.f_82481_);
    }
}
