/*
 * Changes how highway supports are built in Lost Cities' generateHighwayPart. The literal depth
 * limit of 40 is replaced by a configured value, and the block read while building supports is
 * replaced by a fixed block state once the driver is under the world's minimum build height.
 */
package org.bridatro.radstructures.mixin;

import mcjty.lostcities.worldgen.ChunkDriver;
import mcjty.lostcities.worldgen.gen.Highways;

import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import org.bridatro.radstructures.config.RadStructuresConfig;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = Highways.class, remap = false)
public abstract class HighwaysMixin {
    /** Use the configured maximum support depth when it is positive. */
    @ModifyConstant(method = "generateHighwayPart", constant = @Constant(intValue = 40))
    private static int radstructures$supportDepth(int original) {
        int configured = RadStructuresConfig.highwaySupportMaxDepth;
        // A zero or negative setting keeps the original value: a setting of 0 gives 40, and a
        // setting of 64 gives 64.
        return configured > 0 ? configured : original;
    }

    /** Report bedrock below the world's minimum build height so supports stop there. */
    @Redirect(
            method = "generateHighwayPart",
            at = @At(value = "INVOKE", target = "Lmcjty/lostcities/worldgen/ChunkDriver;getBlock()Lnet/minecraft/world/level/block/state/BlockState;")
    )
    private static BlockState radstructures$stopAtWorldFloor(ChunkDriver driver) {
        LevelAccessor world = driver.getRegion();
        // With no region, the real block read is used. Otherwise, positions below the floor never
        // reach driver.getBlock.
        if (world != null && driver.getY() < world.m_141937_()) {
            return Blocks.f_50752_.m_49966_();
        }

        return driver.getBlock();
    }
}
