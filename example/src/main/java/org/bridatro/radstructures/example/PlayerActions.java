package org.bridatro.radstructures.example;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What a player does with mouse and keyboard, as far as the mod's jobs need it, done the way the
 * game does it: a right-click on a block asks the held item's onItemUseFirst, then its useOn, and
 * when both pass, uses the item in the air; a left-click posts LeftClickBlock and, in creative,
 * breaks the block unless the held item refuses; the wheel and the keys bound to key mappings are
 * the client's.
 */
final class PlayerActions {
    private PlayerActions() {}

    /** Runs one action; false when the words name none. */
    static boolean run(IntegratedGame game, String[] words) {
        ServerPlayer player = game.player;
        switch (words[0]) {
            case "hold" -> {
                ItemStack stack = words[1].equals("air") ? ItemStack.f_41583_
                        : new ItemStack(ForgeRegistries.ITEMS.getValue(new ResourceLocation(words[1])),
                                words.length > 2 ? Integer.parseInt(words[2]) : 1);
                player.m_21008_(InteractionHand.MAIN_HAND, stack);
                game.localPlayer.m_21008_(InteractionHand.MAIN_HAND, stack);
            }
            case "use" -> {
                if (words[1].equals("air")) {
                    player.m_21205_().m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
                } else {
                    useOn(player, pos(words, 1), Direction.valueOf(words[4].toUpperCase(java.util.Locale.ROOT)));
                }
            }
            case "attack" -> attack(player, pos(words, 1));
            case "sneak" -> {
                player.m_20260_(words[1].equals("on"));
                game.localPlayer.m_20260_(words[1].equals("on"));
            }
            case "move" -> player.m_6034_(Double.parseDouble(words[1]), Double.parseDouble(words[2]),
                    Double.parseDouble(words[3]));
            case "aim" -> {
                Vec3 to = Vec3.m_82512_(pos(words, 1)).m_82546_(player.m_146892_());
                double horizontal = Math.sqrt(to.f_82479_ * to.f_82479_ + to.f_82481_ * to.f_82481_);
                player.m_146922_((float) Math.toDegrees(Math.atan2(-to.f_82479_, to.f_82481_)));
                player.m_146926_((float) -Math.toDegrees(Math.atan2(to.f_82480_, horizontal)));
            }
            case "look" -> {
                player.m_146922_(Float.parseFloat(words[1]));
                player.m_146926_(Float.parseFloat(words[2]));
            }
            // One turn of the wheel; the client posts it while no screen is open.
            case "scroll" -> {
                if (Minecraft.m_91087_().f_91080_ == null) {
                    MinecraftForge.EVENT_BUS.post(new InputEvent.MouseScrollingEvent(Double.parseDouble(words[1])));
                }
            }
            case "key" -> {
                KeyMapping key = key(words[1]);
                if (key == null) game.out.println("No key mapping " + words[1]);
                else key.click();
            }
            default -> {
                if (!ScreenActions.run(game.out, words)) return false;
            }
        }
        game.printMessages();
        return true;
    }

    /** A registered key mapping by its name, or by the key it is bound to (e.g. F7). */
    private static KeyMapping key(String name) {
        for (KeyMapping key : Minecraft.m_91087_().f_91066_.keyMappings) {
            if (key.getName().equals(name) || key.m_90863_().getString().equalsIgnoreCase(name)) return key;
        }
        return null;
    }

    private static BlockPos pos(String[] words, int from) {
        return new BlockPos(Integer.parseInt(words[from]), Integer.parseInt(words[from + 1]),
                Integer.parseInt(words[from + 2]));
    }

    private static void useOn(ServerPlayer player, BlockPos pos, Direction face) {
        Vec3 hit = Vec3.m_82512_(pos).m_82520_(face.m_122429_() * 0.5, face.m_122430_() * 0.5, face.m_122431_() * 0.5);
        UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND,
                new BlockHitResult(hit, face, pos, false));
        ItemStack stack = player.m_21205_();
        InteractionResult result = stack.m_41720_().onItemUseFirst(stack, context);
        if (result == InteractionResult.PASS && !stack.m_41619_()) {
            int count = stack.m_41613_();
            result = stack.m_41720_().m_6225_(context);
            // Creative players keep what they place.
            if (player.m_7500_()) stack.m_41764_(count);
        }
        if (result == InteractionResult.PASS) {
            stack.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        }
    }

    private static void attack(ServerPlayer player, BlockPos pos) {
        PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(
                player, InteractionHand.MAIN_HAND, pos, Direction.UP);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        BlockState state = player.m_9236_().m_8055_(pos);
        if (player.m_7500_() && player.m_21205_().m_41720_().m_6777_(state, player.m_9236_(), pos, player)) {
            player.m_9236_().m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
    }
}
