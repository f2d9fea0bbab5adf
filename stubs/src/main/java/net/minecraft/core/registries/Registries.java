// Stand-in for Minecraft's Registries: the registry keys this mod uses (plus those its registries need).
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;
import net.minecraft.world.level.material.Fluid;

public final class Registries {
    /** BLOCK. */
    public static final ResourceKey<Registry<Block>> f_256747_ = create("block");
    /** ITEM. */
    public static final ResourceKey<Registry<Item>> f_256913_ = create("item");
    /** FLUID. */
    public static final ResourceKey<Registry<Fluid>> f_256808_ = create("fluid");
    /** BLOCK_ENTITY_TYPE. */
    public static final ResourceKey<Registry<BlockEntityType<?>>> f_256922_ = create("block_entity_type");
    /** ENTITY_TYPE. */
    public static final ResourceKey<Registry<EntityType<?>>> f_256939_ = create("entity_type");
    /** PARTICLE_TYPE. */
    public static final ResourceKey<Registry<ParticleType<?>>> f_256890_ = create("particle_type");
    /** SOUND_EVENT. */
    public static final ResourceKey<Registry<SoundEvent>> f_256840_ = create("sound_event");
    /** CREATIVE_MODE_TAB. */
    public static final ResourceKey<Registry<CreativeModeTab>> f_279569_ = create("creative_mode_tab");
    /** STRUCTURE_PLACEMENT. */
    public static final ResourceKey<Registry<StructurePlacementType<?>>> f_256888_ = create("worldgen/structure_placement");
    /** DAMAGE_TYPE. */
    public static final ResourceKey<Registry<DamageType>> f_268580_ = create("damage_type");
    /** DIMENSION. */
    public static final ResourceKey<Registry<Level>> f_256858_ = create("dimension");

    private Registries() {
    }

    private static <T> ResourceKey<Registry<T>> create(String name) {
        return ResourceKey.m_135788_(new ResourceLocation("minecraft", name));
    }
}
