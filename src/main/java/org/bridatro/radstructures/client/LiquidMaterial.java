package org.bridatro.radstructures.client;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.FluidState;

import org.bridatro.radstructures.registry.FluidRegistry;

/**
 * The liquids that carry their own material shading: an effect id, a bloom
 * strength, a texture, surface and overlay opacity, and whether they are
 * drawn self-lit.
 */
public enum LiquidMaterial {
    /**
     * The four-argument constructor makes these opaque at both alphas and emissive.
     */
    MOLTEN_LAVA(0, 1.0F, "radstructures",
            "textures/block/liquids/molten_lava_variants.png"),
    CRUSTED_LAVA(0, 0.25F, "radstructures",
            "textures/block/liquids/crusted_lava_variants.png"),
    MOLTEN_SLAG(0, 0.9F, "radstructures",
            "textures/block/liquids/molten_slag_variants.png"),
    BLOOD_LAVA(0, 0.45F, "radstructures",
            "textures/block/liquids/blood_lava_variants.png"),
    CORROSIVE_ACID(1, 0.6F, "radstructures",
            "textures/block/liquids/corrosive_acid_variants.png"),
    VOID(2, 0.0F, "radstructures",
            "textures/block/liquids/void_variants.png"),
    EXIT_FLUID(3, 0.7F, "radstructures",
            "textures/block/liquids/exit_fluid_still.png"),

    // Waters are lit by the world and, except for sewage, translucent.
    SEWAGE_WATER(4, 0.0F, "radstructures",
            "textures/block/liquids/sewage_water_variants.png", 1.0F, 1.0F, false),
    MURKY_WATER(5, 0.0F, "radstructures",
            "textures/block/liquids/murky_water_variants.png", 0.36F, 0.16F, false),
    GLACIAL_BRINE(6, 0.0F, "radstructures",
            "textures/block/liquids/glacial_brine_variants.png", 0.31F, 0.12F, false),
    FERRIC_RUNOFF(7, 0.0F, "radstructures",
            "textures/block/liquids/ferric_runoff_variants.png", 0.67F, 0.24F, false),
    /**
     * This water is emissive and carries bloom, unlike the other waters.
     */
    LUMINOUS_COOLANT(8, 0.32F, "radstructures",
            "textures/block/liquids/luminous_coolant_variants.png", 0.45F, 0.18F, true);

    private final int effect;
    private final float bloomStrength;
    private final ResourceLocation texture;
    private final float surfaceAlpha;
    private final float overlayAlpha;
    private final boolean emissive;

    LiquidMaterial(final int effect, final float bloomStrength,
            final String namespace, final String texture) {
        // Defaults are full surface and overlay opacity and self-lit.
        this(effect, bloomStrength, namespace, texture, 1.0F, 1.0F, true);
    }

    LiquidMaterial(final int effect, final float bloomStrength,
            final String namespace, final String texture,
            final float surfaceAlpha, final float overlayAlpha,
            final boolean emissive) {
        this.effect = effect;
        this.bloomStrength = bloomStrength;
        // The texture location is built once, when the constant is created.
        this.texture = ResourceLocation.fromNamespaceAndPath(namespace, texture);
        this.surfaceAlpha = surfaceAlpha;
        this.overlayAlpha = overlayAlpha;
        this.emissive = emissive;
    }

    /**
     * Whether the material is drawn self-lit rather than with the world's
     * sampled light.
     *
     * @return whether this material is emissive
     */
    public boolean emissive() {
        return emissive;
    }

    /**
     * How strongly the fluid bloom pass picks this material up.
     *
     * @return the bloom strength
     */
    public float bloomStrength() {
        return bloomStrength;
    }

    /**
     * The effect id of this material.
     *
     * @return the effect id
     */
    public int effect() {
        return effect;
    }

    /**
     * The material texture bound for sampling.
     *
     * @return the texture location
     */
    public ResourceLocation texture() {
        return texture;
    }

    /**
     * The opacity of the surface pass.
     */
    public float surfaceAlpha() {
        return surfaceAlpha;
    }

    /**
     * The opacity of the screen overlay drawn while the player's eyes are in
     * this material (see {@link LiquidOverlayRenderer}).
     *
     * @return the overlay opacity
     */
    public float overlayAlpha() {
        return overlayAlpha;
    }

    /**
     * Whether the surface is drawn below full opacity.
     *
     * @return {@code true} when the surface alpha is below 1
     */
    public boolean translucent() {
        // Translucency depends on the surface alpha alone; sewage water has 1.0 and counts as
        // opaque.
        return surfaceAlpha < 1.0F;
    }

    /**
     * Whether the given fluid state is this material.
     *
     * @param state the fluid state to test
     * @return {@code true} when the state belongs to this material
     */
    public boolean matches(final FluidState state) {
        // An empty fluid state matches nothing, so find returns null for it without touching the
        // registry.
        if (state.m_76178_()) {
            return false;
        }
        // This switch covers every constant, so adding a constant without a case here fails to
        // compile.
        return switch (this) {
            case MOLTEN_LAVA -> FluidRegistry.MOLTEN_LAVA_SOURCE.get().m_6212_(state.m_76152_());
            case CRUSTED_LAVA -> FluidRegistry.CRUSTED_LAVA_SOURCE.get().m_6212_(state.m_76152_());
            case MOLTEN_SLAG -> FluidRegistry.MOLTEN_SLAG_SOURCE.get().m_6212_(state.m_76152_());
            case BLOOD_LAVA -> FluidRegistry.BLOOD_LAVA_SOURCE.get().m_6212_(state.m_76152_());
            case CORROSIVE_ACID -> FluidRegistry.CORROSIVE_ACID_SOURCE.get().m_6212_(state.m_76152_());
            case VOID -> FluidRegistry.VOID_SOURCE.get().m_6212_(state.m_76152_());
            case EXIT_FLUID -> FluidRegistry.EXIT_FLUID_SOURCE.get().m_6212_(state.m_76152_());
            case SEWAGE_WATER -> FluidRegistry.SEWAGE_WATER_SOURCE.get().m_6212_(state.m_76152_());
            case MURKY_WATER -> FluidRegistry.MURKY_WATER_SOURCE.get().m_6212_(state.m_76152_());
            case GLACIAL_BRINE -> FluidRegistry.GLACIAL_BRINE.source().get().m_6212_(state.m_76152_());
            case FERRIC_RUNOFF -> FluidRegistry.FERRIC_RUNOFF.source().get().m_6212_(state.m_76152_());
            case LUMINOUS_COOLANT -> FluidRegistry.LUMINOUS_COOLANT.source().get().m_6212_(state.m_76152_());
        };
    }

    /**
     * Resolves the material, if any, owning a fluid state.
     *
     * @param state the fluid state to resolve
     * @return the owning material, or {@code null}
     */
    public static LiquidMaterial find(final FluidState state) {
        // The scan runs in declaration order and the first match wins. It is linear in the number
        // of constants on every call.
        for (final LiquidMaterial material : values()) {
            if (material.matches(state)) {
                return material;
            }
        }
        // Null means no material owns the state, including empty states; callers must check for
        // it.
        return null;
    }
}
