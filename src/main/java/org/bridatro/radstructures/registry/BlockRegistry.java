/*
 * Declares every block and block entity type of the radstructures namespace on two Forge deferred
 * registers. Almost every block goes through registerBlock, which registers a matching block item
 * in ItemRegistry at the same moment. Entries are added as the static fields initialize in textual
 * order, and the static block then adds dyed concrete and wool shapes for each DyeColor. No
 * supplier runs until register(IEventBus) attaches both registers to the mod event bus. Block
 * entity types and stairs reach other entries only through calls inside suppliers, so those
 * lookups happen at registration rather than during class loading.
 */
package org.bridatro.radstructures.registry;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.DyeColor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.GlassBlock;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.bridatro.radstructures.block.AmbienceMarkerBlock;
import org.bridatro.radstructures.block.AmbienceMarkerEntity;
import org.bridatro.radstructures.block.ConcretePipeBlock;
import org.bridatro.radstructures.block.CorrosiveAcidBlock;
import org.bridatro.radstructures.block.FogFieldBlock;
import org.bridatro.radstructures.block.FogFieldBlockEntity;
import org.bridatro.radstructures.block.HorizontalHalfSlabBlock;
import org.bridatro.radstructures.block.LightShaftBlock;
import org.bridatro.radstructures.block.LightShaftBlockEntity;
import org.bridatro.radstructures.block.MoltenBlock;
import org.bridatro.radstructures.block.NubBlock;
import org.bridatro.radstructures.block.PortalEffect;
import org.bridatro.radstructures.block.ShaderPortalBlock;
import org.bridatro.radstructures.block.ShaderSurfaceBlockEntity;
import org.bridatro.radstructures.block.TriggerFieldBlock;
import org.bridatro.radstructures.block.TriggerFieldBlockEntity;
import org.bridatro.radstructures.block.VerticalHalfSlabBlock;
import org.bridatro.radstructures.block.VerticalSlabBlock;
import org.bridatro.radstructures.block.VoidBlock;
import org.bridatro.radstructures.block.WoolSlabBlock;
import org.bridatro.radstructures.block.WoolStairBlock;
import org.bridatro.radstructures.fluid.MoltenGrade;
import org.bridatro.radstructures.fog.FogField;

/**
 * Holds only static state, and the private constructor blocks instances. Any static access runs
 * the whole initializer, which adds every entry below to BLOCKS and BLOCK_ENTITIES.
 */
public final class BlockRegistry {
  /**
   * Block register for the radstructures namespace. Each registerBlock call adds an entry here,
   * and nothing is built until register(IEventBus) attaches it to the bus.
   */
  public static final DeferredRegister<Block> BLOCKS =
      DeferredRegister.create(ForgeRegistries.BLOCKS, "radstructures");
  /**
   * Block entity type register in the same namespace. Its suppliers read blocks from BLOCKS
   * through get(), so they depend on those blocks already existing when they run.
   */
  public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
      DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "radstructures");

  /**
   * Registered straight on BLOCKS instead of through registerBlock, so unlike every other block in
   * this class it gets no ItemRegistry.registerBlockItem call here. Its four predicate lambdas
   * each return false for any state, level and position.
   */
  public static final RegistryObject<Block> STRUCTURE_PREVIEW_GLASS = BLOCKS.register("structure_preview_glass", () -> new GlassBlock(
      BlockBehaviour.Properties.m_284310_()
          .m_284180_(MapColor.f_283869_)
          .m_60978_(0.3F)
          .m_60918_(SoundType.f_56744_)
          .m_60955_()
          .m_60922_((state, level, pos, type) -> false)
          .m_60924_((state, level, pos) -> false)
          .m_60960_((state, level, pos) -> false)
          .m_60971_((state, level, pos) -> false)));
  /**
   * The two fog blocks differ only in map colour and in the FogField.Operation they pass: SUBTRACT
   * here and ADD for FOG_EMITTER. Both use markerProperties.
   */
  public static final RegistryObject<Block> FOG_PURIFIER = registerBlock("fog_purifier",
      () -> new FogFieldBlock(markerProperties(MapColor.f_283869_), FogField.Operation.SUBTRACT));
  public static final RegistryObject<Block> FOG_EMITTER = registerBlock("fog_emitter",
      () -> new FogFieldBlock(markerProperties(MapColor.f_283818_), FogField.Operation.ADD));
  /**
   * One type serves both fog blocks. The get() calls sit inside the supplier, so the blocks are
   * looked up when the type is built at registration, not while this class initializes, when get()
   * has no block to return.
   */
  public static final RegistryObject<BlockEntityType<FogFieldBlockEntity>> FOG_FIELD_BLOCK_ENTITY = BLOCK_ENTITIES.register("fog_field",
      () -> BlockEntityType.Builder.m_155273_(FogFieldBlockEntity::new, FOG_PURIFIER.get(), FOG_EMITTER.get()).m_58966_(null));
  public static final RegistryObject<Block> LIGHT_SHAFT =
      registerBlock("light_shaft", () -> new LightShaftBlock(markerProperties(MapColor.f_283832_)));
  /**
   * Both ambience blocks use the AmbienceMarkerBlock class. Apart from map colour, they differ
   * only in the boolean argument: false here and true for PARTICLE_VOLUME.
   */
  public static final RegistryObject<Block> AMBIENT_SOUND = registerBlock("ambient_sound",
      () -> new AmbienceMarkerBlock(markerProperties(MapColor.f_283743_), false));
  public static final RegistryObject<Block> PARTICLE_VOLUME = registerBlock("particle_volume",
      () -> new AmbienceMarkerBlock(markerProperties(MapColor.f_283779_), true));
  /**
   * Lists the same two ambience blocks declared just above, so the type is valid for both.
   */
  public static final RegistryObject<BlockEntityType<AmbienceMarkerEntity>> AMBIENCE_ENTITY = BLOCK_ENTITIES.register("ambience_marker",
      () -> BlockEntityType.Builder.m_155273_(AmbienceMarkerEntity::new, AMBIENT_SOUND.get(), PARTICLE_VOLUME.get()).m_58966_(null));
  public static final RegistryObject<BlockEntityType<LightShaftBlockEntity>> LIGHT_SHAFT_BLOCK_ENTITY = BLOCK_ENTITIES.register("light_shaft",
      () -> BlockEntityType.Builder.m_155273_(LightShaftBlockEntity::new, LIGHT_SHAFT.get()).m_58966_(null));
  public static final RegistryObject<Block> TRIGGER_FIELD =
      registerBlock("trigger_field", () -> new TriggerFieldBlock(markerProperties(MapColor.f_283931_)));
  public static final RegistryObject<BlockEntityType<TriggerFieldBlockEntity>> TRIGGER_FIELD_BLOCK_ENTITY = BLOCK_ENTITIES.register("trigger_field",
      () -> BlockEntityType.Builder.m_155273_(TriggerFieldBlockEntity::new, TRIGGER_FIELD.get()).m_58966_(null));
  /**
   * Each of the twelve portalBlock entries from here to ROSE_WARP_PORTAL passes its own
   * PortalEffect constant. Every one of them is also named in SHADER_SURFACE_BLOCK_ENTITY's block
   * list, which lists exactly these twelve.
   */
  public static final RegistryObject<Block> EXIT_GATE_PORTAL =
      registerBlock("exit_gate_portal", () -> portalBlock(PortalEffect.EXIT_GATE));
  public static final RegistryObject<Block> FOLDED_LATTICE_PORTAL =
      registerBlock("folded_lattice_portal", () -> portalBlock(PortalEffect.FOLDED_LATTICE));
  public static final RegistryObject<Block> PIXEL_TUNNEL_PORTAL =
      registerBlock("pixel_tunnel_portal", () -> portalBlock(PortalEffect.PIXEL_TUNNEL));
  public static final RegistryObject<Block> COSMIC_WOUND_PORTAL =
      registerBlock("cosmic_wound_portal", () -> portalBlock(PortalEffect.COSMIC_WOUND));
  public static final RegistryObject<Block> AURORA_VEIL_PORTAL =
      registerBlock("aurora_veil_portal", () -> portalBlock(PortalEffect.AURORA_VEIL));
  public static final RegistryObject<Block> SIGNAL_GATE_PORTAL =
      registerBlock("signal_gate_portal", () -> portalBlock(PortalEffect.SIGNAL_GATE));
  public static final RegistryObject<Block> TIDAL_IRIS_PORTAL =
      registerBlock("tidal_iris_portal", () -> portalBlock(PortalEffect.TIDAL_IRIS));
  public static final RegistryObject<Block> RADAR_SCOPE =
      registerBlock("radar_scope", () -> portalBlock(PortalEffect.RADAR_SCOPE));
  public static final RegistryObject<Block> DIAGNOSTIC_TERMINAL =
      registerBlock("diagnostic_terminal", () -> portalBlock(PortalEffect.DIAGNOSTIC_TERMINAL));
  public static final RegistryObject<Block> SPECTRUM_ANALYZER =
      registerBlock("spectrum_analyzer", () -> portalBlock(PortalEffect.SPECTRUM_ANALYZER));
  public static final RegistryObject<Block> CLOUD_RIFT_PORTAL =
      registerBlock("cloud_rift_portal", () -> portalBlock(PortalEffect.CLOUD_RIFT));
  public static final RegistryObject<Block> ROSE_WARP_PORTAL =
      registerBlock("rose_warp_portal", () -> portalBlock(PortalEffect.ROSE_WARP));

  /**
   * The four MoltenBlock entries each copy properties from Blocks.f_49991_ through m_60926_ and
   * call m_60977_. They set a constant per-state function returning 15, 7, 15 and 10 in turn. Each
   * pairs its FluidRegistry source with the MoltenGrade of the same name. This entry is the only
   * one of the four that keeps the copied map colour.
   */
  public static final RegistryObject<Block> MOLTEN_LAVA = registerBlock("molten_lava", () -> new MoltenBlock(
      FluidRegistry.MOLTEN_LAVA_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49991_)
          .m_60953_((state) -> 15)
          .m_60977_(),
      MoltenGrade.MOLTEN_LAVA));
  public static final RegistryObject<Block> CRUSTED_LAVA = registerBlock("crusted_lava", () -> new MoltenBlock(
      FluidRegistry.CRUSTED_LAVA_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49991_)
          .m_284180_(MapColor.f_283927_)
          .m_60953_((state) -> 7)
          .m_60977_(),
      MoltenGrade.CRUSTED_LAVA));
  public static final RegistryObject<Block> MOLTEN_SLAG = registerBlock("molten_slag", () -> new MoltenBlock(
      FluidRegistry.MOLTEN_SLAG_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49991_)
          .m_284180_(MapColor.f_283750_)
          .m_60953_((state) -> 15)
          .m_60977_(),
      MoltenGrade.MOLTEN_SLAG));
  public static final RegistryObject<Block> BLOOD_LAVA = registerBlock("blood_lava", () -> new MoltenBlock(
      FluidRegistry.BLOOD_LAVA_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49991_)
          .m_284180_(MapColor.f_283820_)
          .m_60953_((state) -> 10)
          .m_60977_(),
      MoltenGrade.BLOOD_LAVA));
  /**
   * Unlike the MoltenBlock entries, it copies from Blocks.f_49990_ and takes no MoltenGrade. Its
   * per-state function returns 12 for every state.
   */
  public static final RegistryObject<Block> CORROSIVE_ACID = registerBlock("corrosive_acid", () -> new CorrosiveAcidBlock(
      FluidRegistry.CORROSIVE_ACID_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)
          .m_284180_(MapColor.f_283916_)
          .m_60953_((state) -> 12)
          .m_60977_()));
  /**
   * VOID and the six LiquidBlock entries below also copy from Blocks.f_49990_ but make no m_60977_
   * call. Of these, only EXIT_FLUID and LUMINOUS_COOLANT set a per-state function, returning 6 and
   * 7.
   */
  public static final RegistryObject<Block> VOID = registerBlock("void", () -> new VoidBlock(
      FluidRegistry.VOID_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_284180_(MapColor.f_283927_)));
  public static final RegistryObject<Block> EXIT_FLUID = registerBlock("exit_fluid", () -> new LiquidBlock(
      FluidRegistry.EXIT_FLUID_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_284180_(MapColor.f_283818_).m_60953_((state) -> 6)));
  public static final RegistryObject<Block> SEWAGE_WATER = registerBlock("sewage_water", () -> new LiquidBlock(
      FluidRegistry.SEWAGE_WATER_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_284180_(MapColor.f_283774_)));
  public static final RegistryObject<Block> MURKY_WATER = registerBlock("murky_water", () -> new LiquidBlock(
      FluidRegistry.MURKY_WATER_SOURCE,
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_284180_(MapColor.f_283784_)));
  /**
   * The last three liquids get their source from a .source() call on a FluidRegistry member. The
   * earlier fluid blocks pass a FluidRegistry constant directly.
   */
  public static final RegistryObject<Block> GLACIAL_BRINE = registerBlock("glacial_brine", () -> new LiquidBlock(
      FluidRegistry.GLACIAL_BRINE.source(),
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_284180_(MapColor.f_283828_)));
  public static final RegistryObject<Block> FERRIC_RUNOFF = registerBlock("ferric_runoff", () -> new LiquidBlock(
      FluidRegistry.FERRIC_RUNOFF.source(),
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_).m_284180_(MapColor.f_283895_)));
  public static final RegistryObject<Block> LUMINOUS_COOLANT = registerBlock("luminous_coolant", () -> new LiquidBlock(
      FluidRegistry.LUMINOUS_COOLANT.source(),
      BlockBehaviour.Properties.m_60926_(Blocks.f_49990_)
          .m_284180_(MapColor.f_283772_)
          .m_60953_((state) -> 7)));
  /**
   * Names exactly the twelve portalBlock entries. This supplier also runs at registration, so a
   * new portal needs its own get() call added to this list.
   */
  public static final RegistryObject<BlockEntityType<ShaderSurfaceBlockEntity>> SHADER_SURFACE_BLOCK_ENTITY = BLOCK_ENTITIES.register("shader_surface",
      () -> BlockEntityType.Builder.m_155273_(
          ShaderSurfaceBlockEntity::new,
          EXIT_GATE_PORTAL.get(), FOLDED_LATTICE_PORTAL.get(), PIXEL_TUNNEL_PORTAL.get(), COSMIC_WOUND_PORTAL.get(),
          AURORA_VEIL_PORTAL.get(), SIGNAL_GATE_PORTAL.get(), TIDAL_IRIS_PORTAL.get(), RADAR_SCOPE.get(),
          DIAGNOSTIC_TERMINAL.get(), SPECTRUM_ANALYZER.get(), CLOUD_RIFT_PORTAL.get(), ROSE_WARP_PORTAL.get())
          .m_58966_(null));

  /**
   * CONCRETE_1, CONCRETE_2, ROUGH_BUNKER_FLOOR and BUNKER_METAL_WALL each get the same nine shapes
   * as a FusionBlockSet. They are held as loose fields, so they are in no PORTED_FUSION_SETS entry
   * or all() list. Each block calls its property method again and so gets its own Properties
   * object.
   */
  public static final RegistryObject<Block> CONCRETE_1 = registerBlock("concrete_1", () -> new Block(baseConcreteProperties()));
  /**
   * The base state is read through a lambda, so CONCRETE_1.get() runs only when the stair asks for
   * it, not at class load when the base block is not yet registered.
   */
  public static final RegistryObject<Block> CONCRETE_1_STAIRS = registerBlock("concrete_1_stairs",
      () -> new StairBlock(() -> CONCRETE_1.get().m_49966_(), baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_1_SLAB = registerBlock("concrete_1_slab", () -> new SlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_1_WALL = registerBlock("concrete_1_wall", () -> new WallBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_1_VERTICAL_SLAB = registerBlock("concrete_1_vertical_slab",
      () -> new VerticalSlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_1_VERTICAL_HALF_SLAB = registerBlock("concrete_1_vertical_half_slab",
      () -> new VerticalHalfSlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_1_HORIZONTAL_HALF_SLAB = registerBlock("concrete_1_horizontal_half_slab",
      () -> new HorizontalHalfSlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_1_NUB = registerBlock("concrete_1_nub", () -> new NubBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_1_PIPE = registerBlock("concrete_1_pipe", () -> new ConcretePipeBlock(baseConcreteProperties()));
  /**
   * Same nine-shape pattern as CONCRETE_1, again built on baseConcreteProperties.
   */
  public static final RegistryObject<Block> CONCRETE_2 = registerBlock("concrete_2", () -> new Block(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_STAIRS = registerBlock("concrete_2_stairs",
      () -> new StairBlock(() -> CONCRETE_2.get().m_49966_(), baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_SLAB = registerBlock("concrete_2_slab", () -> new SlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_WALL = registerBlock("concrete_2_wall", () -> new WallBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_VERTICAL_SLAB = registerBlock("concrete_2_vertical_slab",
      () -> new VerticalSlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_VERTICAL_HALF_SLAB = registerBlock("concrete_2_vertical_half_slab",
      () -> new VerticalHalfSlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_HORIZONTAL_HALF_SLAB = registerBlock("concrete_2_horizontal_half_slab",
      () -> new HorizontalHalfSlabBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_NUB = registerBlock("concrete_2_nub", () -> new NubBlock(baseConcreteProperties()));
  public static final RegistryObject<Block> CONCRETE_2_PIPE = registerBlock("concrete_2_pipe", () -> new ConcretePipeBlock(baseConcreteProperties()));
  /**
   * Uses baseRoughBunkerFloorProperties, whose chain currently matches baseConcreteProperties
   * value for value, so these blocks get the same settings as the concrete families.
   */
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR =
      registerBlock("rough_bunker_floor", () -> new Block(baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_STAIRS = registerBlock("rough_bunker_floor_stairs",
      () -> new StairBlock(() -> ROUGH_BUNKER_FLOOR.get().m_49966_(), baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_SLAB =
      registerBlock("rough_bunker_floor_slab", () -> new SlabBlock(baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_WALL =
      registerBlock("rough_bunker_floor_wall", () -> new WallBlock(baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_VERTICAL_SLAB = registerBlock("rough_bunker_floor_vertical_slab",
      () -> new VerticalSlabBlock(baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_VERTICAL_HALF_SLAB = registerBlock("rough_bunker_floor_vertical_half_slab",
      () -> new VerticalHalfSlabBlock(baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_HORIZONTAL_HALF_SLAB = registerBlock("rough_bunker_floor_horizontal_half_slab",
      () -> new HorizontalHalfSlabBlock(baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_NUB =
      registerBlock("rough_bunker_floor_nub", () -> new NubBlock(baseRoughBunkerFloorProperties()));
  public static final RegistryObject<Block> ROUGH_BUNKER_FLOOR_PIPE =
      registerBlock("rough_bunker_floor_pipe", () -> new ConcretePipeBlock(baseRoughBunkerFloorProperties()));
  /**
   * Of the four loose families, only this one uses a different map colour, strength pair (2.5,
   * 8.0) and sound type, all taken from baseBunkerMetalWallProperties.
   */
  public static final RegistryObject<Block> BUNKER_METAL_WALL =
      registerBlock("bunker_metal_wall", () -> new Block(baseBunkerMetalWallProperties()));
  public static final RegistryObject<Block> BUNKER_METAL_WALL_STAIRS = registerBlock("bunker_metal_wall_stairs",
      () -> new StairBlock(() -> BUNKER_METAL_WALL.get().m_49966_(), baseBunkerMetalWallProperties()));
  public static final RegistryObject<Block> BUNKER_METAL_WALL_SLAB =
      registerBlock("bunker_metal_wall_slab", () -> new SlabBlock(baseBunkerMetalWallProperties()));
  /**
   * The doubled name is the wall shape of the bunker_metal_wall family. It follows the
   * base-name-plus-_wall rule used by every family.
   */
  public static final RegistryObject<Block> BUNKER_METAL_WALL_WALL =
      registerBlock("bunker_metal_wall_wall", () -> new WallBlock(baseBunkerMetalWallProperties()));
  public static final RegistryObject<Block> BUNKER_METAL_WALL_VERTICAL_SLAB = registerBlock("bunker_metal_wall_vertical_slab",
      () -> new VerticalSlabBlock(baseBunkerMetalWallProperties()));
  public static final RegistryObject<Block> BUNKER_METAL_WALL_VERTICAL_HALF_SLAB = registerBlock("bunker_metal_wall_vertical_half_slab",
      () -> new VerticalHalfSlabBlock(baseBunkerMetalWallProperties()));
  public static final RegistryObject<Block> BUNKER_METAL_WALL_HORIZONTAL_HALF_SLAB = registerBlock("bunker_metal_wall_horizontal_half_slab",
      () -> new HorizontalHalfSlabBlock(baseBunkerMetalWallProperties()));
  public static final RegistryObject<Block> BUNKER_METAL_WALL_NUB =
      registerBlock("bunker_metal_wall_nub", () -> new NubBlock(baseBunkerMetalWallProperties()));
  public static final RegistryObject<Block> BUNKER_METAL_WALL_PIPE =
      registerBlock("bunker_metal_wall_pipe", () -> new ConcretePipeBlock(baseBunkerMetalWallProperties()));

  /**
   * Each call registers nine blocks: baseName itself, then baseName with the eight shape suffixes,
   * from concrete and concrete_stairs through concrete_pipe for this set. All share the
   * radstructures namespace, so a new set name must not produce an id that is already in use.
   */
  public static final FusionBlockSet CONCRETE_SET = registerFusionSet("concrete");
  public static final FusionBlockSet CONCRETE_TILES_SET = registerFusionSet("concrete_tiles");
  public static final FusionBlockSet LARGE_CONCRETE_TILES_SET = registerFusionSet("large_concrete_tiles");
  public static final FusionBlockSet SMALL_CONCRETE_TILES_SET = registerFusionSet("small_concrete_tiles");
  public static final FusionBlockSet CHECKERED_CONCRETE_TILES_SET = registerFusionSet("checkered_concrete_tiles");
  public static final FusionBlockSet GRIMY_TILES_SET = registerFusionSet("grimy_tiles");
  /**
   * An immutable list of the six sets in declaration order, giving 54 blocks through all(). A new
   * registerFusionSet field is left out of this list unless it is added here.
   */
  public static final List<FusionBlockSet> PORTED_FUSION_SETS = List.of(
      CONCRETE_SET,
      CONCRETE_TILES_SET,
      LARGE_CONCRETE_TILES_SET,
      SMALL_CONCRETE_TILES_SET,
      CHECKERED_CONCRETE_TILES_SET,
      GRIMY_TILES_SET);
  /**
   * Filled by the static block with one ConcreteVariant per DyeColor. As an EnumMap, it iterates
   * in DyeColor declaration order.
   */
  public static final Map<DyeColor, ConcreteVariant> DYED_CONCRETE = new EnumMap<>(DyeColor.class);
  /**
   * Assigned only in the static block below, which Java allows for a final static field with no
   * initializer.
   */
  public static final Map<DyeColor, WoolVariant> DYED_WOOL;

  static {
    // Static initializers run in textual order, so this loop runs after every field above. Each
    // color adds three entries to BLOCKS: stairs, slab and wall.
    for (DyeColor color : DyeColor.values()) {
      DYED_CONCRETE.put(color, registerDyedConcreteVariant(color));
    }

    DYED_WOOL = new EnumMap<>(DyeColor.class);
    for (DyeColor color : DyeColor.values()) {
      // The switch names every DyeColor constant and has no default, so it compiles only while
      // each constant is covered. Each color maps to a different vanilla Blocks field.
      Block base = switch (color) {
        case WHITE -> Blocks.f_50041_;
        case ORANGE -> Blocks.f_50042_;
        case MAGENTA -> Blocks.f_50096_;
        case LIGHT_BLUE -> Blocks.f_50097_;
        case YELLOW -> Blocks.f_50098_;
        case LIME -> Blocks.f_50099_;
        case PINK -> Blocks.f_50100_;
        case GRAY -> Blocks.f_50101_;
        case LIGHT_GRAY -> Blocks.f_50102_;
        case CYAN -> Blocks.f_50103_;
        case PURPLE -> Blocks.f_50104_;
        case BLUE -> Blocks.f_50105_;
        case BROWN -> Blocks.f_50106_;
        case GREEN -> Blocks.f_50107_;
        case RED -> Blocks.f_50108_;
        case BLACK -> Blocks.f_50109_;
      };
      // Ids are the color's m_41065_() string plus _wool, followed by _stairs or _slab. The
      // suppliers capture base and pass it unchanged to the wool block constructors.
      String name = color.m_41065_() + "_wool";
      DYED_WOOL.put(color, new WoolVariant(
          registerBlock(name + "_stairs", () -> new WoolStairBlock(base)),
          registerBlock(name + "_slab", () -> new WoolSlabBlock(base))));
    }
  }

  private BlockRegistry() {
  }

  /**
   * Calling this static method first initializes the class if needed. So every field and the
   * static block have added their entries before either register is attached. Both registers must
   * be attached for any supplier above to run.
   */
  public static void register(IEventBus modEventBus) {
    BLOCKS.register(modEventBus);
    BLOCK_ENTITIES.register(modEventBus);
  }

  /**
   * Shared by the fog, light shaft, ambience and trigger blocks, so a change here affects all of
   * them at once. It builds a fresh Properties with the given map colour, the pair (-1.0,
   * 3600000.0) for m_60913_, and four predicate lambdas that each return false. Compared with
   * portalBlock, it adds m_60922_ and several other calls.
   */
  private static BlockBehaviour.Properties markerProperties(MapColor mapColor) {
    return BlockBehaviour.Properties.m_284310_()
        .m_284180_(mapColor)
        .m_60913_(-1.0F, 3_600_000.0F)
        .m_60918_(SoundType.f_56743_)
        .m_222994_()
        .m_60910_()
        .m_246721_()
        .m_60955_()
        .m_60922_((state, level, pos, type) -> false)
        .m_60924_((state, level, pos) -> false)
        .m_60960_((state, level, pos) -> false)
        .m_60971_((state, level, pos) -> false);
  }

  /**
   * Every block except STRUCTURE_PREVIEW_GLASS goes through here, so each id gets a block item of
   * the same name from ItemRegistry in the same step. The fields and records hold the returned
   * handle.
   */
  private static RegistryObject<Block> registerBlock(String name, Supplier<Block> supplier) {
    RegistryObject<Block> block = BLOCKS.register(name, supplier);
    ItemRegistry.registerBlockItem(name, block);
    return block;
  }

  /**
   * Map colour, strength pair (1.8, 6.0), sound type and m_60999_ shared by the CONCRETE_1 and
   * CONCRETE_2 families. Each call returns a new chain.
   */
  private static BlockBehaviour.Properties baseConcreteProperties() {
    return BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283947_)
        .m_60913_(1.8F, 6.0F)
        .m_60918_(SoundType.f_56742_)
        .m_60999_();
  }

  /**
   * Builds every portal block with one fixed Properties chain: a per-state function returning 11
   * for every state and three false predicates. Only the PortalEffect differs between the twelve
   * portals.
   */
  private static ShaderPortalBlock portalBlock(PortalEffect effect) {
    return new ShaderPortalBlock(
        BlockBehaviour.Properties.m_284310_()
            .m_284180_(MapColor.f_283889_)
            .m_60978_(0.5F)
            .m_246721_()
            .m_60955_()
            .m_60953_((state) -> 11)
            .m_60918_(SoundType.f_56744_)
            .m_60924_((state, level, pos) -> false)
            .m_60960_((state, level, pos) -> false)
            .m_60971_((state, level, pos) -> false),
        effect);
  }

  /**
   * Makes the same calls with the same values as baseConcreteProperties. Editing either method
   * changes only its own family.
   */
  private static BlockBehaviour.Properties baseRoughBunkerFloorProperties() {
    return BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283947_)
        .m_60913_(1.8F, 6.0F)
        .m_60918_(SoundType.f_56742_)
        .m_60999_();
  }

  /**
   * Registers the base block first and captures its handle, so the stair supplier can call
   * block.get() lazily. The other eight shapes follow with the suffixes _stairs, _slab, _wall,
   * _vertical_slab, _vertical_half_slab, _horizontal_half_slab, _nub and _pipe. For grimy_tiles
   * the ids run from grimy_tiles and grimy_tiles_stairs to grimy_tiles_pipe. Every shape copies
   * concreteProperties, not the base block's Properties. Argument order must match the
   * FusionBlockSet components.
   */
  private static FusionBlockSet registerFusionSet(String baseName) {
    RegistryObject<Block> block = registerBlock(baseName, () -> new Block(concreteProperties()));
    return new FusionBlockSet(baseName, block,
        registerBlock(baseName + "_stairs", () -> new StairBlock(() -> block.get().m_49966_(), concreteProperties())),
        registerBlock(baseName + "_slab", () -> new SlabBlock(concreteProperties())),
        registerBlock(baseName + "_wall", () -> new WallBlock(concreteProperties())),
        registerBlock(baseName + "_vertical_slab", () -> new VerticalSlabBlock(concreteProperties())),
        registerBlock(baseName + "_vertical_half_slab", () -> new VerticalHalfSlabBlock(concreteProperties())),
        registerBlock(baseName + "_horizontal_half_slab", () -> new HorizontalHalfSlabBlock(concreteProperties())),
        registerBlock(baseName + "_nub", () -> new NubBlock(concreteProperties())),
        registerBlock(baseName + "_pipe", () -> new ConcretePipeBlock(concreteProperties())));
  }

  /**
   * The base here is an existing vanilla block, so the method reference base::m_49966_ is bound at
   * once, and every shape copies base's properties. Only stairs, slab and wall are added. Ids are
   * the m_41065_() string plus _concrete plus the suffix.
   */
  private static ConcreteVariant registerDyedConcreteVariant(DyeColor color) {
    Block base = vanillaConcreteFor(color);
    String name = color.m_41065_() + "_concrete";
    RegistryObject<Block> stairs = registerBlock(name + "_stairs", () -> new StairBlock(base::m_49966_, BlockBehaviour.Properties.m_60926_(base)));
    RegistryObject<Block> slab = registerBlock(name + "_slab", () -> new SlabBlock(BlockBehaviour.Properties.m_60926_(base)));
    RegistryObject<Block> wall = registerBlock(name + "_wall", () -> new WallBlock(BlockBehaviour.Properties.m_60926_(base)));
    return new ConcreteVariant(stairs, slab, wall);
  }

  /**
   * An exhaustive switch with no default, returning one vanilla Blocks field per DyeColor
   * constant.
   */
  private static Block vanillaConcreteFor(DyeColor color) {
    return switch (color) {
      case WHITE -> Blocks.f_50542_;
      case ORANGE -> Blocks.f_50543_;
      case MAGENTA -> Blocks.f_50544_;
      case LIGHT_BLUE -> Blocks.f_50545_;
      case YELLOW -> Blocks.f_50494_;
      case LIME -> Blocks.f_50495_;
      case PINK -> Blocks.f_50496_;
      case GRAY -> Blocks.f_50497_;
      case LIGHT_GRAY -> Blocks.f_50498_;
      case CYAN -> Blocks.f_50499_;
      case PURPLE -> Blocks.f_50500_;
      case BLUE -> Blocks.f_50501_;
      case BROWN -> Blocks.f_50502_;
      case GREEN -> Blocks.f_50503_;
      case RED -> Blocks.f_50504_;
      case BLACK -> Blocks.f_50505_;
    };
  }

  /**
   * Copies Blocks.f_50497_, the block that vanillaConcreteFor returns for GRAY, so every fusion
   * set shape takes that block's properties.
   */
  private static BlockBehaviour.Properties concreteProperties() {
    return BlockBehaviour.Properties.m_60926_(Blocks.f_50497_);
  }

  /**
   * The same call chain as the concrete property methods, but with the metal family's own map
   * colour, strength pair and sound type.
   */
  private static BlockBehaviour.Properties baseBunkerMetalWallProperties() {
    return BlockBehaviour.Properties.m_284310_()
        .m_284180_(MapColor.f_283906_)
        .m_60913_(2.5F, 8.0F)
        .m_60918_(SoundType.f_154663_)
        .m_60999_();
  }

  /**
   * Handles for the three dyed concrete shapes of one color, as stored in DYED_CONCRETE.
   */
  public record ConcreteVariant(RegistryObject<Block> stairs, RegistryObject<Block> slab, RegistryObject<Block> wall) {
  }

  /**
   * Stair and slab handles for one wool color, as stored in DYED_WOOL.
   */
  public record WoolVariant(RegistryObject<Block> stairs, RegistryObject<Block> slab) {
  }

  /**
   * Groups the nine handles that registerFusionSet creates for one base name. Components follow
   * the order of that method's registerBlock calls, and baseName keeps the prefix used for every
   * id.
   */
  public record FusionBlockSet(
      String baseName,
      RegistryObject<Block> block,
      RegistryObject<Block> stairs,
      RegistryObject<Block> slab,
      RegistryObject<Block> wall,
      RegistryObject<Block> verticalSlab,
      RegistryObject<Block> verticalHalfSlab,
      RegistryObject<Block> horizontalHalfSlab,
      RegistryObject<Block> nub,
      RegistryObject<Block> pipe) {
    /**
     * Returns the nine handles in component order in an immutable list, from block first to pipe
     * last.
     */
    public List<RegistryObject<Block>> all() {
      return List.of(block, stairs, slab, wall, verticalSlab, verticalHalfSlab, horizontalHalfSlab, nub, pipe);
    }
  }
}
