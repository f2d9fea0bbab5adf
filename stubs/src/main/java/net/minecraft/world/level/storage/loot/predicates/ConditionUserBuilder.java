// Stand-in for Minecraft's ConditionUserBuilder: a loot builder that takes conditions.
package net.minecraft.world.level.storage.loot.predicates;

public interface ConditionUserBuilder<T extends ConditionUserBuilder<T>> {
    /** when(condition). */
    T m_79080_(LootItemCondition.Builder condition);

    T unwrap();
}
