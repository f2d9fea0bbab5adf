// Stand-in for Minecraft's ArmorItem: a piece of armour for one equipment slot, put on by using it.
package net.minecraft.world.item;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ArmorItem extends Item {
    private final EquipmentSlot slot;

    /** Host-level: the slot it is worn in. */
    public ArmorItem(EquipmentSlot slot, Item.Properties properties) {
        super(properties);
        this.slot = slot;
    }

    public EquipmentSlot getSlot() { return slot; }

    /** Used in the air: the held piece and what the slot held change places. */
    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack held = player.m_21120_(hand);
        ItemStack worn = player.m_6844_(slot);
        player.m_8061_(slot, held.m_41777_());
        return InteractionResultHolder.m_19090_(worn.m_41619_() ? ItemStack.f_41583_ : worn.m_41777_());
    }
}
