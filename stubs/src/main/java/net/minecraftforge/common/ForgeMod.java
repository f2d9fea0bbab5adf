// Stand-in for Forge's ForgeMod: Forge's lava fluid type, registered as minecraft:lava in forge:fluid_type.
package net.minecraftforge.common;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.level.pathfinder.BlockPathTypes;
import net.minecraftforge.fluids.FluidType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    public static final RegistryObject<FluidType> LAVA_TYPE =
            RegistryObject.create(new ResourceLocation("minecraft", "lava"), ForgeRegistries.Keys.FLUID_TYPES, "minecraft");

    static {
        // Forge registers this type through a deferred register during registry events; this stub
        // registers it directly as soon as ForgeMod is initialized.
        BuiltInRegistries.registry(ForgeRegistries.Keys.FLUID_TYPES).register(LAVA_TYPE.getId(), new FluidType(
                FluidType.Properties.create()
                        .descriptionId("block.minecraft.lava")
                        .canSwim(false)
                        .canDrown(false)
                        .pathType(BlockPathTypes.LAVA)
                        .adjacentPathType(null)
                        .sound(SoundActions.BUCKET_FILL, SoundEvents.f_11783_)
                        .sound(SoundActions.BUCKET_EMPTY, SoundEvents.f_11780_)
                        .motionScale(0.0023333333333333335D)
                        .lightLevel(15)
                        .density(3000)
                        .viscosity(6000)
                        .temperature(1300)));
    }
}
