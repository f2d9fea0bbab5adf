// Stand-in for Minecraft's DamageSources: only the members this mod calls.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** Builds damage sources from the damage-type registry; the built-in types it hands out are registered on first use. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;
    private final DamageSource lava;
    private final DamageSource generic;
    private final DamageSource onFire;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
        this.lava = m_269079_(builtIn("lava", "lava", 0.1F));
        this.generic = m_269079_(builtIn("generic", "generic", 0.0F));
        this.onFire = m_269079_(builtIn("on_fire", "onFire", 0.0F));
    }

    /**
     * Unlike vanilla, where damage types come from data packs and DamageSources only looks them
     * up, this stub registers each built-in type into the built-in registry on first use.
     */
    private static ResourceKey<DamageType> builtIn(String path, String msgId, float exhaustion) {
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("minecraft", path);
        MappedRegistry<DamageType> registry = BuiltInRegistries.registry(Registries.f_268580_);
        if (registry.m_6612_(id).isEmpty()) {
            registry.register(id, new DamageType(msgId, exhaustion));
        }
        return ResourceKey.m_135785_(Registries.f_268580_, id);
    }

    /** source */
    public DamageSource m_269079_(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.m_246971_(key));
    }

    /** lava */
    public DamageSource m_269233_() {
        return lava;
    }

    /** generic */
    public DamageSource m_269341_() {
        return generic;
    }

    /** onFire */
    public DamageSource m_269549_() {
        return onFire;
    }
}
