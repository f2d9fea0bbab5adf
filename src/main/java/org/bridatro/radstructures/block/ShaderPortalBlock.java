package org.bridatro.radstructures.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.bridatro.radstructures.client.PortalShape;
import org.bridatro.radstructures.client.PortalShapeCache;
import org.bridatro.radstructures.portal.PortalProfile;
import org.bridatro.radstructures.portal.PortalTransitions;
import org.bridatro.radstructures.registry.BlockRegistry;

/**
 * One cell of a shader portal or display. AXIS names the plane the surface spans, as in
 * {@link PortalOpening}: X spans x and y (normal along z), Z spans z and y (normal along x), Y
 * spans x and z (normal along y). SOLID makes the cell a full block instead of a pane, and SIDE
 * shows the surface on both faces or on the positive or negative face of the normal only. The
 * surface itself is drawn by the shader_surface block entity's renderer; entities pass through and
 * start the opening's transition. On the client, an opening whose profile has an ambient sound
 * plays it once every interval.
 */
public class ShaderPortalBlock extends BaseEntityBlock {
    public static final EnumProperty<Direction.Axis> AXIS = BlockStateProperties.f_61365_;
    public static final BooleanProperty SOLID = BooleanProperty.m_61465_("solid");
    public static final EnumProperty<Side> SIDE = EnumProperty.m_61587_("side", Side.class);

    /** Which faces of the cell show the surface. */
    public enum Side implements StringRepresentable {
        BOTH("both"),
        POSITIVE("positive"),
        NEGATIVE("negative");

        private final String name;

        Side(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return name;
        }
    }

    private final PortalEffect effect;

    public ShaderPortalBlock(BlockBehaviour.Properties properties, PortalEffect effect) {
        super(properties);
        this.effect = effect;
        m_49959_(f_49792_.m_61090_()
                .m_61124_(AXIS, Direction.Axis.X)
                .m_61124_(SOLID, false)
                .m_61124_(SIDE, Side.BOTH));
    }

    public PortalEffect effect() {
        return effect;
    }

    /**
     * The surface's facing: along the normal of AXIS, negative only for a NEGATIVE side. Both-sided
     * cells answer the positive direction.
     */
    public static Direction normal(BlockState state) {
        boolean negative = state.m_61143_(SIDE) == Side.NEGATIVE;
        return switch (state.m_61143_(AXIS)) {
            case X -> negative ? Direction.NORTH : Direction.SOUTH;
            case Y -> negative ? Direction.DOWN : Direction.UP;
            case Z -> negative ? Direction.WEST : Direction.EAST;
        };
    }

    /** Upside down: a floor or ceiling surface changes the face it shows; upright ones keep it. */
    public static BlockState reflectVertically(BlockState state) {
        if (state.m_61143_(AXIS) != Direction.Axis.Y || state.m_61143_(SIDE) == Side.BOTH) return state;
        return state.m_61124_(SIDE, state.m_61143_(SIDE) == Side.POSITIVE ? Side.NEGATIVE : Side.POSITIVE);
    }

    /** The state whose normal points along {@code facing}, keeping a both-sided cell both-sided. */
    private static BlockState facing(BlockState state, Direction facing) {
        Direction.Axis axis = switch (facing.m_122434_()) {
            case X -> Direction.Axis.Z;
            case Y -> Direction.Axis.Y;
            case Z -> Direction.Axis.X;
        };
        BlockState turned = state.m_61124_(AXIS, axis);
        if (state.m_61143_(SIDE) == Side.BOTH) return turned;
        return turned.m_61124_(SIDE, facing.m_122421_() == Direction.AxisDirection.POSITIVE ? Side.POSITIVE : Side.NEGATIVE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Placed against another cell of this block, the new cell continues that cell's plane and
        // form (the Form and Faces knobs keep one form across an opening); otherwise it stands
        // upright facing the player, or lies flat when the player looks steeply up or down.
        BlockState against = context.m_43725_().m_8055_(context.m_8083_().m_121945_(context.m_43719_().m_122424_()));
        if (against.m_60713_(this)) {
            return against;
        }
        Player player = context.m_43723_();
        if (player != null && Math.abs(player.m_146909_()) > 60.0F) {
            return m_49966_().m_61124_(AXIS, Direction.Axis.Y);
        }
        return facing(m_49966_(), context.m_8125_());
    }

    @Override
    public void m_6402_(Level level, BlockPos pos, BlockState state, LivingEntity placer, ItemStack stack) {
        // A new cell beside a cell of the same opening joins that opening's profile and logic.
        if (level.f_46443_ || !(level.m_7702_(pos) instanceof ShaderSurfaceBlockEntity cell)) return;
        Direction.Axis axis = state.m_61143_(AXIS);
        for (Direction side : Direction.values()) {
            if (side.m_122434_() == normal(state).m_122434_()) continue;
            BlockPos next = pos.m_121945_(side);
            BlockState neighbour = level.m_8055_(next);
            if (neighbour.m_60713_(this) && neighbour.m_61143_(AXIS) == axis
                    && level.m_7702_(next) instanceof ShaderSurfaceBlockEntity source) {
                cell.adoptFrom(source);
                return;
            }
        }
    }

    @Override
    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
        if (level instanceof ServerLevel serverLevel) {
            PortalTransitions.inside(serverLevel, pos, state, entity);
        }
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        if (state.m_61143_(SOLID)) return Shapes.m_83144_();
        // Both-sided panes sit in the middle of the cell, one-sided ones 1/16 in from the edge
        // behind the face they show, where the renderer draws them.
        double min = switch (state.m_61143_(SIDE)) {
            case BOTH -> 7.0;
            case POSITIVE -> 0.0;
            case NEGATIVE -> 14.0;
        };
        return switch (state.m_61143_(AXIS)) {
            case X -> Block.m_49796_(0.0, 0.0, min, 16.0, 16.0, min + 2.0);
            case Y -> Block.m_49796_(0.0, min, 0.0, 16.0, min + 2.0, 16.0);
            case Z -> Block.m_49796_(min, 0.0, 0.0, min + 2.0, 16.0, 16.0);
        };
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83040_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ShaderSurfaceBlockEntity(pos, state);
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Only the client ticks the cells, for the ambient sound.
        return level.f_46443_
                ? m_152132_(type, BlockRegistry.SHADER_SURFACE_BLOCK_ENTITY.get(), ShaderPortalBlock::ambientTick)
                : null;
    }

    /**
     * Plays the profile's ambient sound at the middle of the opening on every tick the game time is
     * a multiple of its interval. One cell plays for the whole opening: the first along its lowest row.
     */
    private static void ambientTick(Level level, BlockPos pos, BlockState state, ShaderSurfaceBlockEntity cell) {
        PortalProfile profile = cell.profile();
        if (!profile.hasAmbientSound() || level.m_46467_() % profile.ambientInterval() != 0) return;
        PortalShape shape = PortalShapeCache.get(level, pos, state);
        if (shape.offsetV(pos) != 0) return;
        Direction.Axis axis = shape.axis();
        int depth = PortalOpening.depth(pos, axis);
        BlockPos.MutableBlockPos other = new BlockPos.MutableBlockPos();
        // Every cell of an opening maps to the same cached shape, which tells its cells from another
        // opening's inside the same rectangle.
        for (int u = shape.minU(); u < PortalOpening.horizontal(pos, axis); u++) {
            BlockState before = level.m_8055_(PortalOpening.setPosition(other, axis, u, shape.minV(), depth));
            if (shape.describes(before) && PortalShapeCache.get(level, other, before) == shape) return;
        }
        BlockPos low = PortalOpening.setPosition(other, axis, shape.minU(), shape.minV(), depth).m_7949_();
        // The middle of the rectangle between the lowest and the highest corner cell.
        PortalOpening.setPosition(other, axis, shape.minU() + shape.width() - 1, shape.minV() + shape.height() - 1,
                depth);
        level.m_7785_((low.m_123341_() + other.m_123341_() + 1) / 2.0, (low.m_123342_() + other.m_123342_() + 1) / 2.0,
                (low.m_123343_() + other.m_123343_() + 1) / 2.0, SoundEvent.m_262824_(profile.ambientSoundId()),
                SoundSource.BLOCKS, profile.ambientVolume(), profile.ambientPitch(), false);
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rotation) {
        return facing(state, rotation.m_55954_(normal(state)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return facing(state, mirror.m_54848_(normal(state)));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(AXIS, SOLID, SIDE);
    }
}
