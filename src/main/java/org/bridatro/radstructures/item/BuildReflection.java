/*
 * Defines the four reflection choices for the clipboard, each carrying the index (0 = x, 1 = y, 2
 * = z) of the coordinate it reflects. BuildClipboard.place remaps block positions itself with
 * length - 1 - p, then calls state on every palette entry and marker on every block entity tag.
 * originAcross picks where a reflected copy lands next to a clicked face. NONE leaves states and
 * markers untouched.
 */
package org.bridatro.radstructures.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

import org.bridatro.radstructures.block.HorizontalHalfSlabBlock;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.VerticalHalfSlabBlock;
import org.bridatro.radstructures.block.VerticalSlabBlock;
import org.bridatro.radstructures.block.VerticalSlabType;

/**
 * How the clipboard reflects a capture across a plane.
 *
 * <p>The axis is the mirror's normal direction (-1 for no reflection). Each occupied offset p maps to
 * length-1-p on that axis, and every stored block state and marker is transformed the same way.</p>
 */
public enum BuildReflection {
    NONE(-1), YZ(0), XZ(1), XY(2);
    /**
     * Index into x, y, z arrays; also the start offset when stepping through links and the
     * low-corner slot of a six-int region.
     */
    final int axis;

    BuildReflection(int axis) { this.axis = axis; }

    /**
     * Picks the reflection whose plane is perpendicular to the given axis, e.g. axis X gives YZ,
     * which reflects x.
     */
    public static BuildReflection normal(net.minecraft.core.Direction.Axis axis) {
        return switch (axis) {
            case X -> YZ;
            case Y -> XZ;
            case Z -> XY;
        };
    }

    /**
     * Normal mirror at the selected plane. For every axis, the clicked coordinate is treated as the
     * boundary between the low and high halves, formally e = coordinate + (clicked face is positive
     * ? 1 : 0), and the half-open span is reflected as s' = 2e - s - length.
     */
    public BlockPos originAcross(BlockPos sourceMin, Vec3i size, BlockPos clicked, net.minecraft.core.Direction face) {
        int[] source = {sourceMin.m_123341_(), sourceMin.m_123342_(), sourceMin.m_123343_()};
        int[] length = {size.m_123341_(), size.m_123342_(), size.m_123343_()};
        int[] target = {clicked.m_123341_(), clicked.m_123342_(), clicked.m_123343_()};
        // Worked example on x: a capture starting at 10 with length 4 (10..13), clicked at x = 20
        // on its positive face, gives boundary 21 and origin 42 - 10 - 4 = 28, so 13 lands at 28
        // and 10 at 31. Only the mirrored axis changes.
        int boundary = target[axis]
                + (face.m_122421_() == net.minecraft.core.Direction.AxisDirection.POSITIVE ? 1 : 0);
        source[axis] = 2 * boundary - source[axis] - length[axis];
        return new BlockPos(source[0], source[1], source[2]);
    }

    public BlockState state(BlockState state) {
        if (this == NONE) return state;
        // Portal blocks get their own vertical reflection and skip the generic swaps below.
        if (this == XZ && state.m_60734_() instanceof ShaderPortalBlock) {
            return ShaderPortalBlock.reflectVertically(state);
        }
        if (this == XZ) {
            // A vertical mirror turns the shape upside down while preserving horizontal orientation:
            // top/bottom halves, slab types, attach faces, the two boolean vertical properties and
            // vertical facings are exchanged.
            BlockState reflected = state;
            if (reflected.m_61138_(BlockStateProperties.f_61402_)) {
                reflected = reflected.m_61122_(BlockStateProperties.f_61402_);
            }
            if (reflected.m_61138_(BlockStateProperties.f_61401_)) {
                reflected = reflected.m_61122_(BlockStateProperties.f_61401_);
            }
            if (reflected.m_61138_(BlockStateProperties.f_61397_)) {
                SlabType slab = reflected.m_61143_(BlockStateProperties.f_61397_);
                // Double slabs are symmetric and keep their type.
                if (slab != SlabType.DOUBLE) {
                    reflected = reflected.m_61124_(BlockStateProperties.f_61397_,
                            slab == SlabType.TOP ? SlabType.BOTTOM : SlabType.TOP);
                }
            }
            if (reflected.m_61138_(BlockStateProperties.f_61376_)) {
                var face = reflected.m_61143_(BlockStateProperties.f_61376_);
                // Wall attachment is unchanged by a vertical flip.
                if (face != AttachFace.WALL) {
                    reflected = reflected.m_61124_(BlockStateProperties.f_61376_,
                            face == AttachFace.FLOOR ? AttachFace.CEILING : AttachFace.FLOOR);
                }
            }
            if (reflected.m_61138_(BlockStateProperties.f_61366_)
                    && reflected.m_61138_(BlockStateProperties.f_61367_)) {
                // Both values are read from the original state, so the first assignment cannot
                // corrupt the second.
                reflected = reflected.m_61124_(BlockStateProperties.f_61366_,
                                state.m_61143_(BlockStateProperties.f_61367_))
                        .m_61124_(BlockStateProperties.f_61367_, state.m_61143_(BlockStateProperties.f_61366_));
            }
            // Facings along the vertical axis point the other way.
            for (var property : state.m_61147_()) {
                if (property instanceof DirectionProperty direction) {
                    Direction facing = state.m_61143_(direction);
                    // Only vertical facings are flipped, and only when the property allows the
                    // opposite value, so a property limited to one vertical direction is left as
                    // is.
                    if (facing.m_122434_() == Direction.Axis.Y && direction.m_6908_().contains(facing.m_122424_())) {
                        reflected = reflected.m_61124_(direction, facing.m_122424_());
                    }
                }
            }
            return reflected;
        }
        // YZ maps to FRONT_BACK and XY to LEFT_RIGHT, for the generic mirror and for the
        // facing-based slabs below.
        Mirror m = this == YZ ? Mirror.FRONT_BACK : Mirror.LEFT_RIGHT;
        if (state.m_60734_() instanceof VerticalHalfSlabBlock) {
            Direction facing = state.m_61143_(VerticalHalfSlabBlock.FACING);
            // Uses a fixed table rather than the Mirror. Under YZ, NORTH and EAST swap, and so do
            // SOUTH and WEST; under XY, NORTH and WEST swap, and so do EAST and SOUTH. The default
            // branch covers the fourth facing.
            return state.m_61124_(VerticalHalfSlabBlock.FACING, this == YZ
                    ? switch (facing) { case NORTH -> Direction.EAST; case EAST -> Direction.NORTH; case SOUTH -> Direction.WEST; default -> Direction.SOUTH; }
                    : switch (facing) { case NORTH -> Direction.WEST; case EAST -> Direction.SOUTH; case WEST -> Direction.NORTH; default -> Direction.EAST; });
        }
        if (state.m_60734_() instanceof HorizontalHalfSlabBlock) {
            return state.m_61124_(HorizontalHalfSlabBlock.FACING,
                    m.m_54848_(state.m_61143_(HorizontalHalfSlabBlock.FACING)));
        }
        if (state.m_60734_() instanceof VerticalSlabBlock) {
            VerticalSlabType type = state.m_61143_(VerticalSlabBlock.TYPE);
            // Single vertical slabs are mirrored through their direction. A double slab falls
            // through to the generic mirror.
            if (!type.isDouble()) {
                return state.m_61124_(VerticalSlabBlock.TYPE,
                        VerticalSlabType.fromDirection(m.m_54848_(Direction.m_122402_(type.m_7912_()))));
            }
        }
        // Everything else uses the block state's own mirror handling.
        return state.m_60715_(m);
    }

    public void marker(CompoundTag tag) {
        if (this == NONE) return;
        String id = tag.m_128461_("id");
        if (id.equals("radstructures:light_shaft")) {
            CompoundTag shaft = tag.m_128469_("LightShaft");
            float yaw = shaft.m_128457_("Yaw");
            // The vertical mirror negates Pitch. YZ negates Yaw, and XY maps it to 180 - yaw, e.g.
            // 30 becomes 150. SlatAngle is negated for every reflection.
            if (this == XZ) shaft.m_128350_("Pitch", -shaft.m_128457_("Pitch"));
            else shaft.m_128350_("Yaw", this == YZ ? -yaw : 180f - yaw);
            shaft.m_128350_("SlatAngle", -shaft.m_128457_("SlatAngle"));
            links(shaft);
        } else if (id.equals("radstructures:fog_field") || id.equals("radstructures:trigger_field")) {
            CompoundTag field = tag.m_128469_(id.endsWith(":fog_field") ? "FogField" : "TriggerField");
            // Rotation is kept only for the vertical mirror.
            if (this != XZ) field.m_128350_("Rotation", -field.m_128457_("Rotation"));
            links(field);
            int[] box = field.m_128465_("Region");
            // The six ints are treated as low x, y, z then high x, y, z. The new low is minus the
            // old high and vice versa, so low stays below high, e.g. x range -2..5 becomes -5..2.
            // Any other length is left untouched.
            if (box.length == 6) {
                int low = box[axis];
                box[axis] = -box[axis + 3];
                box[axis + 3] = -low;
                field.m_128385_("Region", box);
            }
        } else if (id.equals("radstructures:ambience_marker")) {
            CompoundTag ambience = tag.m_128469_("Ambience");
            // Only the component on the mirror axis is negated.
            String key = this == YZ ? "VX" : this == XZ ? "VY" : "VZ";
            ambience.m_128350_(key, -ambience.m_128457_(key));
        }
    }

    private void links(CompoundTag owner) {
        CompoundTag ramp = owner.m_128469_("Ramp");
        int[] links = ramp.m_128465_("Links");
        // Links are flat int triples; stepping by 3 from axis negates that coordinate of each,
        // e.g. axis 1 touches indices 1, 4 and 7. Only a non-empty array is written back.
        for (int i = axis; i < links.length; i += 3) links[i] = -links[i];
        if (links.length > 0) ramp.m_128385_("Links", links);
    }
}
