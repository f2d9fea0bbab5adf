// Stand-in for Minecraft's PipeBlock: only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/** A centre post of the given apothem with an arm toward each side whose property is true. */
public class PipeBlock extends Block {
    public static final BooleanProperty f_55148_ = BlockStateProperties.f_61368_;
    public static final BooleanProperty f_55149_ = BlockStateProperties.f_61369_;
    public static final BooleanProperty f_55150_ = BlockStateProperties.f_61370_;
    public static final BooleanProperty f_55151_ = BlockStateProperties.f_61371_;
    public static final BooleanProperty f_55152_ = BlockStateProperties.f_61366_;
    public static final BooleanProperty f_55153_ = BlockStateProperties.f_61367_;
    public static final Map<Direction, BooleanProperty> f_55154_;

    static {
        Map<Direction, BooleanProperty> map = new EnumMap<>(Direction.class);
        map.put(Direction.NORTH, f_55148_);
        map.put(Direction.EAST, f_55149_);
        map.put(Direction.SOUTH, f_55150_);
        map.put(Direction.WEST, f_55151_);
        map.put(Direction.UP, f_55152_);
        map.put(Direction.DOWN, f_55153_);
        f_55154_ = Collections.unmodifiableMap(map);
    }

    private final float apothem;

    protected PipeBlock(float apothem, BlockBehaviour.Properties properties) {
        super(properties);
        this.apothem = apothem;
    }

    /** The box around the post and its joined arms (the stand-in's shapes are boxes, not unions). */
    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        double lo = 0.5 - apothem;
        double hi = 0.5 + apothem;
        double[] min = {lo, lo, lo};
        double[] max = {hi, hi, hi};
        // With apothem 0.25 and only NORTH and EAST set, this widens x to 0.25..1 and z to
        // 0..0.75, so the corner that Minecraft's union leaves open (x above 0.75, z below 0.25)
        // is filled here.
        for (Map.Entry<Direction, BooleanProperty> side : f_55154_.entrySet()) {
            if (!state.m_61138_(side.getValue()) || !state.m_61143_(side.getValue())) continue;
            Direction dir = side.getKey();
            int axis = dir.m_122434_().ordinal();
            if (dir.m_122421_() == Direction.AxisDirection.POSITIVE) max[axis] = 1.0;
            else min[axis] = 0.0;
        }
        return Shapes.m_83048_(min[0], min[1], min[2], max[0], max[1], max[2]);
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) { return false; }
}
