/*
 * Slab whose properties come from BlockBehaviour.Properties.m_60926_ applied to the given wool
 * block. Its fire values ignore state, position and face: flammability is always 60 and spread
 * speed always 30.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Wool slab with the same fire behaviour as wool.
 */
public final class WoolSlabBlock extends SlabBlock {
    public WoolSlabBlock(Block wool) {
        super(BlockBehaviour.Properties.m_60926_(wool));
    }

    @Override
    public int getFlammability(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return 60;
    }

    @Override
    public int getFireSpreadSpeed(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        return 30;
    }
}
