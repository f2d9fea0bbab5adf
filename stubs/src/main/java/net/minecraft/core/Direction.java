// Stand-in for Minecraft's Direction: only the members this mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    DOWN(1, -1, "down", AxisDirection.NEGATIVE, Axis.Y, new Vec3i(0, -1, 0)),
    UP(0, -1, "up", AxisDirection.POSITIVE, Axis.Y, new Vec3i(0, 1, 0)),
    NORTH(3, 2, "north", AxisDirection.NEGATIVE, Axis.Z, new Vec3i(0, 0, -1)),
    SOUTH(2, 0, "south", AxisDirection.POSITIVE, Axis.Z, new Vec3i(0, 0, 1)),
    WEST(5, 1, "west", AxisDirection.NEGATIVE, Axis.X, new Vec3i(-1, 0, 0)),
    EAST(4, 3, "east", AxisDirection.POSITIVE, Axis.X, new Vec3i(1, 0, 0));

    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final AxisDirection axisDirection;
    private final Axis axis;
    private final Vec3i normal;

    Direction(int oppositeIndex, int data2d, String name, AxisDirection axisDirection, Axis axis, Vec3i normal) {
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.axisDirection = axisDirection;
        this.axis = axis;
        this.normal = normal;
    }

    /** byName(name): null when no direction has that name. */
    public static Direction m_122402_(String name) {
        for (Direction direction : values()) {
            if (direction.name.equals(name)) return direction;
        }
        return null;
    }

    /** get2DDataValue(): SOUTH 0, WEST 1, NORTH 2, EAST 3, -1 for UP and DOWN. */
    public int m_122416_() {
        return data2d;
    }

    /** getAxisDirection(). */
    public AxisDirection m_122421_() {
        return axisDirection;
    }

    /** getOpposite(). */
    public Direction m_122424_() {
        return values()[oppositeIndex];
    }

    /** getClockWise(): turned 90 degrees clockwise seen from above. */
    public Direction m_122427_() {
        return switch (this) {
            case NORTH -> EAST;
            case EAST -> SOUTH;
            case SOUTH -> WEST;
            case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
        };
    }

    /** getName(). */
    public String m_122433_() {
        return name;
    }

    /** getAxis(). */
    public Axis m_122434_() {
        return axis;
    }

    /** toYRot(): SOUTH 0, WEST 90, NORTH 180, EAST 270. */
    public float m_122435_() {
        return (float) ((data2d & 3) * 90);
    }

    /** getNormal(). */
    public Vec3i m_122436_() {
        return normal;
    }

    /** getStepX(). */
    public int m_122429_() {
        return normal.m_123341_();
    }

    /** getStepY(). */
    public int m_122430_() {
        return normal.m_123342_();
    }

    /** getStepZ(). */
    public int m_122431_() {
        return normal.m_123343_();
    }

    @Override
    public String m_7912_() {
        return name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Axis implements StringRepresentable, Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;

        Axis(String name) {
            this.name = name;
        }

        /** isHorizontal(). */
        public boolean m_122479_() {
            return this != Y;
        }

        @Override
        public boolean test(Direction direction) {
            return direction != null && direction.m_122434_() == this;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum AxisDirection {
        POSITIVE(1, "Towards positive"),
        NEGATIVE(-1, "Towards negative");

        private final int step;
        private final String name;

        AxisDirection(int step, String name) {
            this.step = step;
            this.name = name;
        }

        /** getStep(). */
        public int m_122540_() {
            return step;
        }

        @Override
        public String toString() {
            return name;
        }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(List.of(NORTH, EAST, SOUTH, WEST));

        private final List<Direction> faces;

        Plane(List<Direction> faces) {
            this.faces = faces;
        }

        @Override
        public Iterator<Direction> iterator() {
            return faces.iterator();
        }

        @Override
        public boolean test(Direction direction) {
            return direction != null && faces.contains(direction);
        }
    }
}
