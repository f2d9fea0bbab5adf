// Stand-in for Minecraft's WorldCoordinates: three absolute or ~relative coordinates.
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.phys.Vec3;

public record WorldCoordinates(WorldCoordinate x, WorldCoordinate y, WorldCoordinate z) implements Coordinates {
    @Override
    public Vec3 getPosition(CommandSourceStack source) {
        Vec3 origin = source.m_81371_();
        return new Vec3(x.get(origin.f_82479_), y.get(origin.f_82480_), z.get(origin.f_82481_));
    }

    public static WorldCoordinates parseInt(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parseInt(reader);
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            WorldCoordinate y = WorldCoordinate.parseInt(reader);
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                return new WorldCoordinates(x, y, WorldCoordinate.parseInt(reader));
            }
        }
        reader.setCursor(start);
        throw Vec3Argument.ERROR_NOT_COMPLETE.createWithContext(reader);
    }

    public static WorldCoordinates parseDouble(StringReader reader, boolean centerCorrect) throws CommandSyntaxException {
        int start = reader.getCursor();
        WorldCoordinate x = WorldCoordinate.parseDouble(reader, centerCorrect);
        if (reader.canRead() && reader.peek() == ' ') {
            reader.skip();
            WorldCoordinate y = WorldCoordinate.parseDouble(reader, false);
            if (reader.canRead() && reader.peek() == ' ') {
                reader.skip();
                return new WorldCoordinates(x, y, WorldCoordinate.parseDouble(reader, centerCorrect));
            }
        }
        reader.setCursor(start);
        throw Vec3Argument.ERROR_NOT_COMPLETE.createWithContext(reader);
    }
}
