/*
 * Builds and caches one RenderType per PortalEffect and per LiquidMaterial, each drawing textured
 * quads through a material shader whose uniforms are refreshed when the type is set up. The lookup
 * methods only index arrays filled by the static initializer, so every render type exists once the
 * class is loaded and is shared by all callers. Shaders are reached through suppliers, so a type
 * can be built before MaterialShaders has loaded them.
 */
package org.bridatro.radstructures.client.material;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

import org.bridatro.radstructures.block.PortalEffect;

/** Minimal render states for portal and liquid surfaces drawn through the material shaders. */
public final class MaterialRenderTypes extends RenderType {
    /**
     * Every portal effect samples this same texture; effects differ only through the Effect
     * uniform.
     */
    private static final ResourceLocation PORTAL_TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft",
            "textures/block/nether_portal.png");
    private static final RenderType[] PORTALS = new RenderType[PortalEffect.values().length];
    private static final RenderType[] LIQUIDS = new RenderType[LiquidMaterial.values().length];

    /**
     * Private and never called; extending RenderType lets the static code reach the inherited
     * builder and shard fields without qualification.
     */
    private MaterialRenderTypes(String name, VertexFormat format, VertexFormat.Mode mode, int buffer,
                                boolean crumbling, boolean sorted, Runnable setup, Runnable clear) {
        super(name, format, mode, buffer, crumbling, sorted, setup, clear);
    }

    static {
        // One render type per portal effect and per liquid material, indexed by ordinal.
        for (PortalEffect effect : PortalEffect.values()) {
            PORTALS[effect.ordinal()] = createPortal(effect);
        }
        for (LiquidMaterial material : LiquidMaterial.values()) {
            LIQUIDS[material.ordinal()] = createLiquid(material);
        }
    }

    public static RenderType portal(PortalEffect effect) {
        // No bounds check is needed because each array's length equals the enum's constant count.
        return PORTALS[effect.ordinal()];
    }

    public static RenderType liquid(LiquidMaterial material) {
        return LIQUIDS[material.ordinal()];
    }

    private static RenderType createPortal(PortalEffect effect) {
        // The supplier defers the lookup, so the portalShader field is read when the type is set
        // up, after registration has filled it.
        ShaderStateShard effectShader = new ShaderStateShard(() -> MaterialShaders.portalShader());

        // Setup pushes fresh time and effect uniforms each time this type is applied; the clear
        // action is empty because there is nothing to undo.
        TexturingStateShard uniforms = new TexturingStateShard("radstructures_portal_" + effect.name().toLowerCase(),
                () -> MaterialShaders.preparePortal(effect), () -> { });

        return m_173215_("radstructures_portal_" + effect.name().toLowerCase(),
                DefaultVertexFormat.f_85819_, VertexFormat.Mode.QUADS, 512, false, false,
                CompositeState.m_110628_()
                        .m_173292_(effectShader)
                        .m_173290_(new TextureStateShard(PORTAL_TEXTURE, false, false))
                        .m_110683_(uniforms)
                        .m_110685_(f_110134_)
                        .m_110687_(f_110114_)
                        .m_110661_(f_110110_)
                        .m_110691_(false));
    }

    private static RenderType createLiquid(LiquidMaterial material) {
        // MOLTEN_LAVA yields the id molten_lava, so its type and texturing shard are named
        // radstructures_liquid_molten_lava.
        String id = material.name().toLowerCase();
        // Liquids use a buffer size of 1024, against 512 for portals, and bind each material's own
        // texture rather than a shared one.
        return m_173215_("radstructures_liquid_" + id, DefaultVertexFormat.f_85819_,
                VertexFormat.Mode.QUADS, 1024, false, false,
                CompositeState.m_110628_()
                        .m_173292_(new ShaderStateShard(() -> MaterialShaders.liquidShader()))
                        .m_173290_(new TextureStateShard(material.texture(), false, false))
                        .m_110683_(new TexturingStateShard("radstructures_liquid_" + id,
                                () -> MaterialShaders.prepareLiquid(material), () -> { }))
                        .m_110685_(f_110134_)
                        .m_110687_(f_110114_)
                        .m_110661_(f_110110_)
                        .m_110691_(false));
    }
}
