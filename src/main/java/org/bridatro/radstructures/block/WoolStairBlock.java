/*
 * Stair whose base state is supplied by a method reference to the given wool block's m_49966_(),
 * with properties from BlockBehaviour.Properties.m_60926_(wool). Its fire values stay constant
 * whatever the state, position or face: flammability 60, spread speed 30.
 */
package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Wool stair with the same fire behaviour as wool.
 */
public final class WoolStairBlock extends StairBlock {
    public WoolStairBlock(Block wool) {
        super(wool::m_49966_, BlockBehaviour.Properties.m_60926_(wool));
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
