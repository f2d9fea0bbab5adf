// Stand-in for Minecraft's Fluids: only the members this mod calls.
package net.minecraft.world.level.material;

import java.util.List;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;

/** The vanilla fluids, registered as minecraft:<name>; the water tag is seeded with both water forms. */
public final class Fluids {
    public static final Fluid f_76191_ = register("empty", new EmptyFluid());
    public static final FlowingFluid f_76192_ = register("flowing_water", new WaterFluid.Flowing());
    public static final FlowingFluid f_76193_ = register("water", new WaterFluid.Source());
    public static final FlowingFluid f_76194_ = register("flowing_lava", new LavaFluid.Flowing());
    public static final FlowingFluid f_76195_ = register("lava", new LavaFluid.Source());

    static {
        // Minecraft loads fluid tags from data packs; here only the water tag is filled, at class
        // load, so the lava tag stays empty.
        BuiltInRegistries.registry(Registries.f_256808_).setTag(FluidTags.f_13131_, List.of(f_76193_, f_76192_));
    }

    private Fluids() {
    }

    private static <T extends Fluid> T register(String name, T fluid) {
        MappedRegistry<Fluid> registry = BuiltInRegistries.registry(Registries.f_256808_);
        registry.register(ResourceLocation.fromNamespaceAndPath("minecraft", name), fluid);
        return fluid;
    }
}
