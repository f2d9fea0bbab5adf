// Stand-in for Minecraft's DefaultVertexFormat: the layouts this mod names.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** BLOCK */
    public static final VertexFormat f_85811_ = new VertexFormat("Position", "Color", "UV0", "UV2", "Normal");
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("Position");
    /** POSITION_TEX_COLOR */
    public static final VertexFormat f_85819_ = new VertexFormat("Position", "UV0", "Color");
    /** POSITION_COLOR_TEX_LIGHTMAP */
    public static final VertexFormat f_85820_ = new VertexFormat("Position", "Color", "UV0", "UV2");
    /** POSITION_COLOR_NORMAL (the lines render type's layout) */
    public static final VertexFormat f_166851_ = new VertexFormat("Position", "Color", "Normal");

    private DefaultVertexFormat() {
    }
}
