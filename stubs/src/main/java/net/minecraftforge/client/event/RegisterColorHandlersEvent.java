// Stand-in for Forge's RegisterColorHandlersEvent: collects the block tint functions registered on the mod bus.
package net.minecraftforge.client.event;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.client.color.block.BlockColor;
import net.minecraftforge.eventbus.api.Event;

public abstract class RegisterColorHandlersEvent extends Event {
    public static class Block extends RegisterColorHandlersEvent {
        private final Map<net.minecraft.world.level.block.Block, BlockColor> blockColors = new LinkedHashMap<>();

        public void register(BlockColor blockColor, net.minecraft.world.level.block.Block... blocks) {
            for (net.minecraft.world.level.block.Block block : blocks) {
                blockColors.put(block, blockColor);
            }
        }

        /** Host-level: the tint function registered for each block, in registration order. */
        public Map<net.minecraft.world.level.block.Block, BlockColor> blockColors() {
            return Collections.unmodifiableMap(blockColors);
        }
    }
}
