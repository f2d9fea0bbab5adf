/*
 * A client-rendered fluid type with a still and flowing sprite pair, a shared overlay texture and
 * a tint. It can also override the fog colour. Every value is fixed in the constructor and
 * returned by the client extension registered in initializeClient.
 */
package org.bridatro.radstructures.fluid;

/**
 * Fluid type with a still/flow sprite pair, the vanilla water overlay texture and a tint
 * colour, full alpha on stacks.
 * <p>
 * {@link #fogColor} is optional: {@code null} leaves the fog untouched, a packed 0xRRGGBB
 * value overrides it.
 */
public class ShaderFluidType extends net.minecraftforge.fluids.FluidType {
    /**
     * Built once and shared by every instance.
     */
    private static final net.minecraft.resources.ResourceLocation OVERLAY =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("minecraft", "block/water_overlay");

    private final net.minecraft.resources.ResourceLocation still;
    private final net.minecraft.resources.ResourceLocation flowing;
    private final int tintColor;
    /**
     * A boxed Integer so that null can mean no override, unlike the primitive tint.
     */
    private final @org.jetbrains.annotations.Nullable Integer fogColor;

    public ShaderFluidType(net.minecraftforge.fluids.FluidType.Properties properties, String texture, int tintColor) {
        // Delegates with a null fog colour, so the fluid keeps its own fog.
        this(properties, texture, tintColor, null);
    }

    public ShaderFluidType(net.minecraftforge.fluids.FluidType.Properties properties, String texture,
                           int tintColor, @org.jetbrains.annotations.Nullable Integer fogColor) {
        super(properties);
        this.still = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("radstructures", "block/liquids/" + texture + "_still");
        this.flowing = net.minecraft.resources.ResourceLocation.fromNamespaceAndPath("radstructures", "block/liquids/" + texture + "_flow");
        this.tintColor = tintColor;
        this.fogColor = fogColor;
    }

    @Override
    public void initializeClient(java.util.function.Consumer<net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions> consumer) {
        consumer.accept(new net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions() {
            @Override public net.minecraft.resources.ResourceLocation getStillTexture() { return still; }
            @Override public net.minecraft.resources.ResourceLocation getFlowingTexture() { return flowing; }
            @Override public net.minecraft.resources.ResourceLocation getOverlayTexture() { return OVERLAY; }
            @Override public int getTintColor() { return tintColor; }
            @Override public int getTintColor(net.minecraftforge.fluids.FluidStack stack) {
                // Forces the top byte to 0xFF for stacks, so 0x3366CC becomes 0xFF3366CC. The
                // plain getTintColor returns tintColor unchanged.
                return tintColor | 0xFF000000;
            }

            @Override
            public void renderOverlay(net.minecraft.client.Minecraft client, com.mojang.blaze3d.vertex.PoseStack poseStack) {
                org.bridatro.radstructures.client.LiquidOverlayRenderer.render(client, poseStack);
            }

            @Override
            public org.joml.Vector3f modifyFogColor(net.minecraft.client.Camera camera, float partialTick,
                                                    net.minecraft.client.multiplayer.ClientLevel level,
                                                    int renderDistance, float darkenWorldAmount,
                                                    org.joml.Vector3f fluidFogColor) {
                // Each byte of the packed value becomes a 0..1 channel. For example, 0x3366CC
                // gives 51/255, 102/255 and 204/255, which is 0.2, 0.4 and 0.8. Any bits above the
                // low 24 are ignored.
                if (fogColor == null) return fluidFogColor;
                return new org.joml.Vector3f(
                        ((fogColor >> 16) & 0xFF) / 255.0F,
                        ((fogColor >> 8) & 0xFF) / 255.0F,
                        (fogColor & 0xFF) / 255.0F);
            }
        });
    }
}
