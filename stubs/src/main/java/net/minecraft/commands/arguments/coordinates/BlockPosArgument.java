// Stand-in for Minecraft's BlockPosArgument: only the members this mod calls, plus what they need.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class BlockPosArgument implements ArgumentType<Coordinates> {
    public static final SimpleCommandExceptionType ERROR_NOT_LOADED =
            new SimpleCommandExceptionType(new LiteralMessage("That position is not loaded"));
    public static final SimpleCommandExceptionType ERROR_OUT_OF_WORLD =
            new SimpleCommandExceptionType(new LiteralMessage("That position is out of this world!"));

    /** blockPos */
    public static BlockPosArgument m_118239_() {
        return new BlockPosArgument();
    }

    /** getLoadedBlockPos: the block position, which must be loaded and inside the world's height. */
    public static BlockPos m_118242_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerLevel level = context.getSource().m_81372_();
        BlockPos pos = context.getArgument(name, Coordinates.class).getBlockPos(context.getSource());
        if (!level.m_46749_(pos)) throw ERROR_NOT_LOADED.create();
        if (!level.m_46739_(pos)) throw ERROR_OUT_OF_WORLD.create();
        return pos;
    }

    @Override
    public Coordinates parse(StringReader reader) throws CommandSyntaxException {
        // Coordinates starting with ^ fail here with the mixed-type error, while Minecraft parses
        // them as local coordinates before trying world ones.
        return WorldCoordinates.parseInt(reader);
    }
}
