// Stand-in for Minecraft's ItemBlockRenderTypes: records the render layer set per block and per fluid.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

public final class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> BLOCK_LAYERS = new HashMap<>();
    private static final Map<Fluid, RenderType> FLUID_LAYERS = new HashMap<>();

    private ItemBlockRenderTypes() {
    }

    public static synchronized void setRenderLayer(Block block, RenderType type) {
        BLOCK_LAYERS.put(block, type);
    }

    public static synchronized void setRenderLayer(Fluid fluid, RenderType type) {
        FLUID_LAYERS.put(fluid, type);
    }

    /** The layer set for the block, or null when none was set. */
    public static synchronized RenderType layerOf(Block block) {
        return BLOCK_LAYERS.get(block);
    }

    /** The layer set for the fluid, or null when none was set. */
    public static synchronized RenderType layerOf(Fluid fluid) {
        return FLUID_LAYERS.get(fluid);
    }
}
