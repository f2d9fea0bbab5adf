// Stand-in for Minecraft's Item: only the members this mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    /** The item of each block, filled as block items are made; Block.m_5456_ reads it. */
    public static final Map<Block, Item> f_41373_ = new HashMap<>();
    private final int maxStackSize;
    private final int maxDamage;
    @Nullable
    private final Item craftingRemainingItem;
    private final Rarity rarity;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.maxDamage = properties.maxDamage;
        this.craftingRemainingItem = properties.craftingRemainingItem;
        this.rarity = properties.rarity;
    }

    @Override
    public Item m_5456_() { return this; }

    public ItemStack m_7968_() { return new ItemStack(this); }

    public int m_41459_() { return maxStackSize; }

    public int m_41462_() { return maxDamage; }

    public boolean m_41465_() { return maxDamage > 0; }

    @Nullable
    public Item m_41469_() { return craftingRemainingItem; }

    /**
     * The stack is ignored here; the game raises the rarity of an enchanted stack, common and
     * uncommon to rare and rare to epic.
     */
    public Rarity m_41460_(ItemStack stack) { return rarity; }

    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** Forge: runs before the clicked block is activated. */
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) { return InteractionResult.PASS; }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    public boolean m_6777_(BlockState state, Level level, BlockPos pos, Player player) { return true; }

    public boolean m_5812_(ItemStack stack) { return stack.m_41793_(); }

    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        var id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? getClass().getSimpleName() : id.m_135815_();
    }

    public static class Properties {
        int maxStackSize = 64;
        int maxDamage;
        @Nullable
        Item craftingRemainingItem;
        Rarity rarity = Rarity.COMMON;

        public Properties m_41487_(int size) {
            if (maxDamage > 0) throw new RuntimeException("Unable to have damage AND stack.");
            this.maxStackSize = size;
            return this;
        }

        public Properties m_41503_(int durability) {
            this.maxDamage = durability;
            this.maxStackSize = 1;
            return this;
        }

        public Properties m_41495_(Item remainder) { this.craftingRemainingItem = remainder; return this; }

        public Properties m_41497_(Rarity rarity) { this.rarity = rarity; return this; }
    }
}
