// Stand-in for Minecraft's Blocks: only the members this mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.material.Fluids;

/** The vanilla blocks this mod names, registered as minecraft:<name>. */
public final class Blocks {
    public static final Block f_50016_ = register("air", new AirBlock(Properties.m_284310_().m_280170_().m_60910_().m_222994_().m_60996_()));
    public static final Block f_50752_ = register("bedrock", new Block(Properties.m_284310_().m_60913_(-1.0F, 3600000.0F).m_222994_()));
    public static final Block f_50652_ = register("cobblestone", new Block(Properties.m_284310_().m_60999_().m_60913_(2.0F, 6.0F)));
    public static final Block f_50080_ = register("obsidian", new Block(Properties.m_284310_().m_60999_().m_60913_(50.0F, 1200.0F)));
    public static final Block f_49990_ = register("water", new LiquidBlock(() -> Fluids.f_76193_,
            Properties.m_284310_().m_280170_().m_60910_().m_60978_(100.0F).m_222994_().m_278788_()));
    public static final Block f_49991_ = register("lava", new LiquidBlock(() -> Fluids.f_76195_,
            Properties.m_284310_().m_280170_().m_60910_().m_60977_().m_60978_(100.0F).m_60953_(state -> 15).m_222994_().m_278788_()));
    public static final Block f_50083_ = register("fire", new FireBlock(
            Properties.m_284310_().m_280170_().m_60910_().m_60966_().m_60953_(state -> 15).m_60918_(SoundType.f_56745_)));
    public static final Block f_50041_ = register("white_wool", new Block(wool()));
    public static final Block f_50042_ = register("orange_wool", new Block(wool()));
    public static final Block f_50096_ = register("magenta_wool", new Block(wool()));
    public static final Block f_50097_ = register("light_blue_wool", new Block(wool()));
    public static final Block f_50098_ = register("yellow_wool", new Block(wool()));
    public static final Block f_50099_ = register("lime_wool", new Block(wool()));
    public static final Block f_50100_ = register("pink_wool", new Block(wool()));
    public static final Block f_50101_ = register("gray_wool", new Block(wool()));
    public static final Block f_50102_ = register("light_gray_wool", new Block(wool()));
    public static final Block f_50103_ = register("cyan_wool", new Block(wool()));
    public static final Block f_50104_ = register("purple_wool", new Block(wool()));
    public static final Block f_50105_ = register("blue_wool", new Block(wool()));
    public static final Block f_50106_ = register("brown_wool", new Block(wool()));
    public static final Block f_50107_ = register("green_wool", new Block(wool()));
    public static final Block f_50108_ = register("red_wool", new Block(wool()));
    public static final Block f_50109_ = register("black_wool", new Block(wool()));
    public static final Block f_50542_ = register("white_concrete", new Block(concrete()));
    public static final Block f_50543_ = register("orange_concrete", new Block(concrete()));
    public static final Block f_50544_ = register("magenta_concrete", new Block(concrete()));
    public static final Block f_50545_ = register("light_blue_concrete", new Block(concrete()));
    public static final Block f_50494_ = register("yellow_concrete", new Block(concrete()));
    public static final Block f_50495_ = register("lime_concrete", new Block(concrete()));
    public static final Block f_50496_ = register("pink_concrete", new Block(concrete()));
    public static final Block f_50497_ = register("gray_concrete", new Block(concrete()));
    public static final Block f_50498_ = register("light_gray_concrete", new Block(concrete()));
    public static final Block f_50499_ = register("cyan_concrete", new Block(concrete()));
    public static final Block f_50500_ = register("purple_concrete", new Block(concrete()));
    public static final Block f_50501_ = register("blue_concrete", new Block(concrete()));
    public static final Block f_50502_ = register("brown_concrete", new Block(concrete()));
    public static final Block f_50503_ = register("green_concrete", new Block(concrete()));
    public static final Block f_50504_ = register("red_concrete", new Block(concrete()));
    public static final Block f_50505_ = register("black_concrete", new Block(concrete()));

    static {
        // The fire table filled here holds only the sixteen wools, with ignite odds 30 and burn
        // odds 60, the same values as in Minecraft. Minecraft fills this table in
        // FireBlock.bootStrap with many more blocks, such as planks, logs and leaves. Here every
        // other block gets 0 for both odds, so it is not flammable, and it is filled as soon as
        // this class loads.
        FireBlock fire = (FireBlock) f_50083_;
        for (Block wool : new Block[]{f_50041_, f_50042_, f_50096_, f_50097_, f_50098_, f_50099_, f_50100_, f_50101_, f_50102_, f_50103_, f_50104_, f_50105_, f_50106_, f_50107_, f_50108_, f_50109_}) {
            fire.setFlammable(wool, 30, 60);
        }
    }

    private Blocks() {
    }

    private static Properties wool() {
        return Properties.m_284310_().m_60978_(0.8F).m_60918_(SoundType.f_56745_).m_278183_();
    }

    private static Properties concrete() {
        return Properties.m_284310_().m_60999_().m_60978_(1.8F);
    }

    private static Block register(String name, Block block) {
        return BuiltInRegistries.registry(Registries.f_256747_).register(ResourceLocation.fromNamespaceAndPath("minecraft", name), block);
    }
}
