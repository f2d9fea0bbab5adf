/*
 * Alters two behaviours inside Lost Cities' Highways.generateHighwayPart. The integer constant 40
 * in that method is swapped for a configured depth, and every ChunkDriver.getBlock call there is
 * first checked against the region's lower limit.
 */
package org.bridatro.radstructures.mixin.lostcities;

import mcjty.lostcities.worldgen.ChunkDriver;
import mcjty.lostcities.worldgen.gen.Highways;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.RadStructuresConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = Highways.class, remap = false)
public abstract class HighwaysMixin {

    @ModifyConstant(
            method = "generateHighwayPart",
            constant = @Constant(intValue = 40)
    )
    private static int radstructures$supportDepth(int original) {
        int configured = RadStructuresConfig.highwaySupportMaxDepth;
        // A zero or negative setting keeps 40; a setting of 64 replaces every 40 constant in the
        // method, because no ordinal narrows the match.
        return configured > 0 ? configured : original;
    }

    @Redirect(
            method = "generateHighwayPart",
            at = @At(value = "INVOKE",
                    target = "Lmcjty/lostcities/worldgen/ChunkDriver;getBlock()Lnet/minecraft/world/level/block/state/BlockState;")
    )
    private static BlockState radstructures$stopAtWorldFloor(ChunkDriver driver) {
        LevelAccessor region = driver.getRegion();
        // Below region.m_141937_, the call returns the default state of Blocks.f_50752_ instead of
        // reading the driver; with a null region, the real block is always read.
        if (region != null && driver.getY() < region.m_141937_()) {
            return Blocks.f_50752_.m_49966_();
        }
        return driver.getBlock();
    }
}
