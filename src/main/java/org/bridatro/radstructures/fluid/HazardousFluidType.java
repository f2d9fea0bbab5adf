package org.bridatro.radstructures.fluid;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.extensions.common.IClientFluidTypeExtensions;
import net.minecraftforge.fluids.FluidType;

import org.bridatro.radstructures.client.material.LiquidOverlayRenderer;

/**
 * A {@link FluidType} with its own still and flowing textures, a tint colour, the water overlay texture, and a
 * submerged camera overlay drawn by {@link LiquidOverlayRenderer}.
 */
public class HazardousFluidType extends FluidType {
	/**
	 * The vanilla water overlay, shared by every instance.
	 */
	private static final ResourceLocation OVERLAY = ResourceLocation.fromNamespaceAndPath("minecraft", "block/water_overlay");

	private final ResourceLocation still;
	private final ResourceLocation flowing;
	private final int tintColor;

	/** textureName is the file name prefix of the _still and _flow textures under the mod's block textures. */
	public HazardousFluidType(Properties properties, String textureName, int tintColor) {
		super(properties);
		// A textureName of example gives radstructures:block/example_still and
		// radstructures:block/example_flow.
		still = ResourceLocation.fromNamespaceAndPath("radstructures", "block/" + textureName + "_still");
		flowing = ResourceLocation.fromNamespaceAndPath("radstructures", "block/" + textureName + "_flow");
		this.tintColor = tintColor;
	}

	@Override
	public void initializeClient(Consumer<IClientFluidTypeExtensions> consumer) {
		// The extension captures this instance's fields, so each fluid type supplies its own
		// textures and tint.
		consumer.accept(new IClientFluidTypeExtensions() {
			@Override
			public ResourceLocation getStillTexture() {
				return still;
			}

			@Override
			public ResourceLocation getFlowingTexture() {
				return flowing;
			}

			@Override
			public ResourceLocation getOverlayTexture() {
				return OVERLAY;
			}

			@Override
			public int getTintColor() {
				return tintColor;
			}

			@Override
			public void renderOverlay(Minecraft mc, PoseStack poseStack) {
				// The submerged overlay comes from shared code, so it is the same for every
				// hazardous fluid whatever its tint.
				LiquidOverlayRenderer.render(mc, poseStack);
			}
		});
	}
}
