// Stand-in for Forge's FluidType: the shared physical properties of a fluid, kept as data, plus the hooks mods override.
package net.minecraftforge.fluids;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.common.SoundAction;

public class FluidType {
    private final String descriptionId;
    private final double motionScale;
    private final boolean canSwim;
    private final boolean canDrown;
    private final float fallDistanceModifier;
    private final boolean canExtinguish;
    private final boolean canConvertToSource;
    private final boolean supportsBoating;
    private final boolean canHydrate;
    @Nullable
    private final BlockPathTypes pathType;
    @Nullable
    private final BlockPathTypes adjacentPathType;
    private final int lightLevel;
    private final int density;
    private final int temperature;
    private final int viscosity;
    private final Map<SoundAction, SoundEvent> sounds;
    private Object renderProperties;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.motionScale = properties.motionScale;
        this.canSwim = properties.canSwim;
        this.canDrown = properties.canDrown;
        this.fallDistanceModifier = properties.fallDistanceModifier;
        this.canExtinguish = properties.canExtinguish;
        this.canConvertToSource = properties.canConvertToSource;
        this.supportsBoating = properties.supportsBoating;
        this.canHydrate = properties.canHydrate;
        this.pathType = properties.pathType;
        this.adjacentPathType = properties.adjacentPathType;
        this.lightLevel = properties.lightLevel;
        this.density = properties.density;
        this.temperature = properties.temperature;
        this.viscosity = properties.viscosity;
        this.sounds = new HashMap<>(properties.sounds);
        // This process is the client, so the type's client extensions are taken now, as Forge does.
        initializeClient(extensions -> renderProperties = extensions);
    }

    /** The client extensions handed to initializeClient, or null; read through IClientFluidTypeExtensions.of. */
    public Object getRenderPropertiesInternal() {
        return renderProperties;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public int getLightLevel() {
        return lightLevel;
    }

    public int getDensity() {
        return density;
    }

    public int getTemperature() {
        return temperature;
    }

    public int getViscosity() {
        return viscosity;
    }

    /** How strongly the fluid's flow pushes an entity in it. */
    public double motionScale(Entity entity) {
        return motionScale;
    }

    public boolean canSwim(Entity entity) {
        return canSwim;
    }

    public boolean canDrown(LivingEntity entity) {
        return canDrown;
    }

    public float getFallDistanceModifier(Entity entity) {
        return fallDistanceModifier;
    }

    public boolean canExtinguish(Entity entity) {
        return canExtinguish;
    }

    public boolean canHydrate(Entity entity) {
        return canHydrate;
    }

    /** Whether two neighbouring sources make a new source, as water does. */
    public boolean canConvertToSource(FluidState state, LevelReader reader, BlockPos pos) {
        return canConvertToSource;
    }

    public boolean supportsBoating() {
        return supportsBoating;
    }

    @Nullable
    public BlockPathTypes getBlockPathType() {
        return pathType;
    }

    @Nullable
    public BlockPathTypes getAdjacentBlockPathType() {
        return adjacentPathType;
    }

    @Nullable
    public SoundEvent getSound(SoundAction action) {
        return sounds.get(action);
    }

    /** Moves a living entity inside this fluid; false leaves the default fluid movement to the caller. */
    public boolean move(FluidState state, LivingEntity entity, Vec3 movementVector, double gravity) {
        return false;
    }

    /** Per-tick movement of a dropped item in this fluid: slight drag and a slow rise, like water. */
    public void setItemMovement(ItemEntity entity) {
        Vec3 motion = entity.m_20184_();
        entity.m_20334_(motion.f_82479_ * 0.99D, motion.f_82480_ + (motion.f_82480_ < 0.06D ? 5.0E-4D : 0.0D),
                motion.f_82481_ * 0.99D);
    }

    /** Hands the client-side render properties to the consumer; none by default. */
    public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
    }

    @Override
    public String toString() {
        return "FluidType[" + descriptionId + "]";
    }

    public static final class Properties {
        private String descriptionId;
        private double motionScale = 0.014D;
        private boolean canSwim = true;
        private boolean canDrown = true;
        private float fallDistanceModifier = 0.5F;
        private boolean canExtinguish;
        private boolean canConvertToSource;
        private boolean supportsBoating;
        private boolean canHydrate;
        /**
         * Both path types default to null here, whereas Forge's Properties default them to WATER
         * and WATER_BORDER.
         */
        private BlockPathTypes pathType;
        private BlockPathTypes adjacentPathType;
        private int lightLevel;
        private int density = 1000;
        private int temperature = 300;
        private int viscosity = 1000;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {
        }

        public static Properties create() {
            return new Properties();
        }

        public Properties descriptionId(String descriptionId) {
            this.descriptionId = descriptionId;
            return this;
        }

        public Properties motionScale(double motionScale) {
            this.motionScale = motionScale;
            return this;
        }

        public Properties canSwim(boolean canSwim) {
            this.canSwim = canSwim;
            return this;
        }

        public Properties canDrown(boolean canDrown) {
            this.canDrown = canDrown;
            return this;
        }

        public Properties fallDistanceModifier(float fallDistanceModifier) {
            this.fallDistanceModifier = fallDistanceModifier;
            return this;
        }

        public Properties canExtinguish(boolean canExtinguish) {
            this.canExtinguish = canExtinguish;
            return this;
        }

        public Properties canConvertToSource(boolean canConvertToSource) {
            this.canConvertToSource = canConvertToSource;
            return this;
        }

        public Properties supportsBoating(boolean supportsBoating) {
            this.supportsBoating = supportsBoating;
            return this;
        }

        public Properties pathType(@Nullable BlockPathTypes pathType) {
            this.pathType = pathType;
            return this;
        }

        public Properties adjacentPathType(@Nullable BlockPathTypes adjacentPathType) {
            this.adjacentPathType = adjacentPathType;
            return this;
        }

        public Properties canHydrate(boolean canHydrate) {
            this.canHydrate = canHydrate;
            return this;
        }

        public Properties lightLevel(int lightLevel) {
            this.lightLevel = lightLevel;
            return this;
        }

        public Properties density(int density) {
            this.density = density;
            return this;
        }

        public Properties temperature(int temperature) {
            this.temperature = temperature;
            return this;
        }

        public Properties viscosity(int viscosity) {
            this.viscosity = viscosity;
            return this;
        }

        public Properties sound(SoundAction action, SoundEvent sound) {
            sounds.put(action, sound);
            return this;
        }
    }
}
