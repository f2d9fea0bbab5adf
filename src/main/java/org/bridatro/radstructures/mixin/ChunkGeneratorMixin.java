/*
 * Hooks the structure-state factory of chunk generators and stores the generator that built each
 * returned state on that state, through the PlacementContext interface. Code that later holds only
 * the state can then get the generator back with radstructures$getGenerator. FlatLevelSource is
 * listed as a second target so that its own createState is hooked as well.
 */
package org.bridatro.radstructures.mixin;

import net.minecraft.core.HolderLookup;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.FlatLevelSource;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.structure.StructureSet;

import org.bridatro.radstructures.worldgen.PlacementContext;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin({ChunkGenerator.class, FlatLevelSource.class})
public abstract class ChunkGeneratorMixin {
    @Inject(method = "createState", at = @At("RETURN"))
    private void radstructures$captureGenerator(HolderLookup<StructureSet> structureSets, RandomState randomState, long seed, CallbackInfoReturnable<ChunkGeneratorStructureState> callback) {
        ChunkGeneratorStructureState state = callback.getReturnValue();
        // A null return is left alone, so the cast and setter are never applied to null.
        if (state != null) {
            ((PlacementContext) (Object) state).radstructures$setGenerator((ChunkGenerator) (Object) this);
        }
    }
}
