/*
 * Holds the cleaned settings of one trigger field and answers whether a point lies inside it.
 * Every construction, including each with* copy and load, runs through the compact constructor, so
 * values are cleaned again on every change. contains and reach pick their geometry from the shape.
 * save and load move the settings through one nested compound tag, falling back field by field.
 * Region keeps block offsets from the field block rather than absolute positions.
 */
package org.bridatro.radstructures.block;

import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public record TriggerFieldSettings(String name, Shape shape, float sizeA, float sizeB, float sizeC,
                                   float rotationDegrees, Region region, int dwellTicks, int cooldownTicks) {

    public static final float MIN_SIZE = 0.5f;
    public static final float MAX_SIZE = 512.0f;
    public static final int MAX_TICKS = 12000;
    public static final int MAX_NAME_LENGTH = 48;

    private static final String TAG_NAME = "TriggerField";

    /**
     * A null name becomes empty and a null shape becomes SPHERE. A non-finite size becomes 8 and a
     * non-finite angle becomes 0, while a finite angle goes through wrap.
     */
    public TriggerFieldSettings {
        name = sanitizeName(name);
        shape = shape == null ? Shape.SPHERE : shape;
        sizeA = clamp(sizeA, MIN_SIZE, MAX_SIZE, 8f);
        sizeB = clamp(sizeB, MIN_SIZE, MAX_SIZE, 8f);
        sizeC = clamp(sizeC, MIN_SIZE, MAX_SIZE, 8f);
        rotationDegrees = Float.isFinite(rotationDegrees) ? wrap(rotationDegrees) : 0f;
        region = region == null ? Region.UNSET : region;
        dwellTicks = Mth.m_14045_(dwellTicks, 0, MAX_TICKS);
        cooldownTicks = Mth.m_14045_(cooldownTicks, 0, MAX_TICKS);
    }

    public static TriggerFieldSettings defaults() {
        return new TriggerFieldSettings("", Shape.SPHERE, 8f, 8f, 8f, 0f, Region.UNSET, 0, 0);
    }

    public String displayName() {
        return name.isEmpty() ? "Trigger" : name;
    }

    public boolean named() {
        return !name.isEmpty();
    }

    /**
     * BLOCK_REGION tests against the box from region.bounds. The other shapes use the point's
     * offset from a center taken from origin. Sizes act as radii or half extents, and a point
     * exactly on the surface counts as inside.
     */
    public boolean contains(BlockPos origin, Vec3 point) {
        if (shape == Shape.BLOCK_REGION) {
            return region.bounds(origin).m_82390_(point);
        }

        Vec3 center = Vec3.m_82512_(origin);
        double dx = point.f_82479_ - center.f_82479_;
        double dy = point.f_82480_ - center.f_82480_;
        double dz = point.f_82481_ - center.f_82481_;

        return switch (shape) {
            case SPHERE -> dx * dx + dy * dy + dz * dz <= (double) sizeA * sizeA;
            case VERTICAL_BOX -> {
                // The offset is turned by the negative angle into the box's own frame. Example at
                // 90 degrees: cos is about 0 and sin 1, so localX = dz and localZ = -dx. An offset
                // of dx 3, dz 0 gives localZ -3, which is inside when sizeC is at least 3.
                double radians = rotationDegrees * 0.017453292F;
                double cos = Math.cos(radians);
                double sin = Math.sin(radians);
                double localX = cos * dx + sin * dz;
                double localZ = cos * dz - sin * dx;
                yield Math.abs(localX) <= sizeA
                        && Math.abs(dy) <= sizeB
                        && Math.abs(localZ) <= sizeC;
            }
            // The round face lies in the x-z plane with radius sizeA, sizeB bounds dy above and
            // below the center, and sizeC is unused.
            case HORIZONTAL_CYLINDER -> Math.abs(dy) <= sizeB && dx * dx + dz * dz <= (double) sizeA * sizeA;
            // This case cannot be reached, but a switch expression over the enum must cover every
            // constant.
            case BLOCK_REGION -> throw new IllegalStateException("handled above");
        };
    }

    /**
     * Farthest extent from the origin: the largest size for the sphere and the cylinder, the
     * corner distance for the box, which may be turned, the region's corner distance for
     * BLOCK_REGION.
     */
    public float reach() {
        if (shape == Shape.BLOCK_REGION) {
            return region.reach();
        }
        if (shape == Shape.VERTICAL_BOX) {
            return Mth.m_14116_(sizeA * sizeA + sizeB * sizeB + sizeC * sizeC);
        }
        // Sphere and cylinder take the largest of all three sizes, so a shape changed by withShape
        // can report more reach than its radius; withSphere sets all three sizes, so reach equals
        // the radius.
        return Math.max(sizeA, Math.max(sizeB, sizeC));
    }

    /**
     * A zero dwell makes the exit fire on leaving; a positive dwell is reported by describe as an
     * exit after that many ticks.
     */
    public boolean firesOnLeaving() {
        return dwellTicks <= 0;
    }

    public TriggerFieldSettings withName(String value) {
        return new TriggerFieldSettings(value, shape, sizeA, sizeB, sizeC, rotationDegrees, region, dwellTicks, cooldownTicks);
    }

    public TriggerFieldSettings withShape(Shape value) {
        return new TriggerFieldSettings(name, value, sizeA, sizeB, sizeC, rotationDegrees, region, dwellTicks, cooldownTicks);
    }

    /**
     * Clears the angle so that a later switch to VERTICAL_BOX starts as an unturned cube.
     */
    public TriggerFieldSettings withSphere(float radius) {
        return new TriggerFieldSettings(name, Shape.SPHERE, radius, radius, radius, 0f, region, dwellTicks, cooldownTicks);
    }

    public TriggerFieldSettings withSizeA(float value) {
        return new TriggerFieldSettings(name, shape, value, sizeB, sizeC, rotationDegrees, region, dwellTicks, cooldownTicks);
    }

    public TriggerFieldSettings withSizeB(float value) {
        return new TriggerFieldSettings(name, shape, sizeA, value, sizeC, rotationDegrees, region, dwellTicks, cooldownTicks);
    }

    public TriggerFieldSettings withSizeC(float value) {
        return new TriggerFieldSettings(name, shape, sizeA, sizeB, value, rotationDegrees, region, dwellTicks, cooldownTicks);
    }

    public TriggerFieldSettings withRotation(float value) {
        return new TriggerFieldSettings(name, shape, sizeA, sizeB, sizeC, value, region, dwellTicks, cooldownTicks);
    }

    /**
     * Choosing a region also switches the shape, while the old sizes and angle stay for a later
     * switch back.
     */
    public TriggerFieldSettings withRegion(Region value) {
        return new TriggerFieldSettings(name, Shape.BLOCK_REGION, sizeA, sizeB, sizeC, rotationDegrees, value, dwellTicks, cooldownTicks);
    }

    public TriggerFieldSettings withDwell(int value) {
        return new TriggerFieldSettings(name, shape, sizeA, sizeB, sizeC, rotationDegrees, region, value, cooldownTicks);
    }

    public TriggerFieldSettings withCooldown(int value) {
        return new TriggerFieldSettings(name, shape, sizeA, sizeB, sizeC, rotationDegrees, region, dwellTicks, value);
    }

    /**
     * For defaults() this gives "Trigger" sphere (radius 8.00, exit on leaving, cooldown 0);
     * Locale.ROOT keeps a dot as the decimal separator whatever the server locale.
     */
    public String describe() {
        String size = switch (shape) {
            case SPHERE -> String.format(Locale.ROOT, "radius %.2f", sizeA);
            case VERTICAL_BOX -> String.format(Locale.ROOT,
                    "half %.2f x %.2f x %.2f, angle %.1f", sizeA, sizeB, sizeC, rotationDegrees);
            case HORIZONTAL_CYLINDER -> String.format(Locale.ROOT,
                    "radius %.2f, half thickness %.2f", sizeA, sizeB);
            case BLOCK_REGION -> region.describe();
        };
        String exit = firesOnLeaving() ? "exit on leaving" : "exit after " + dwellTicks + " ticks";
        return String.format(Locale.ROOT, "\"%s\" %s (%s, %s, cooldown %d)",
                displayName(), shape.name().toLowerCase(Locale.ROOT), size, exit, cooldownTicks);
    }

    /**
     * The shape is stored as its lower-case constant name, which shapeOf reads back ignoring case,
     * and the region is stored as six ints in toArray order.
     */
    public void save(CompoundTag tag) {
        CompoundTag data = new CompoundTag();
        data.m_128359_("Name", name);
        data.m_128359_("Shape", shape.name().toLowerCase(Locale.ROOT));
        data.m_128350_("SizeA", sizeA);
        data.m_128350_("SizeB", sizeB);
        data.m_128350_("SizeC", sizeC);
        data.m_128350_("Rotation", rotationDegrees);
        data.m_128385_("Region", region.toArray());
        data.m_128405_("Dwell", dwellTicks);
        data.m_128405_("Cooldown", cooldownTicks);
        tag.m_128365_(TAG_NAME, data);
    }

    /**
     * A tag without the nested compound returns fallback unchanged. Otherwise each absent entry
     * takes the matching fallback value, so a tag holding only some keys still loads, and the
     * constructor cleans the result again.
     */
    public static TriggerFieldSettings load(CompoundTag tag, TriggerFieldSettings fallback) {
        if (!tag.m_128425_(TAG_NAME, 10)) {
            return fallback;
        }

        CompoundTag data = tag.m_128469_(TAG_NAME);
        return new TriggerFieldSettings(
                data.m_128425_("Name", 8) ? data.m_128461_("Name") : fallback.name(),
                shapeOf(data.m_128461_("Shape"), fallback.shape()),
                readFloat(data, "SizeA", fallback.sizeA()),
                readFloat(data, "SizeB", fallback.sizeB()),
                readFloat(data, "SizeC", fallback.sizeC()),
                readFloat(data, "Rotation", fallback.rotationDegrees()),
                Region.fromArray(data.m_128465_("Region"), fallback.region()),
                readInt(data, "Dwell", fallback.dwellTicks()),
                readInt(data, "Cooldown", fallback.cooldownTicks()));
    }

    /**
     * A null or unknown name yields fallback instead of the exception Shape.valueOf would throw.
     */
    private static Shape shapeOf(String name, Shape fallback) {
        for (Shape candidate : Shape.values()) {
            if (candidate.name().equalsIgnoreCase(name)) {
                return candidate;
            }
        }
        return fallback;
    }

    /**
     * Example: "  Gate\nA  " becomes "Gate A", and the result is then cut to MAX_NAME_LENGTH
     * characters.
     */
    private static String sanitizeName(String value) {
        if (value == null) {
            return "";
        }

        String trimmed = value.replace('\n', ' ').replace('\r', ' ').trim();
        return trimmed.length() > MAX_NAME_LENGTH ? trimmed.substring(0, MAX_NAME_LENGTH) : trimmed;
    }

    private static float readFloat(CompoundTag tag, String key, float fallback) {
        return tag.m_128425_(key, 99) ? tag.m_128457_(key) : fallback;
    }

    private static int readInt(CompoundTag tag, String key, int fallback) {
        return tag.m_128425_(key, 99) ? tag.m_128451_(key) : fallback;
    }

    private static float clamp(float value, float min, float max, float fallback) {
        return Float.isFinite(value) ? Mth.m_14036_(value, min, max) : fallback;
    }

    /**
     * Java's % keeps the sign of the dividend, so -90 % 360 is -90, which becomes 270; 725 becomes
     * 5.
     */
    private static float wrap(float degrees) {
        float wrapped = degrees % 360f;
        return wrapped < 0f ? wrapped + 360f : wrapped;
    }

    public enum Shape {
        SPHERE,
        VERTICAL_BOX,
        HORIZONTAL_CYLINDER,
        BLOCK_REGION
    }

    /**
     * Offsets relative to the field block, both corners inclusive.
     */
    public record Region(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {

        public static final Region UNSET = new Region(0, 0, 0, 0, 0, 0);
        public static final int MAX_OFFSET = 256;

        /**
         * Each axis is put in min-then-max order, so the corners may be given either way round.
         * Each value is then passed to Mth.m_14045_ with -MAX_OFFSET and MAX_OFFSET.
         */
        public Region {
            int lowX = Mth.m_14045_(Math.min(minX, maxX), -MAX_OFFSET, MAX_OFFSET);
            int lowY = Mth.m_14045_(Math.min(minY, maxY), -MAX_OFFSET, MAX_OFFSET);
            int lowZ = Mth.m_14045_(Math.min(minZ, maxZ), -MAX_OFFSET, MAX_OFFSET);
            int highX = Mth.m_14045_(Math.max(minX, maxX), -MAX_OFFSET, MAX_OFFSET);
            int highY = Mth.m_14045_(Math.max(minY, maxY), -MAX_OFFSET, MAX_OFFSET);
            int highZ = Mth.m_14045_(Math.max(minZ, maxZ), -MAX_OFFSET, MAX_OFFSET);
            minX = lowX;
            minY = lowY;
            minZ = lowZ;
            maxX = highX;
            maxY = highY;
            maxZ = highZ;
        }

        /**
         * Turns two absolute corners into offsets from origin; any two opposite corners work,
         * because the constructor orders them.
         */
        public static Region between(BlockPos origin, BlockPos first, BlockPos second) {
            return new Region(first.m_123341_() - origin.m_123341_(), first.m_123342_() - origin.m_123342_(),
                    first.m_123343_() - origin.m_123343_(), second.m_123341_() - origin.m_123341_(),
                    second.m_123342_() - origin.m_123342_(), second.m_123343_() - origin.m_123343_());
        }

        /**
         * Each max gets 1 added because the corners are inclusive block offsets and the box must
         * cover the far block whole; UNSET gives just the origin block.
         */
        public AABB bounds(BlockPos origin) {
            return new AABB(origin.m_123341_() + minX, origin.m_123342_() + minY, origin.m_123343_() + minZ,
                    origin.m_123341_() + maxX + 1, origin.m_123342_() + maxY + 1, origin.m_123343_() + maxZ + 1);
        }

        public int blockCount() {
            return (maxX - minX + 1) * (maxY - minY + 1) * (maxZ - minZ + 1);
        }

        /**
         * The high face on each axis sits at max + 1, and the farther face from the origin is
         * used. Example: x offsets -3 to 1 give max(3, 2) = 3.
         */
        public float reach() {
            float x = Math.max(Math.abs(minX), Math.abs(maxX + 1));
            float y = Math.max(Math.abs(minY), Math.abs(maxY + 1));
            float z = Math.max(Math.abs(minZ), Math.abs(maxZ + 1));
            return Mth.m_14116_(x * x + y * y + z * z);
        }

        public String describe() {
            return String.format(Locale.ROOT, "%d x %d x %d blocks, offset %d %d %d",
                    maxX - minX + 1, maxY - minY + 1, maxZ - minZ + 1, minX, minY, minZ);
        }

        public int[] toArray() {
            return new int[]{minX, minY, minZ, maxX, maxY, maxZ};
        }

        /**
         * A null array, or one that does not hold exactly six values, yields fallback.
         */
        public static Region fromArray(int[] values, Region fallback) {
            if (values == null || values.length != 6) {
                return fallback;
            }
            return new Region(values[0], values[1], values[2], values[3], values[4], values[5]);
        }
    }
}
