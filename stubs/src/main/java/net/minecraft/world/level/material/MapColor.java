// Stand-in for Minecraft's MapColor: only the members this mod calls.
package net.minecraft.world.level.material;

/** A map colour: its palette index and RGB value. */
public class MapColor {
    public static final MapColor f_283808_ = new MapColor(0, 0x000000);  // NONE
    public static final MapColor f_283828_ = new MapColor(5, 0xA0A0FF);  // ICE
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);  // METAL
    public static final MapColor f_283947_ = new MapColor(11, 0x707070); // STONE
    public static final MapColor f_283750_ = new MapColor(15, 0xD87F33); // COLOR_ORANGE
    public static final MapColor f_283931_ = new MapColor(16, 0xB24CD8); // COLOR_MAGENTA
    public static final MapColor f_283869_ = new MapColor(17, 0x6699D8); // COLOR_LIGHT_BLUE
    public static final MapColor f_283832_ = new MapColor(18, 0xE5E533); // COLOR_YELLOW
    public static final MapColor f_283916_ = new MapColor(19, 0x7FCC19); // COLOR_LIGHT_GREEN
    public static final MapColor f_283818_ = new MapColor(21, 0x4C4C4C); // COLOR_GRAY
    public static final MapColor f_283779_ = new MapColor(22, 0x999999); // COLOR_LIGHT_GRAY
    public static final MapColor f_283772_ = new MapColor(23, 0x4C7F99); // COLOR_CYAN
    public static final MapColor f_283889_ = new MapColor(24, 0x7F3FB2); // COLOR_PURPLE
    public static final MapColor f_283743_ = new MapColor(25, 0x334CB2); // COLOR_BLUE
    public static final MapColor f_283774_ = new MapColor(26, 0x664C33); // COLOR_BROWN
    public static final MapColor f_283784_ = new MapColor(27, 0x667F33); // COLOR_GREEN
    public static final MapColor f_283927_ = new MapColor(29, 0x191919); // COLOR_BLACK
    public static final MapColor f_283820_ = new MapColor(35, 0x700200); // NETHER
    public static final MapColor f_283895_ = new MapColor(37, 0x9F5224); // TERRACOTTA_ORANGE

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
