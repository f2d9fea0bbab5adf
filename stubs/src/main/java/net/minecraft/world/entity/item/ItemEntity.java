// Stand-in for Minecraft's ItemEntity: only the members this mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fluids.FluidType;

/** A dropped item stack: it falls, drifts in fluids, can be destroyed by damage and despawns after five minutes. */
public class ItemEntity extends Entity {
    private static final int LIFETIME = 6000;

    private ItemStack item;
    private float health = 5.0F;
    private int age;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(EntityType.f_20461_, level);
        m_6034_(x, y, z);
        this.item = item;
        m_20334_(level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    /** getItem */
    public ItemStack m_32055_() {
        return item;
    }

    /** setItem */
    public void m_32045_(ItemStack item) {
        this.item = item;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        FluidType fluidType = getMaxHeightFluidType();
        if (fluidType != null && getFluidTypeHeight(fluidType) > 0.1) {
            fluidType.setItemMovement(this);
        } else if (m_20069_()) {
            Vec3 motion = m_20184_();
            m_20334_(motion.f_82479_ * 0.99, motion.f_82480_ + (motion.f_82480_ < 0.06 ? 5.0E-4 : 0.0), motion.f_82481_ * 0.99);
        } else if (!m_20068_()) {
            m_20256_(m_20184_().m_82520_(0.0, -0.04, 0.0));
        }
        m_6478_(MoverType.SELF, m_20184_());
        // Ground friction is fixed at 0.6 here, where the game reads it from the block underneath.
        double friction = m_20096_() ? 0.6 * 0.98 : 0.98;
        Vec3 motion = m_20184_();
        m_20334_(motion.f_82479_ * friction, motion.f_82480_ * 0.98 * (m_20096_() ? -0.5 : 1.0), motion.f_82481_ * friction);
        // Despawns after a fixed 6000 ticks, where Forge uses the item's own lifespan; unlike the
        // game, an empty stack is not discarded for being empty.
        if (!m_9236_().m_5776_() && ++age >= LIFETIME) {
            m_146870_();
        }
    }

    /** hurt: the item loses health and vanishes at zero. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || m_213877_()) {
            return false;
        }
        health -= amount;
        if (health <= 0.0F) {
            m_146870_();
        }
        return true;
    }
}
