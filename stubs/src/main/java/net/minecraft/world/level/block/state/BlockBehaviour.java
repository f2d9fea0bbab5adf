// Stand-in for Minecraft's BlockBehaviour: only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.world.level.block.state.properties.Property;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

/** The overridable behaviour of a block; BlockStateBase forwards each state query to its block. */
public abstract class BlockBehaviour {
    protected final Properties f_60439_;
    protected final boolean f_60443_;

    public BlockBehaviour(Properties properties) {
        this.f_60439_ = properties;
        this.f_60443_ = properties.hasCollision;
    }

    public abstract Item m_5456_();

    protected abstract Block m_7374_();

    /** The loot table id: <namespace>:blocks/<path>, or minecraft:empty for a block without loot. */
    public final ResourceLocation m_60589_() {
        if (f_60439_.noLootTable) return ResourceLocation.fromNamespaceAndPath("minecraft", "empty");
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(m_7374_());
        return ResourceLocation.fromNamespaceAndPath(id.m_135827_(), "blocks/" + id.m_135815_());
    }

    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
    }

    /**
     * Empty in this stub; the game's version removes the block entity at pos when this state has
     * one and newState is a different block.
     */
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
    }

    public void m_6861_(BlockState state, Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) {
    }

    public BlockState m_7417_(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return state;
    }

    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
    }

    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        m_213897_(state, level, pos, random);
    }

    public boolean m_6724_(BlockState state) { return f_60439_.isRandomlyTicking; }

    public void m_7892_(BlockState state, Level level, BlockPos pos, Entity entity) {
    }

    public BlockState m_6843_(BlockState state, Rotation rotation) { return state; }

    public BlockState m_6943_(BlockState state, Mirror mirror) { return state; }

    public boolean m_6864_(BlockState state, BlockPlaceContext context) {
        return state.m_247087_() && (context.m_43722_().m_41619_() || !context.m_43722_().m_150930_(m_5456_()));
    }

    public FluidState m_5888_(BlockState state) { return Fluids.f_76191_.m_76145_(); }

    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.m_83144_(); }

    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Passes the caller's context on to the shape; the game's version asks the state for its
        // shape with an empty collision context instead.
        return f_60443_ ? m_5940_(state, level, pos, context) : Shapes.m_83040_();
    }

    public VoxelShape m_7952_(BlockState state, BlockGetter level, BlockPos pos) { return m_5940_(state, level, pos, CollisionContext.m_82749_()); }

    public boolean m_7923_(BlockState state) { return false; }

    public float m_7749_(BlockState state, BlockGetter level, BlockPos pos) {
        // Tests for the full-cube shape object by identity, so a shape equal to a full cube but
        // built separately gives 1.0 here; the game compares the geometry.
        return m_5939_(state, level, pos, CollisionContext.m_82749_()) == Shapes.m_83144_() ? 0.2F : 1.0F;
    }

    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        if (state.m_60804_(level, pos)) return 15;
        return state.m_60631_(level, pos) ? 0 : 1;
    }

    public boolean m_7899_(BlockState state) { return false; }

    public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 0; }

    public boolean m_7278_(BlockState state) { return false; }

    public int m_6782_(BlockState state, Level level, BlockPos pos) { return 0; }

    public interface StatePredicate {
        boolean m_61035_(BlockState state, BlockGetter level, BlockPos pos);
    }

    public interface StateArgumentPredicate<A> {
        boolean m_61030_(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }

    /** Block settings as data: collision, occlusion, strength, light, sound, map colour and the special predicates. */
    public static class Properties {
        MapColor mapColor = MapColor.f_283808_;
        boolean hasCollision = true;
        SoundType soundType = SoundType.f_56742_;
        ToIntFunction<BlockState> lightEmission = state -> 0;
        float explosionResistance;
        float destroyTime;
        boolean requiresCorrectToolForDrops;
        boolean isRandomlyTicking;
        boolean canOcclude = true;
        boolean isAir;
        boolean ignitedByLava;
        boolean liquid;
        boolean replaceable;
        boolean spawnTerrainParticles = true;
        boolean noLootTable;
        /**
         * Default spawn test is a full collision cube in this stub, where the game requires a
         * sturdy top face and a light emission below 14.
         */
        StateArgumentPredicate<EntityType<?>> isValidSpawn = (state, level, pos, type) -> state.m_60838_(level, pos);
        StatePredicate isRedstoneConductor = (state, level, pos) -> state.m_60838_(level, pos);
        StatePredicate isSuffocating = (state, level, pos) -> state.m_280555_() && state.m_60838_(level, pos);
        StatePredicate isViewBlocking = isSuffocating;

        private Properties() {
        }

        public static Properties m_284310_() { return new Properties(); }

        /** A copy of another block's settings (its loot table is not copied). */
        public static Properties m_60926_(BlockBehaviour block) {
            Properties from = block.f_60439_;
            Properties p = new Properties();
            p.mapColor = from.mapColor;
            p.hasCollision = from.hasCollision;
            p.soundType = from.soundType;
            p.lightEmission = from.lightEmission;
            p.explosionResistance = from.explosionResistance;
            p.destroyTime = from.destroyTime;
            p.requiresCorrectToolForDrops = from.requiresCorrectToolForDrops;
            p.isRandomlyTicking = from.isRandomlyTicking;
            p.canOcclude = from.canOcclude;
            p.isAir = from.isAir;
            p.ignitedByLava = from.ignitedByLava;
            p.liquid = from.liquid;
            p.replaceable = from.replaceable;
            p.spawnTerrainParticles = from.spawnTerrainParticles;
            p.isValidSpawn = from.isValidSpawn;
            p.isRedstoneConductor = from.isRedstoneConductor;
            p.isSuffocating = from.isSuffocating;
            p.isViewBlocking = from.isViewBlocking;
            return p;
        }

        public Properties m_284180_(MapColor color) { mapColor = color; return this; }

        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }

        public Properties m_60955_() { canOcclude = false; return this; }

        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }

        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }

        public Properties m_60913_(float destroyTime, float explosionResistance) {
            this.destroyTime = destroyTime;
            this.explosionResistance = Math.max(0.0F, explosionResistance);
            return this;
        }

        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }

        public Properties m_60966_() { return m_60978_(0.0F); }

        public Properties m_60977_() { isRandomlyTicking = true; return this; }

        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; }

        public Properties m_222994_() { noLootTable = true; return this; }

        public Properties m_246721_() { spawnTerrainParticles = false; return this; }

        public Properties m_60996_() { isAir = true; return this; }

        public Properties m_278183_() { ignitedByLava = true; return this; }

        public Properties m_278788_() { liquid = true; return this; }

        public Properties m_280170_() { replaceable = true; return this; }

        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> predicate) { isValidSpawn = predicate; return this; }

        public Properties m_60924_(StatePredicate predicate) { isRedstoneConductor = predicate; return this; }

        public Properties m_60960_(StatePredicate predicate) { isSuffocating = predicate; return this; }

        public Properties m_60971_(StatePredicate predicate) { isViewBlocking = predicate; return this; }
    }

    /** State queries; each answer comes from this state's block and its properties. */
    public abstract static class BlockStateBase extends StateHolder<Block, BlockState> {
        protected BlockStateBase(Block owner, java.util.Map<Property<?>, Comparable<?>> values) {
            super(owner, values);
        }

        private BlockState self() { return (BlockState) this; }

        private Properties props() { return f_61112_.f_60439_; }

        public Block m_60734_() { return f_61112_; }

        public boolean m_60713_(Block block) { return f_61112_ == block; }

        public boolean m_204336_(TagKey<Block> tag) { return BuiltInRegistries.registry(Registries.f_256747_).isInTag(tag, f_61112_); }

        public boolean m_60795_() { return props().isAir; }

        public boolean m_278200_() { return props().ignitedByLava; }


        public boolean m_247087_() { return props().replaceable; }

        public boolean m_60629_(BlockPlaceContext context) { return f_61112_.m_6864_(self(), context); }

        /** Whether the block stops movement: it has collision (air, liquids and fire do not). */
        public boolean m_280555_() { return props().hasCollision && !props().isAir && !props().liquid; }

        public boolean m_60815_() { return props().canOcclude; }

        public int m_60791_() { return props().lightEmission.applyAsInt(self()); }

        public boolean m_155947_() { return f_61112_ instanceof EntityBlock; }

        public FluidState m_60819_() { return f_61112_.m_5888_(self()); }

        public BlockState m_60717_(Rotation rotation) { return f_61112_.m_6843_(self(), rotation); }

        public BlockState m_60715_(Mirror mirror) { return f_61112_.m_6943_(self(), mirror); }

        public RenderShape m_60799_() { return f_61112_.m_7514_(self()); }

        public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return f_61112_.m_5940_(self(), level, pos, CollisionContext.m_82749_()); }

        public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) { return f_61112_.m_5940_(self(), level, pos, context); }

        public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return f_61112_.m_5939_(self(), level, pos, CollisionContext.m_82749_()); }

        public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return f_61112_.m_5939_(self(), level, pos, context); }

        public VoxelShape m_60768_(BlockGetter level, BlockPos pos) { return f_61112_.m_7952_(self(), level, pos); }

        /**
         * Identity check against the shared full-cube shape; the game tests whether the collision
         * shape covers the whole block, so an equal shape built another way counts there but not
         * here.
         */
        public boolean m_60838_(BlockGetter level, BlockPos pos) { return m_60812_(level, pos) == Shapes.m_83144_(); }

        /** Opaque full cube: occludes and its occlusion shape is the whole block. */
        public boolean m_60804_(BlockGetter level, BlockPos pos) { return props().canOcclude && m_60768_(level, pos) == Shapes.m_83144_(); }

        public boolean m_60631_(BlockGetter level, BlockPos pos) { return f_61112_.m_7420_(self(), level, pos); }

        public int m_60739_(BlockGetter level, BlockPos pos) { return f_61112_.m_7753_(self(), level, pos); }

        public boolean m_60796_(BlockGetter level, BlockPos pos) { return props().isRedstoneConductor.m_61035_(self(), level, pos); }

        public boolean m_60828_(BlockGetter level, BlockPos pos) { return props().isSuffocating.m_61035_(self(), level, pos); }

        public boolean m_60831_(BlockGetter level, BlockPos pos) { return props().isViewBlocking.m_61035_(self(), level, pos); }

        public boolean m_60643_(BlockGetter level, BlockPos pos, EntityType<?> type) { return props().isValidSpawn.m_61030_(self(), level, pos, type); }

        public float m_60800_(BlockGetter level, BlockPos pos) { return props().destroyTime; }

        public boolean m_60834_() { return props().requiresCorrectToolForDrops; }

        public boolean m_60803_() { return f_61112_.m_7899_(self()); }

        public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) { return f_61112_.m_6378_(self(), level, pos, direction); }

        public int m_60775_(BlockGetter level, BlockPos pos, Direction direction) { return f_61112_.m_6376_(self(), level, pos, direction); }

        public boolean m_60807_() { return f_61112_.m_7278_(self()); }

        public int m_60674_(Level level, BlockPos pos) { return f_61112_.m_6782_(self(), level, pos); }

        public boolean m_60823_() { return f_61112_.m_6724_(self()); }

        public void m_60696_(Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) { f_61112_.m_6807_(self(), level, pos, oldState, movedByPiston); }

        public void m_60753_(Level level, BlockPos pos, BlockState newState, boolean movedByPiston) { f_61112_.m_6810_(self(), level, pos, newState, movedByPiston); }

        public void m_60690_(Level level, BlockPos pos, Block block, BlockPos fromPos, boolean movedByPiston) { f_61112_.m_6861_(self(), level, pos, block, fromPos, movedByPiston); }

        public BlockState m_60728_(Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
            return f_61112_.m_7417_(self(), direction, neighborState, level, pos, neighborPos);
        }

        public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213897_(self(), level, pos, random); }

        public void m_222972_(ServerLevel level, BlockPos pos, RandomSource random) { f_61112_.m_213898_(self(), level, pos, random); }

        public void m_60682_(Level level, BlockPos pos, Entity entity) { f_61112_.m_7892_(self(), level, pos, entity); }

        /** Forge: flammable when the block's flammability on that face is above zero. */
        public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return f_61112_.isFlammable(self(), level, pos, face); }
    }
}
