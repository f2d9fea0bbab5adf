/*
 * Builds every custom RenderType once, while the class initialises, and hands out the shared
 * instances through static getters. Portal and liquid types are stored in arrays indexed by enum
 * ordinal, one entry per constant. The light types are single fields. The class subclasses
 * RenderType so it can call the inherited factory and state shards unqualified. Static
 * initialisers run in textual order, so each texture field is assigned before the field or static
 * block that reads it.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.bridatro.radstructures.block.PortalEffect;

public final class MaterialRenderTypes extends RenderType {
    private static final ResourceLocation PORTAL_TEXTURE =
            ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/nether_portal.png");
    /** Noise texture for the cloud rift and rose warp portals. */
    private static final ResourceLocation WARP_NOISE =
            ResourceLocation.fromNamespaceAndPath("radstructures", "textures/effect/warp_noise.png");
    /**
     * The length matches the enum's value count, so every ordinal has a slot, and the static block
     * fills each one.
     */
    private static final RenderType[] PORTALS = new RenderType[PortalEffect.values().length];
    private static final RenderType[] LIQUIDS = new RenderType[LiquidMaterial.values().length];
    private static final RenderType LIGHT_SHAFT = createLightShaft();
    /**
     * This field is assigned before LIGHT_SHAFT_FALLBACK. If their order were swapped,
     * createLightShaftFallback would read null.
     */
    private static final ResourceLocation BEAM_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "radstructures", "textures/entity/light_shaft_beam.png");
    /** Textured light shaft without the custom shader. */
    private static final RenderType LIGHT_SHAFT_FALLBACK = createLightShaftFallback();
    /**
     * This field must likewise stay above LIGHT_POOL, which builds its texture shard from
     * POOL_TEXTURE.
     */
    private static final ResourceLocation POOL_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "radstructures", "textures/entity/light_pool.png");
    private static final RenderType LIGHT_POOL = createLightPool();

    static {
        // This block runs after all the fields above, so createPortal can already see WARP_NOISE
        // and PORTAL_TEXTURE.
        for (PortalEffect effect : PortalEffect.values()) {
            PORTALS[effect.ordinal()] = createPortal(effect);
        }
        for (LiquidMaterial material : LiquidMaterial.values()) {
            LIQUIDS[material.ordinal()] = createLiquid(material);
        }
    }

    private MaterialRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                boolean affectsCrumbling, boolean sortOnUpload,
                                Runnable setupState, Runnable clearState) {
        super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, setupState, clearState);
    }

    /**
     * The lookup is by ordinal, so the entry is always the one built for that same constant at
     * class initialisation.
     */
    public static RenderType portal(PortalEffect effect) { return PORTALS[effect.ordinal()]; }
    public static RenderType liquid(LiquidMaterial material) { return LIQUIDS[material.ordinal()]; }
    public static RenderType lightShaft() { return LIGHT_SHAFT; }
    public static RenderType lightShaftFallback() { return LIGHT_SHAFT_FALLBACK; }
    public static RenderType lightPool() { return LIGHT_POOL; }

    private static RenderType createLightPool() {
        return m_173215_("radstructures_light_pool", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS, 1024,
                false, true, CompositeState.m_110628_()
                        .m_173292_(f_173068_)
                        .m_173290_(new TextureStateShard(POOL_TEXTURE, true, false))
                        .m_110685_(f_110139_)
                        .m_110687_(f_110115_)
                        .m_110661_(f_110110_)
                        .m_110669_(f_110118_)
                        .m_110691_(false));
    }

    private static RenderType createLightShaftFallback() {
        return m_173215_("radstructures_light_shaft_fallback", DefaultVertexFormat.f_85811_, VertexFormat.Mode.QUADS,
                1536, false, true, CompositeState.m_110628_()
                        .m_173292_(f_173068_)
                        .m_173290_(new TextureStateShard(BEAM_TEXTURE, true, false))
                        .m_110685_(f_110139_)
                        .m_110687_(f_110115_)
                        .m_110661_(f_110110_)
                        .m_110691_(false));
    }

    private static RenderType createLightShaft() {
        // This is the only shader-based light type. Its shader is passed as a method reference and
        // not called here. prepareLightShaft runs as the texturing setup, and the clear step does
        // nothing.
        return m_173215_("radstructures_light_shaft", DefaultVertexFormat.f_85819_, VertexFormat.Mode.QUADS, 2048,
                false, false, CompositeState.m_110628_()
                        .m_173292_(new ShaderStateShard(MaterialShaders::lightShaftShader))
                        .m_110683_(new TexturingStateShard("radstructures_light_shaft",
                                MaterialShaders::prepareLightShaft, () -> {}))
                        .m_110685_(f_110136_)
                        .m_110663_(f_110113_)
                        .m_110687_(f_110115_)
                        .m_110661_(f_110110_)
                        .m_110691_(false));
    }

    static ResourceLocation portalTexture(PortalEffect effect) {
        // Only CLOUD_RIFT and ROSE_WARP use the noise texture; every other effect falls back to
        // the vanilla nether portal texture.
        return effect == PortalEffect.CLOUD_RIFT || effect == PortalEffect.ROSE_WARP
                ? WARP_NOISE : PORTAL_TEXTURE;
    }

    private static RenderType createPortal(PortalEffect effect) {
        ResourceLocation texture = portalTexture(effect);
        // The lambda captures effect, so each portal's setup prepares that portal's own uniforms.
        // The shard and the render type share one name, for example
        // "radstructures_portal_cloud_rift".
        TexturingStateShard uniforms = new TexturingStateShard(
                "radstructures_portal_" + effect.name().toLowerCase(),
                () -> MaterialShaders.preparePortal(effect), () -> {});
        return m_173215_("radstructures_portal_" + effect.name().toLowerCase(), DefaultVertexFormat.f_85819_, VertexFormat.Mode.QUADS, 512, false, false,
                CompositeState.m_110628_()
                        .m_173292_(new ShaderStateShard(MaterialShaders::portalShader))
                        .m_173290_(new TextureStateShard(texture, texture.equals(WARP_NOISE), false))
                        .m_110683_(uniforms)
                        .m_110685_(f_110134_)
                        .m_110687_(f_110114_)
                        .m_110661_(f_110158_)
                        .m_110691_(false));
    }

    private static RenderType createLiquid(LiquidMaterial material) {
        String name = material.name().toLowerCase();
        // Each liquid gets its own shader supplier, texture and uniform preparation, all captured
        // from material. The names follow "radstructures_liquid_" plus the lowercase constant
        // name.
        return m_173215_("radstructures_liquid_" + name, DefaultVertexFormat.f_85820_, VertexFormat.Mode.QUADS, 1024, false, false,
                CompositeState.m_110628_()
                        .m_173292_(new ShaderStateShard(() -> MaterialShaders.liquidShader(material)))
                        .m_173290_(new TextureStateShard(material.texture(), false, false))
                        .m_110671_(f_110152_)
                        .m_110683_(new TexturingStateShard("radstructures_liquid_" + name,
                                () -> MaterialShaders.prepareLiquid(material), () -> {}))
                        .m_110685_(material.translucent() ? f_110139_ : f_110134_)
                        .m_110687_(f_110114_)
                        .m_110661_(f_110110_)
                        .m_110669_(f_110118_)
                        .m_110691_(false));
    }
}
