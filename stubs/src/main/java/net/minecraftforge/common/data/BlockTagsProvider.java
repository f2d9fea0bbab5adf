// Stand-in for Forge's BlockTagsProvider: a tags provider for blocks, added by object.
package net.minecraftforge.common.data;

import java.util.concurrent.CompletableFuture;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.data.PackOutput;
import net.minecraft.data.tags.IntrinsicHolderTagsProvider;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public abstract class BlockTagsProvider extends IntrinsicHolderTagsProvider<Block> {
    public BlockTagsProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> lookupProvider, String modId,
                             @Nullable ExistingFileHelper existingFileHelper) {
        super(output, Registries.f_256747_, lookupProvider,
                block -> ResourceKey.m_135785_(Registries.f_256747_, BuiltInRegistries.registry(Registries.f_256747_).m_7981_(block)),
                modId, existingFileHelper);
    }
}
