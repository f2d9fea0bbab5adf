// Stand-in for Minecraft's SoundEvents: the constants this mod uses, registered under their vanilla ids.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    /** BEACON_AMBIENT. */
    public static final SoundEvent f_11737_ = register("block.beacon.ambient");
    /** BUBBLE_COLUMN_BUBBLE_POP. */
    public static final SoundEvent f_11773_ = register("block.bubble_column.bubble_pop");
    /** BUBBLE_COLUMN_UPWARDS_AMBIENT. */
    public static final SoundEvent f_11774_ = register("block.bubble_column.upwards_ambient");
    /** BUCKET_EMPTY. */
    public static final SoundEvent f_11778_ = register("item.bucket.empty");
    /** BUCKET_EMPTY_LAVA. */
    public static final SoundEvent f_11780_ = register("item.bucket.empty_lava");
    /** BUCKET_FILL. */
    public static final SoundEvent f_11781_ = register("item.bucket.fill");
    /** BUCKET_FILL_LAVA. */
    public static final SoundEvent f_11783_ = register("item.bucket.fill_lava");
    /** GENERIC_BURN. */
    public static final SoundEvent f_11909_ = register("entity.generic.burn");
    /** FIRE_EXTINGUISH. */
    public static final SoundEvent f_11937_ = register("block.fire.extinguish");
    /** FISHING_BOBBER_SPLASH. */
    public static final SoundEvent f_11940_ = register("entity.fishing_bobber.splash");
    /** LAVA_AMBIENT. */
    public static final SoundEvent f_12030_ = register("block.lava.ambient");
    /** LAVA_POP. */
    public static final SoundEvent f_12032_ = register("block.lava.pop");
    /** PORTAL_AMBIENT. */
    public static final SoundEvent f_12286_ = register("block.portal.ambient");
    /** PORTAL_TRIGGER. */
    public static final SoundEvent f_12288_ = register("block.portal.trigger");
    /** WATER_AMBIENT. */
    public static final SoundEvent f_12540_ = register("block.water.ambient");
    /** AMBIENT_UNDERWATER_LOOP. */
    public static final SoundEvent f_12643_ = register("ambient.underwater.loop");
    /** POINTED_DRIPSTONE_DRIP_WATER. */
    public static final SoundEvent f_144128_ = register("block.pointed_dripstone.drip_water");
    /** AMETHYST_BLOCK_CHIME. */
    public static final SoundEvent f_144243_ = register("block.amethyst_block.chime");

    private SoundEvents() {
    }

    private static SoundEvent register(String path) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        return BuiltInRegistries.registry(Registries.f_256840_).register(id, SoundEvent.m_262824_(id));
    }
}
