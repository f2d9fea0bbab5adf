// Stand-in for Minecraft's FireBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/** Fire, holding the table of how readily blocks catch (ignite odds) and burn away (burn odds). */
public class FireBlock extends BaseFireBlock {
    private final Map<Block, Integer> igniteOdds = new HashMap<>();
    private final Map<Block, Integer> burnOdds = new HashMap<>();

    public FireBlock(BlockBehaviour.Properties properties) {
        super(properties, 1.0F);
    }

    public void setFlammable(Block block, int encouragement, int flammability) {
        igniteOdds.put(block, encouragement);
        burnOdds.put(block, flammability);
    }

    public int getBurnOdds(BlockState state) { return burnOdds.getOrDefault(state.m_60734_(), 0); }

    public int getIgniteOdds(BlockState state) { return igniteOdds.getOrDefault(state.m_60734_(), 0); }
}
