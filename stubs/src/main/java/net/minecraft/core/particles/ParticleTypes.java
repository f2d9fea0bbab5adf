// Stand-in for Minecraft's ParticleTypes: the constants this mod uses, with vanilla's particle registry content.
package net.minecraft.core.particles;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;

public final class ParticleTypes {
    /** DUST: takes DustParticleOptions, so it is not a simple particle. */
    public static final ParticleType<DustParticleOptions> f_123805_ = register("dust", new ParticleType<>(false));
    /** LARGE_SMOKE. */
    public static final SimpleParticleType f_123755_ = simple("large_smoke");
    /** LAVA. */
    public static final SimpleParticleType f_123756_ = simple("lava");
    /** SPLASH. */
    public static final SimpleParticleType f_123769_ = simple("splash");
    /** ASH. */
    public static final SimpleParticleType f_123783_ = simple("ash");
    /** REVERSE_PORTAL. */
    public static final SimpleParticleType f_123789_ = simple("reverse_portal");
    /** DRIPPING_LAVA. */
    public static final SimpleParticleType f_123800_ = simple("dripping_lava");
    /** DRIPPING_WATER. */
    public static final SimpleParticleType f_123803_ = simple("dripping_water");
    /** SNOWFLAKE. */
    public static final SimpleParticleType f_175821_ = simple("snowflake");

    static {
        // The rest of vanilla's option-less particles, so the registry lists what a game offers.
        for (String id : new String[]{"ambient_entity_effect", "angry_villager", "bubble", "cloud", "crit",
                "damage_indicator", "dragon_breath", "falling_lava", "landing_lava", "falling_water", "effect",
                "elder_guardian", "enchanted_hit", "enchant", "end_rod", "entity_effect", "explosion_emitter",
                "explosion", "sonic_boom", "firework", "fishing", "flame", "cherry_leaves", "sculk_soul",
                "sculk_charge_pop", "soul_fire_flame", "soul", "flash", "happy_villager", "composter", "heart",
                "instant_effect", "item_slime", "item_snowball", "mycelium", "note", "poof", "portal", "rain",
                "smoke", "sneeze", "spit", "squid_ink", "sweep_attack", "totem_of_undying", "underwater", "witch",
                "bubble_pop", "current_down", "bubble_column_up", "nautilus", "dolphin", "campfire_cosy_smoke",
                "campfire_signal_smoke", "dripping_honey", "falling_honey", "landing_honey", "falling_nectar",
                "falling_spore_blossom", "crimson_spore", "warped_spore", "spore_blossom_air",
                "dripping_obsidian_tear", "falling_obsidian_tear", "landing_obsidian_tear", "white_ash",
                "small_flame", "dripping_dripstone_lava", "falling_dripstone_lava", "dripping_dripstone_water",
                "falling_dripstone_water", "glow_squid_ink", "glow", "wax_on", "wax_off", "electric_spark",
                "scrape", "egg_crack"}) {
            // Dust is the only type with options registered here, so vanilla's block, item,
            // falling_dust and other option-taking types are absent from this registry.
            simple(id);
        }
    }

    private ParticleTypes() {
    }

    private static SimpleParticleType simple(String id) {
        // Every simple type gets overrideLimiter false, while vanilla sets it true for a few, such
        // as explosion and explosion_emitter.
        return register(id, new SimpleParticleType(false));
    }

    private static <T extends ParticleType<?>> T register(String id, T type) {
        MappedRegistry<ParticleType<?>> registry = BuiltInRegistries.registry(Registries.f_256890_);
        registry.register(new ResourceLocation("minecraft", id), type);
        return type;
    }
}
