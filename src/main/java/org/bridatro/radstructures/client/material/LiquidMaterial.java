/*
 * Maps each custom fluid to a shader effect code and a texture, and identifies which of them a
 * given fluid state belongs to. find walks the constants in declaration order and asks matches of
 * each, which tests the fluid's type against the matching source entry in BlockRegistry; the first
 * hit wins and null means none. effect feeds the Effect shader uniform, and texture is bound by
 * the overlay draw and the liquid render types.
 */
package org.bridatro.radstructures.client.material;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FluidState;
import net.minecraftforge.fluids.ForgeFlowingFluid;

import org.bridatro.radstructures.registry.BlockRegistry;

/** Per-fluid overlay data used for both fluid faces and first-person submersion haze. */
public enum LiquidMaterial {
    /**
     * The first argument is the effect code; the three lava and slag materials share code 0, so
     * they run the same shader branch and differ only by texture.
     */
    MOLTEN_LAVA(0, "radstructures", "textures/block/molten_lava_variants.png"),
    CRUSTED_LAVA(0, "radstructures", "textures/block/crusted_lava_variants.png"),
    MOLTEN_SLAG(0, "radstructures", "textures/block/molten_slag_variants.png"),
    CORROSIVE_ACID(1, "radstructures", "textures/block/corrosive_acid_variants.png"),
    VOID(2, "radstructures", "textures/block/void_variants.png"),
    EXIT_FLUID(3, "radstructures", "textures/block/exit_fluid_still.png");

    private final int effect;
    private final ResourceLocation texture;

    LiquidMaterial(int effect, String namespace, String path) {
        this.effect = effect;
        this.texture = ResourceLocation.fromNamespaceAndPath(namespace, path);
    }

    public int effect() { return effect; }

    public ResourceLocation texture() { return texture; }

    public boolean matches(FluidState fluid) {
        // A state for which this guard is true matches no material, so find returns null for it.
        if (fluid.m_76178_()) return false;
        return switch (this) {
            case MOLTEN_LAVA -> BlockRegistry.MOLTEN_LAVA_SOURCE.get().m_6212_(fluid.m_76152_());
            case CRUSTED_LAVA -> BlockRegistry.CRUSTED_LAVA_SOURCE.get().m_6212_(fluid.m_76152_());
            case MOLTEN_SLAG -> BlockRegistry.MOLTEN_SLAG_SOURCE.get().m_6212_(fluid.m_76152_());
            case CORROSIVE_ACID -> BlockRegistry.CORROSIVE_ACID_SOURCE.get().m_6212_(fluid.m_76152_());
            case VOID -> BlockRegistry.VOID_SOURCE.get().m_6212_(fluid.m_76152_());
            case EXIT_FLUID -> BlockRegistry.EXIT_FLUID_SOURCE.get().m_6212_(fluid.m_76152_());
        };
    }

    public static LiquidMaterial find(FluidState fluid) {
        // Declaration order decides ties; a fluid matched by two constants resolves to the earlier
        // one.
        for (LiquidMaterial material : values()) if (material.matches(fluid)) return material;
        return null;
    }
}
