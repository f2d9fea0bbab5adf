package org.bridatro.radstructures.example;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What a player does with mouse and keyboard, as far as the mod's jobs need it, done the way the
 * game does it: a right-click on a block asks the held item's onItemUseFirst, then its useOn, and
 * when both pass, uses the item in the air, aimed at that face (what the use gives back goes to the
 * hand); a left-click posts LeftClickBlock and, in creative (or in survival, held until the block
 * gives; nothing drops), breaks the block unless the held item refuses; the wheel and the keys
 * bound to key mappings are the client's. A few lines stand for what a player sees or changes
 * outside the world: the block a debug screen describes, their own state, the game mode, their
 * permission level (as opping sets it), an edited config file.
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
                    useInAir(player);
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
            case "drop" -> drop(player);
            case "gamemode" -> {
                GameType mode = GameType.valueOf(words[1].toUpperCase(java.util.Locale.ROOT));
                player.setGameMode(mode);
                game.localPlayer.setGameMode(mode);
            }
            // The server sets the player's level and tells their client, as when they are opped or de-opped.
            case "permission" -> {
                int level = Integer.parseInt(words[1]);
                player.setPermissionLevel(level);
                game.localPlayer.setPermissionLevel(level);
            }
            case "config" -> game.print(config(words[1], words[2], words[3]));
            case "inspect" -> game.print(words.length > 1 ? inspect(player, pos(words, 1)) : inspect(player));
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
            // The item aims along the player's view: for this use they look at the face's centre,
            // just under it (a fluid's surface lies below the top of its cell).
            float yRot = player.m_146908_();
            float xRot = player.m_146909_();
            Vec3 aim = hit.m_82520_(face.m_122429_() * -0.2, face.m_122430_() * -0.2, face.m_122431_() * -0.2);
            Vec3 view = aim.m_82546_(player.m_146892_()).m_82541_();
            player.m_146922_((float) Math.toDegrees(Math.atan2(-view.f_82479_, view.f_82481_)));
            player.m_146926_((float) Math.toDegrees(Math.asin(-view.f_82480_)));
            useInAir(player);
            player.m_146922_(yRot);
            player.m_146926_(xRot);
        }
    }

    private static void useInAir(ServerPlayer player) {
        ItemStack stack = player.m_21205_();
        ItemStack after = stack.m_41720_().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND).m_19095_();
        if (after != stack) player.m_21008_(InteractionHand.MAIN_HAND, after);
    }

    /** The player throws one of the held item ahead of them, from just below the eyes. */
    private static void drop(ServerPlayer player) {
        ItemStack held = player.m_21205_();
        if (held.m_41619_()) return;
        ItemStack one = held.m_41777_();
        one.m_41764_(1);
        held.m_41774_(1);
        ItemEntity item = new ItemEntity(player.m_9236_(), player.m_20185_(), player.m_20188_() - 0.3, player.m_20189_(), one);
        item.m_20256_(player.m_20154_().m_82490_(0.3).m_82520_(0.0, 0.1, 0.0));
        player.m_9236_().m_7967_(item);
    }

    /** The player edits one value of a config file under config/; Forge sees the change and reloads it. */
    private static String config(String file, String key, String value) {
        for (ModConfig config : ModLoading.loaded().configs) {
            if (!config.getFileName().equals(file)) continue;
            Object parsed = value.equals("true") || value.equals("false") ? Boolean.valueOf(value)
                    : value.matches("-?\\d+") ? Integer.valueOf(value)
                    : value.matches("-?\\d*\\.\\d+") ? Double.valueOf(value) : value;
            config.getConfigData().set(key, parsed);
            config.getConfigData().save();
            config.reload();
            return file + ": " + key + " = " + config.getConfigData().get(key);
        }
        return "No config file " + file;
    }

    /**
     * The block state at pos, as the debug screen shows it; for a signal source or a block with an
     * analog output, the strongest signal it gives a neighbour and what a comparator reads from it
     * (its analog output, else that signal); and the dropped items inside that cell.
     */
    private static String inspect(ServerPlayer player, BlockPos pos) {
        BlockState state = player.m_9236_().m_8055_(pos);
        StringBuilder text = new StringBuilder(pos.m_123341_() + " " + pos.m_123342_() + " " + pos.m_123343_() + ": " + state);
        if (state.m_60803_() || state.m_60807_()) {
            int signal = 0;
            for (Direction direction : Direction.values()) signal = Math.max(signal, state.m_60746_(player.m_9236_(), pos, direction));
            text.append(", signal ").append(signal).append(", comparator ")
                    .append(state.m_60807_() ? state.m_60674_(player.m_9236_(), pos) : signal);
        }
        for (Entity entity : player.m_9236_().getEntities()) {
            if (entity instanceof ItemEntity item && item.m_20183_().equals(pos)) text.append(", item ").append(item.m_32055_());
        }
        return text.toString();
    }

    /** What the player sees of themselves: health, fire, effects, position and motion, and the wear of what they wear. */
    private static String inspect(ServerPlayer player) {
        StringBuilder text = new StringBuilder("Health " + player.m_21223_() + ", fire " + player.m_20094_() + " ticks, effects "
                + player.m_21220_() + String.format(java.util.Locale.ROOT, ", at %.3f %.3f %.3f, motion %.3f %.3f %.3f",
                player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_20184_().f_82479_, player.m_20184_().f_82480_, player.m_20184_().f_82481_));
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET}) {
            ItemStack worn = player.m_6844_(slot);
            if (!worn.m_41619_()) text.append(", ").append(worn.m_41720_()).append(" ").append(worn.m_41773_()).append("/").append(worn.m_41776_());
        }
        return text.toString();
    }

    private static void attack(ServerPlayer player, BlockPos pos) {
        PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(
                player, InteractionHand.MAIN_HAND, pos, Direction.UP);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        BlockState state = player.m_9236_().m_8055_(pos);
        if ((player.m_7500_() || player.gameMode() == GameType.SURVIVAL)
                && player.m_21205_().m_41720_().m_6777_(state, player.m_9236_(), pos, player)) {
            player.m_9236_().m_46597_(pos, Blocks.f_50016_.m_49966_());
        }
    }
}
