// Stand-in for Minecraft's BucketItem: only the members this mod calls, and the use that fills and empties it.
package net.minecraft.world.item;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FlowingFluid;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.SoundAction;
import net.minecraftforge.common.SoundActions;
import net.minecraftforge.event.entity.player.FillBucketEvent;
import net.minecraftforge.fluids.ForgeFlowingFluid;

/**
 * A bucket holding a fluid (the empty bucket holds Fluids.EMPTY). Used, it aims along the player's
 * view (5 blocks): Forge's FillBucketEvent goes first and cancelling it stops the use; an empty
 * bucket then picks up the fluid source it aims at, a filled one pours its source into the block
 * it aims at (a waterloggable block takes water in) or, when that block cannot take it, in front
 * of the face it aims at.
 */
public class BucketItem extends Item {
    private static final double REACH = 5.0;
    private final Supplier<? extends Fluid> fluidSupplier;

    public BucketItem(Supplier<? extends Fluid> fluid, Item.Properties properties) {
        super(properties);
        this.fluidSupplier = fluid;
    }

    /** Forge: the held fluid. */
    public Fluid getFluid() { return fluidSupplier.get(); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        boolean empty = getFluid() == Fluids.f_76191_;
        Vec3 eye = player.m_146892_();
        BlockHitResult hit = level.m_45547_(new ClipContext(eye, eye.m_82549_(player.m_20154_().m_82490_(REACH)),
                ClipContext.Block.OUTLINE, empty ? ClipContext.Fluid.SOURCE_ONLY : ClipContext.Fluid.NONE, player));
        if (MinecraftForge.EVENT_BUS.post(new FillBucketEvent(player, stack, level, hit))) {
            return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        }
        if (hit.m_6662_() != HitResult.Type.BLOCK) return InteractionResultHolder.m_19098_(stack);
        BlockPos pos = hit.m_82425_();
        if (empty) {
            BlockState state = level.m_8055_(pos);
            if (!(state.m_60734_() instanceof LiquidBlock liquid) || state.m_61143_(LiquidBlock.f_54688_) != 0) {
                return InteractionResultHolder.m_19098_(stack);
            }
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 11);
            playSound(level, player, pos, liquid.getFluid(), SoundActions.BUCKET_FILL);
            return InteractionResultHolder.m_19090_(filled(player, stack, new ItemStack(liquid.getFluid().m_6859_())));
        }
        if (!pour(level, player, pos) && !pour(level, player, pos.m_121945_(hit.m_82434_()))) {
            return new InteractionResultHolder<>(InteractionResult.FAIL, stack);
        }
        return InteractionResultHolder.m_19090_(player.m_7500_() ? stack : new ItemStack(Items.f_42446_));
    }

    /** The held stack after filling one bucket: creative players keep theirs; a filled one that has no hand to go to is dropped. */
    private static ItemStack filled(Player player, ItemStack stack, ItemStack filled) {
        if (player.m_7500_()) return stack;
        stack.m_41774_(1);
        if (stack.m_41619_()) return filled;
        player.m_9236_().m_7967_(new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20186_(), player.m_20189_(), filled));
        return stack;
    }

    /** Puts the source into pos when the block there can take it: air, a replaceable block, or a waterloggable one for water. */
    private boolean pour(Level level, Player player, BlockPos pos) {
        if (!(getFluid() instanceof FlowingFluid fluid)) return false;
        BlockState state = level.m_8055_(pos);
        if (state.m_60734_() instanceof SimpleWaterloggedBlock container && container.m_6044_(level, pos, state, fluid)) {
            container.m_7361_(level, pos, state, fluid.m_76068_(false));
        } else if (state.m_60795_() || state.m_247087_()) {
            level.m_7731_(pos, fluid.m_76068_(false).m_76188_(), 11);
        } else {
            return false;
        }
        playSound(level, player, pos, fluid, SoundActions.BUCKET_EMPTY);
        return true;
    }

    private static void playSound(Level level, Player player, BlockPos pos, Fluid fluid, SoundAction action) {
        SoundEvent sound = fluid instanceof ForgeFlowingFluid forge ? forge.getFluidType().getSound(action) : null;
        if (sound != null) level.m_5594_(player, pos, sound, SoundSource.BLOCKS, 1.0F, 1.0F);
    }
}
