// Stand-in for Minecraft's EntityType: only the members this mod calls.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;

public class EntityType<T extends Entity> {
    public static final EntityType<ItemEntity> f_20461_ = register("item", new EntityType<>(0.25F, 0.25F, 0.2125F, false));
    public static final EntityType<Player> f_20532_ = register("player", new EntityType<>(0.6F, 1.8F, 1.62F, false));

    private final float width;
    private final float height;
    private final float eyeHeight;
    private final boolean fireImmune;

    public EntityType(float width, float height, float eyeHeight, boolean fireImmune) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.fireImmune = fireImmune;
    }

    private static <T extends Entity> EntityType<T> register(String name, EntityType<T> type) {
        BuiltInRegistries.registry(Registries.f_256939_).register(ResourceLocation.fromNamespaceAndPath("minecraft", name), type);
        return type;
    }

    /** is(tag) */
    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return BuiltInRegistries.registry(Registries.f_256939_).isInTag(tag, this);
    }

    /** getWidth */
    public float m_20678_() {
        return width;
    }

    /** getHeight */
    public float m_20679_() {
        return height;
    }

    /**
     * This stub keeps one fixed eye height per type, while vanilla computes it from the entity's
     * pose and size.
     */
    float eyeHeight() {
        return eyeHeight;
    }

    /** fireImmune */
    public boolean m_20672_() {
        return fireImmune;
    }

    /**
     * This stub returns the registry path, such as player, or entity when unregistered, whereas
     * vanilla returns the description id.
     */
    @Override
    public String toString() {
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256939_).m_7981_(this);
        return id == null ? "entity" : id.m_135815_();
    }
}
