/*
 * Declares the mod's custom fluids for Forge. Each fluid gets a FluidType with its physical and
 * sound settings, plus a source and a flowing ForgeFlowingFluid. All of them are queued on two
 * DeferredRegisters that register() attaches to the mod event bus. Every entry is a supplier, so
 * nothing is built until the registry events fire. At that point the private *Properties helpers
 * and WaterFamily.properties link each type, source and flowing fluid to one another and to the
 * block and bucket held by BlockRegistry and ItemRegistry.
 */
package org.bridatro.radstructures.registry;

import java.util.function.Supplier;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.fluids.ForgeFlowingFluid;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.radstructures.fluid.ExitFluidType;
import org.bridatro.radstructures.fluid.LiquidAmbience;
import org.bridatro.radstructures.fluid.MoltenFluidType;
import org.bridatro.radstructures.fluid.MoltenGrade;
import org.bridatro.radstructures.fluid.RadFlowingFluid;
import org.bridatro.radstructures.fluid.ShaderFluidType;

/**
 * Static initializers run top to bottom, so FLUIDS and FLUID_TYPES must stay above every field
 * that calls register on them. That includes the WaterFamily constants, whose constructors
 * register immediately.
 */
public final class FluidRegistry {
    /**
     * A source and its flowing variant need distinct names within this register, which is why
     * every flowing fluid carries the flowing_ prefix.
     */
    public static final DeferredRegister<Fluid> FLUIDS = DeferredRegister.create(ForgeRegistries.FLUIDS, "radstructures");
    /**
     * Fluid types live in a separate registry, so a type may share its name with its source fluid,
     * as molten_lava does in both registers.
     */
    public static final DeferredRegister<FluidType> FLUID_TYPES = DeferredRegister.create(ForgeRegistries.Keys.FLUID_TYPES, "radstructures");

    /**
     * Mobs path around this type as lava, and adjacentPathType(null) gives neighbouring cells no
     * special path type. Light 15 is the block light maximum. Density, temperature and viscosity
     * sit well above the water-like base of 1000, 300 and 1000. The last two arguments hand
     * MoltenFluidType a name and its MoltenGrade.
     */
    public static final RegistryObject<FluidType> MOLTEN_LAVA_TYPE = FLUID_TYPES.register("molten_lava", () -> new MoltenFluidType(
            FluidType.Properties.create()
                    .descriptionId("fluid_type.radstructures.molten_lava")
                    .canSwim(false)
                    .canDrown(false)
                    .pathType(BlockPathTypes.LAVA)
                    .adjacentPathType(null)
                    .lightLevel(15)
                    .density(3000)
                    .temperature(1300)
                    .viscosity(6000)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11783_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11780_)
                    .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_),
            "molten_lava",
            MoltenGrade.MOLTEN_LAVA
    ));
    /**
     * Source and flowing each build their own Properties through moltenLavaProperties, but both
     * point at the same three registry objects, so each fluid can reach its counterpart. The
     * supplier runs only when the registry event fires, and by then every referenced field has
     * been initialized.
     */
    public static final RegistryObject<ForgeFlowingFluid> MOLTEN_LAVA_SOURCE = FLUIDS.register("molten_lava",
            () -> new RadFlowingFluid.Source(moltenLavaProperties(), LiquidAmbience.MOLTEN_LAVA));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_MOLTEN_LAVA = FLUIDS.register("flowing_molten_lava",
            () -> new RadFlowingFluid.Flowing(moltenLavaProperties(), LiquidAmbience.MOLTEN_LAVA));

    /**
     * Same shape as molten lava, but dimmer at light 7 and denser and more viscous. The flow
     * settings in crustedLavaProperties make it the slowest and shortest-spreading fluid in this
     * class.
     */
    public static final RegistryObject<FluidType> CRUSTED_LAVA_TYPE = FLUID_TYPES.register("crusted_lava", () -> new MoltenFluidType(
            FluidType.Properties.create()
                    .descriptionId("fluid_type.radstructures.crusted_lava")
                    .canSwim(false)
                    .canDrown(false)
                    .pathType(BlockPathTypes.LAVA)
                    .adjacentPathType(null)
                    .lightLevel(7)
                    .density(3400)
                    .temperature(900)
                    .viscosity(9000)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11783_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11780_)
                    .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_),
            "crusted_lava",
            MoltenGrade.CRUSTED_LAVA
    ));
    public static final RegistryObject<ForgeFlowingFluid> CRUSTED_LAVA_SOURCE = FLUIDS.register("crusted_lava",
            () -> new RadFlowingFluid.Source(crustedLavaProperties(), LiquidAmbience.CRUSTED_LAVA));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_CRUSTED_LAVA = FLUIDS.register("flowing_crusted_lava",
            () -> new RadFlowingFluid.Flowing(crustedLavaProperties(), LiquidAmbience.CRUSTED_LAVA));

    /**
     * Hottest of the four lava types at 1800 and the least viscous at 4000. It is paired with the
     * fastest lava tick rate, 20, in moltenSlagProperties.
     */
    public static final RegistryObject<FluidType> MOLTEN_SLAG_TYPE = FLUID_TYPES.register("molten_slag", () -> new MoltenFluidType(
            FluidType.Properties.create()
                    .descriptionId("fluid_type.radstructures.molten_slag")
                    .canSwim(false)
                    .canDrown(false)
                    .pathType(BlockPathTypes.LAVA)
                    .adjacentPathType(null)
                    .lightLevel(15)
                    .density(2800)
                    .temperature(1800)
                    .viscosity(4000)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11783_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11780_)
                    .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_),
            "molten_slag",
            MoltenGrade.MOLTEN_SLAG
    ));
    public static final RegistryObject<ForgeFlowingFluid> MOLTEN_SLAG_SOURCE = FLUIDS.register("molten_slag",
            () -> new RadFlowingFluid.Source(moltenSlagProperties(), LiquidAmbience.MOLTEN_SLAG));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_MOLTEN_SLAG = FLUIDS.register("flowing_molten_slag",
            () -> new RadFlowingFluid.Flowing(moltenSlagProperties(), LiquidAmbience.MOLTEN_SLAG));

    /**
     * Sits between molten and crusted lava in light, at 10, and spreads on a 45-tick update.
     */
    public static final RegistryObject<FluidType> BLOOD_LAVA_TYPE = FLUID_TYPES.register("blood_lava", () -> new MoltenFluidType(
            FluidType.Properties.create()
                    .descriptionId("fluid_type.radstructures.blood_lava")
                    .canSwim(false)
                    .canDrown(false)
                    .pathType(BlockPathTypes.LAVA)
                    .adjacentPathType(null)
                    .lightLevel(10)
                    .density(3100)
                    .temperature(1200)
                    .viscosity(6000)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11783_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11780_)
                    .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_),
            "blood_lava",
            MoltenGrade.BLOOD_LAVA
    ));
    public static final RegistryObject<ForgeFlowingFluid> BLOOD_LAVA_SOURCE = FLUIDS.register("blood_lava",
            () -> new RadFlowingFluid.Source(bloodLavaProperties(), LiquidAmbience.BLOOD_LAVA));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_BLOOD_LAVA = FLUIDS.register("flowing_blood_lava",
            () -> new RadFlowingFluid.Flowing(bloodLavaProperties(), LiquidAmbience.BLOOD_LAVA));

    /**
     * Unlike the lava types, entities can swim and drown here, and pathing treats the block as
     * damaging and its neighbours as dangerous. motionScale sets how strongly the current pushes
     * entities. ShaderFluidType receives a name and a single int argument.
     */
    public static final RegistryObject<FluidType> CORROSIVE_ACID_TYPE = FLUID_TYPES.register("corrosive_acid", () -> new ShaderFluidType(
            FluidType.Properties.create()
                    .descriptionId("fluid_type.radstructures.corrosive_acid")
                    .canSwim(true)
                    .canDrown(true)
                    .pathType(BlockPathTypes.DAMAGE_OTHER)
                    .adjacentPathType(BlockPathTypes.DANGER_OTHER)
                    .lightLevel(12)
                    .density(1200)
                    .temperature(330)
                    .viscosity(1100)
                    .motionScale(0.012)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_)
                    .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_),
            "corrosive_acid",
            0xff9dff2e
    ));
    public static final RegistryObject<ForgeFlowingFluid> CORROSIVE_ACID_SOURCE = FLUIDS.register("corrosive_acid",
            () -> new RadFlowingFluid.Source(corrosiveAcidProperties(), LiquidAmbience.CORROSIVE_ACID));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_CORROSIVE_ACID = FLUIDS.register("flowing_corrosive_acid",
            () -> new RadFlowingFluid.Flowing(corrosiveAcidProperties(), LiquidAmbience.CORROSIVE_ACID));

    /**
     * There is no lightLevel call, so light stays at the FluidType default. Its viscosity of 9000
     * matches crusted lava.
     */
    public static final RegistryObject<FluidType> VOID_TYPE = FLUID_TYPES.register("void", () -> new ShaderFluidType(
            FluidType.Properties.create()
                    .descriptionId("fluid_type.radstructures.void")
                    .canSwim(false)
                    .canDrown(false)
                    .pathType(BlockPathTypes.DAMAGE_OTHER)
                    .adjacentPathType(BlockPathTypes.DANGER_OTHER)
                    .density(2200)
                    .temperature(250)
                    .viscosity(9000)
                    .motionScale(0.014)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_)
                    .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_),
            "void",
            0xff24102e
    ));
    public static final RegistryObject<ForgeFlowingFluid> VOID_SOURCE = FLUIDS.register("void",
            () -> new RadFlowingFluid.Source(voidProperties(), LiquidAmbience.VOID));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_VOID = FLUIDS.register("flowing_void",
            () -> new RadFlowingFluid.Flowing(voidProperties(), LiquidAmbience.VOID));

    /**
     * A fallDistanceModifier of 1.0 keeps the fall distance an entity has built up, whereas the
     * water-like types use 0. canDrown is true while canSwim is false. Density 5000 is the highest
     * of every type here. ExitFluidType gets the name and one int argument, the same pattern as
     * the single-int ShaderFluidType calls.
     */
    public static final RegistryObject<FluidType> EXIT_FLUID_TYPE = FLUID_TYPES.register("exit_fluid", () -> new ExitFluidType(
            FluidType.Properties.create()
                    .descriptionId("fluid_type.radstructures.exit_fluid")
                    .canSwim(false)
                    .canDrown(true)
                    .fallDistanceModifier(1.0F)
                    .pathType(BlockPathTypes.DAMAGE_OTHER)
                    .adjacentPathType(BlockPathTypes.DANGER_OTHER)
                    .lightLevel(6)
                    .density(5000)
                    .temperature(300)
                    .viscosity(3000)
                    .motionScale(0.004)
                    .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
                    .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_)
                    .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_),
            "exit_fluid",
            0xffffffff
    ));
    public static final RegistryObject<ForgeFlowingFluid> EXIT_FLUID_SOURCE = FLUIDS.register("exit_fluid",
            () -> new RadFlowingFluid.Source(exitFluidProperties(), LiquidAmbience.EXIT_FLUID));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_EXIT_FLUID = FLUIDS.register("flowing_exit_fluid",
            () -> new RadFlowingFluid.Flowing(exitFluidProperties(), LiquidAmbience.EXIT_FLUID));

    /**
     * Starts from the water-like base and overrides density and viscosity. Later builder calls
     * replace earlier values, so 1400 wins over the base 1000, and motionScale is added on top.
     */
    public static final RegistryObject<FluidType> SEWAGE_WATER_TYPE = FLUID_TYPES.register("sewage_water", () -> new ShaderFluidType(
            waterlikeProperties("sewage_water")
                    .density(1400)
                    .viscosity(1400)
                    .motionScale(0.012),
            "sewage_water",
            0xff6b5a2e
    ));
    public static final RegistryObject<ForgeFlowingFluid> SEWAGE_WATER_SOURCE = FLUIDS.register("sewage_water",
            () -> new RadFlowingFluid.Source(sewageWaterProperties(), LiquidAmbience.SEWAGE_WATER));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_SEWAGE_WATER = FLUIDS.register("flowing_sewage_water",
            () -> new RadFlowingFluid.Flowing(sewageWaterProperties(), LiquidAmbience.SEWAGE_WATER));

    /**
     * Uses the two-int ShaderFluidType constructor, the same one WaterFamily fills with tint and
     * fog, and keeps the water-like base unchanged.
     */
    public static final RegistryObject<FluidType> MURKY_WATER_TYPE = FLUID_TYPES.register("murky_water", () -> new ShaderFluidType(
            waterlikeProperties("murky_water"),
            "murky_water",
            0x5c3f8a75,
            0x001e4a45
    ));
    public static final RegistryObject<ForgeFlowingFluid> MURKY_WATER_SOURCE = FLUIDS.register("murky_water",
            () -> new RadFlowingFluid.Source(murkyWaterProperties(), LiquidAmbience.MURKY_WATER));
    public static final RegistryObject<ForgeFlowingFluid> FLOWING_MURKY_WATER = FLUIDS.register("flowing_murky_water",
            () -> new RadFlowingFluid.Flowing(murkyWaterProperties(), LiquidAmbience.MURKY_WATER));

    /**
     * Each family registers its type, source and flowing fluid as soon as the constant is
     * initialized. Block and bucket are wrapped in lambdas, so the BlockRegistry and ItemRegistry
     * entries are only read when Properties are built during registration. The third argument is
     * the light level, 0 here.
     */
    public static final WaterFamily GLACIAL_BRINE = new WaterFamily("glacial_brine", 0x4faadce8, 0x00427d91, 0,
            LiquidAmbience.GLACIAL_BRINE, () -> BlockRegistry.GLACIAL_BRINE.get(), () -> ItemRegistry.GLACIAL_BRINE_BUCKET.get());
    public static final WaterFamily FERRIC_RUNOFF = new WaterFamily("ferric_runoff", 0xabbb6038, 0x00693a29, 0,
            LiquidAmbience.FERRIC_RUNOFF, () -> BlockRegistry.FERRIC_RUNOFF.get(), () -> ItemRegistry.FERRIC_RUNOFF_BUCKET.get());
    /**
     * Light 7 makes this the one water family that glows; the other two pass 0.
     */
    public static final WaterFamily LUMINOUS_COOLANT = new WaterFamily("luminous_coolant", 0x7370efd6, 0x0017695f, 7,
            LiquidAmbience.LUMINOUS_COOLANT, () -> BlockRegistry.LUMINOUS_COOLANT.get(), () -> ItemRegistry.LUMINOUS_COOLANT_BUCKET.get());

    /**
     * Groups one water-like fluid's three registry objects, created inside the constructor instead
     * of as named static fields, and exposes them through accessors.
     */
    public static final class WaterFamily {
        private final RegistryObject<FluidType> type;
        private final RegistryObject<ForgeFlowingFluid> source;
        private final RegistryObject<ForgeFlowingFluid> flowing;

        private WaterFamily(
                String name,
                int tint,
                int fog,
                int light,
                LiquidAmbience ambience,
                Supplier<Block> block,
                Supplier<Item> bucket
        ) {
            // Adds the family's light level to the shared water-like base, and passes tint and fog
            // through to ShaderFluidType.
            this.type = FLUID_TYPES.register(name, () -> new ShaderFluidType(
                    waterlikeProperties(name).lightLevel(light),
                    name,
                    tint,
                    fog
            ));
            // These lambdas call properties() only at registration time, after the constructor has
            // assigned type, source and flowing. Calling properties() eagerly here would pass
            // flowing while it is still null.
            this.source = FLUIDS.register(name, () -> new RadFlowingFluid.Source(properties(block, bucket), ambience));
            this.flowing = FLUIDS.register("flowing_" + name,
                    () -> new RadFlowingFluid.Flowing(properties(block, bucket), ambience));
        }

        /**
         * Builds a fresh Properties on every call, so source and flowing get separate instances
         * with identical settings. The cast throws ClassCastException at registration if the
         * supplied block is not a LiquidBlock. The spread settings match corrosive acid: a 4-block
         * slope search, one level lost per block and a 5-tick update.
         */
        private ForgeFlowingFluid.Properties properties(
                Supplier<Block> block,
                Supplier<Item> bucket
        ) {
            return new ForgeFlowingFluid.Properties(type, source, flowing)
                    .block(() -> (LiquidBlock) block.get())
                    .bucket(bucket)
                    .slopeFindDistance(4)
                    .levelDecreasePerBlock(1)
                    .tickRate(5)
                    .explosionResistance(100.0F);
        }

        /**
         * The accessors hand out registry objects whose get() works only once the fluid registries
         * have been filled.
         */
        public RegistryObject<FluidType> type() {
            return type;
        }

        public RegistryObject<ForgeFlowingFluid> source() {
            return source;
        }

        public RegistryObject<ForgeFlowingFluid> flowing() {
            return flowing;
        }
    }

    /**
     * Each step away from a source drops 2 of its 8 levels: 8, 6, 4, 2, then 0 stops the flow. On
     * flat ground that reaches 3 blocks out, against 7 for the drop of 1 used by the water-like
     * fluids. tickRate 30 means an update every 1.5 seconds at 20 ticks per second.
     */
    private static ForgeFlowingFluid.Properties moltenLavaProperties() {
        return new ForgeFlowingFluid.Properties(MOLTEN_LAVA_TYPE, MOLTEN_LAVA_SOURCE, FLOWING_MOLTEN_LAVA)
                .block(() -> (LiquidBlock) BlockRegistry.MOLTEN_LAVA.get())
                .bucket(ItemRegistry.MOLTEN_LAVA_BUCKET)
                .slopeFindDistance(2)
                .levelDecreasePerBlock(2)
                .tickRate(30)
                .explosionResistance(100.0F);
    }

    /**
     * A drop of 3 gives 8, 5, 2 and then nothing, so crusted lava reaches only 2 blocks on flat
     * ground. It waits 60 ticks, 3 seconds, between updates and looks just one block away for a
     * downhill edge.
     */
    private static ForgeFlowingFluid.Properties crustedLavaProperties() {
        return new ForgeFlowingFluid.Properties(CRUSTED_LAVA_TYPE, CRUSTED_LAVA_SOURCE, FLOWING_CRUSTED_LAVA)
                .block(() -> (LiquidBlock) BlockRegistry.CRUSTED_LAVA.get())
                .bucket(ItemRegistry.CRUSTED_LAVA_BUCKET)
                .slopeFindDistance(1)
                .levelDecreasePerBlock(3)
                .tickRate(60)
                .explosionResistance(100.0F);
    }

    /**
     * Same 3-block reach as molten lava, but it searches 3 blocks for slopes and updates every 20
     * ticks, one second.
     */
    private static ForgeFlowingFluid.Properties moltenSlagProperties() {
        return new ForgeFlowingFluid.Properties(MOLTEN_SLAG_TYPE, MOLTEN_SLAG_SOURCE, FLOWING_MOLTEN_SLAG)
                .block(() -> (LiquidBlock) BlockRegistry.MOLTEN_SLAG.get())
                .bucket(ItemRegistry.MOLTEN_SLAG_BUCKET)
                .slopeFindDistance(3)
                .levelDecreasePerBlock(2)
                .tickRate(20)
                .explosionResistance(100.0F);
    }

    /**
     * Molten lava's 3-block reach with a slower 45-tick update.
     */
    private static ForgeFlowingFluid.Properties bloodLavaProperties() {
        return new ForgeFlowingFluid.Properties(BLOOD_LAVA_TYPE, BLOOD_LAVA_SOURCE, FLOWING_BLOOD_LAVA)
                .block(() -> (LiquidBlock) BlockRegistry.BLOOD_LAVA.get())
                .bucket(ItemRegistry.BLOOD_LAVA_BUCKET)
                .slopeFindDistance(2)
                .levelDecreasePerBlock(2)
                .tickRate(45)
                .explosionResistance(100.0F);
    }

    /**
     * Water-style spread of up to 7 blocks, refreshed every 5 ticks. Its explosionResistance of 35
     * is the one value below the 100 used by every other fluid here.
     */
    private static ForgeFlowingFluid.Properties corrosiveAcidProperties() {
        return new ForgeFlowingFluid.Properties(CORROSIVE_ACID_TYPE, CORROSIVE_ACID_SOURCE, FLOWING_CORROSIVE_ACID)
                .block(() -> (LiquidBlock) BlockRegistry.CORROSIVE_ACID.get())
                .bucket(ItemRegistry.CORROSIVE_ACID_BUCKET)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(1)
                .tickRate(5)
                .explosionResistance(35.0F);
    }

    /**
     * A 3-block reach, like the lava types, on a 25-tick update.
     */
    private static ForgeFlowingFluid.Properties voidProperties() {
        return new ForgeFlowingFluid.Properties(VOID_TYPE, VOID_SOURCE, FLOWING_VOID)
                .block(() -> (LiquidBlock) BlockRegistry.VOID.get())
                .bucket(ItemRegistry.VOID_BUCKET)
                .slopeFindDistance(2)
                .levelDecreasePerBlock(2)
                .tickRate(25)
                .explosionResistance(100.0F);
    }

    /**
     * Water-style 7-block reach, but an 8-tick update, which is slower than murky water and the
     * water families.
     */
    private static ForgeFlowingFluid.Properties sewageWaterProperties() {
        return new ForgeFlowingFluid.Properties(SEWAGE_WATER_TYPE, SEWAGE_WATER_SOURCE, FLOWING_SEWAGE_WATER)
                .block(() -> (LiquidBlock) BlockRegistry.SEWAGE_WATER.get())
                .bucket(ItemRegistry.SEWAGE_WATER_BUCKET)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(1)
                .tickRate(8)
                .explosionResistance(100.0F);
    }

    private static ForgeFlowingFluid.Properties murkyWaterProperties() {
        return new ForgeFlowingFluid.Properties(MURKY_WATER_TYPE, MURKY_WATER_SOURCE, FLOWING_MURKY_WATER)
                .block(() -> (LiquidBlock) BlockRegistry.MURKY_WATER.get())
                .bucket(ItemRegistry.MURKY_WATER_BUCKET)
                .slopeFindDistance(4)
                .levelDecreasePerBlock(1)
                .tickRate(5)
                .explosionResistance(100.0F);
    }

    /**
     * Flows like molten slag: a 3-block reach and a 20-tick update.
     */
    private static ForgeFlowingFluid.Properties exitFluidProperties() {
        return new ForgeFlowingFluid.Properties(EXIT_FLUID_TYPE, EXIT_FLUID_SOURCE, FLOWING_EXIT_FLUID)
                .block(() -> (LiquidBlock) BlockRegistry.EXIT_FLUID.get())
                .bucket(ItemRegistry.EXIT_FLUID_BUCKET)
                .slopeFindDistance(2)
                .levelDecreasePerBlock(2)
                .tickRate(20)
                .explosionResistance(100.0F);
    }

    /**
     * Shared base for every water-like type, with swimming, drowning, boats, fire extinguishing
     * and hydration enabled. canConvertToSource lets flowing cells between sources become new
     * sources, as vanilla water does, and a fallDistanceModifier of 0 clears fall distance. Each
     * call returns a new builder, so a caller's chained overrides never leak into other types.
     */
    private static FluidType.Properties waterlikeProperties(String descriptionId) {
        return FluidType.Properties.create()
                .descriptionId("fluid_type.radstructures." + descriptionId)
                .canSwim(true)
                .canDrown(true)
                .canExtinguish(true)
                .canConvertToSource(true)
                .supportsBoating(true)
                .canHydrate(true)
                .fallDistanceModifier(0.0F)
                .density(1000)
                .temperature(300)
                .viscosity(1000)
                .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11781_)
                .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11778_)
                .sound(SoundActions.FLUID_VAPORIZE, SoundEvents.f_11937_);
    }

    /**
     * Private, so this static holder is never instantiated.
     */
    private FluidRegistry() {
    }

    /**
     * Call this once with the mod event bus during mod construction. Until then neither register
     * has a listener, and none of the suppliers above ever runs.
     */
    public static void register(IEventBus bus) {
        FLUID_TYPES.register(bus);
        FLUIDS.register(bus);
    }
}
