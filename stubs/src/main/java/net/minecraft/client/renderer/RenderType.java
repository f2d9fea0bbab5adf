// Stand-in for Minecraft's RenderType: a named layout plus setup/clear state; composite types keep their shards as data.
package net.minecraft.client.renderer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

public abstract class RenderType extends RenderStateShard {
    /**
     * Vanilla's translucent type also sets the mipmapped block atlas as its texture and a
     * translucent output target; with no texture shard here, drawing it leaves texture slot 0 as
     * it was.
     */
    private static final RenderType TRANSLUCENT = m_173215_("translucent", DefaultVertexFormat.f_85811_,
            VertexFormat.Mode.QUADS, 2097152, true, true, CompositeState.m_110628_()
                    .m_173292_(f_173068_)
                    .m_110685_(f_110139_)
                    .m_110671_(f_110152_)
                    .m_110691_(true));
    /**
     * Vanilla gives lines its core lines shader, a line width and a view-offset layering; here the
     * shader shard is an empty one whose setup sets a null shader, and no layering or line width
     * is set.
     */
    private static final RenderType LINES = m_173215_("lines", DefaultVertexFormat.f_166851_,
            VertexFormat.Mode.LINES, 256, false, false, CompositeState.m_110628_()
                    .m_173292_(new ShaderStateShard())
                    .m_110685_(f_110139_)
                    .m_110687_(f_110114_)
                    .m_110661_(f_110110_)
                    .m_110691_(false));

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final boolean affectsCrumbling;
    private final boolean sortOnUpload;

    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                      boolean affectsCrumbling, boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        super(name, setupState, clearState);
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.affectsCrumbling = affectsCrumbling;
        this.sortOnUpload = sortOnUpload;
    }

    /** translucent */
    public static RenderType m_110466_() {
        return TRANSLUCENT;
    }

    /** lines */
    public static RenderType m_110504_() {
        return LINES;
    }

    /** create */
    public static RenderType m_173215_(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                                       boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new CompositeRenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public String name() {
        return name;
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    public int bufferSize() {
        return bufferSize;
    }

    public boolean affectsCrumbling() {
        return affectsCrumbling;
    }

    public boolean sortOnUpload() {
        return sortOnUpload;
    }

    /** The composite state of a type made by create(), or null for a type built from two runnables. */
    public CompositeState state() {
        return null;
    }

    private static final class CompositeRenderType extends RenderType {
        private final CompositeState state;

        CompositeRenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize,
                            boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
            super(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload,
                    () -> state.shards.forEach(RenderStateShard::m_110185_),
                    () -> state.shards.forEach(RenderStateShard::m_110188_));
            this.state = state;
        }

        @Override
        public CompositeState state() {
            return state;
        }

        @Override
        public String toString() {
            return "RenderType[" + name + ":" + state + "]";
        }
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;
        private final boolean outline;

        private CompositeState(List<RenderStateShard> shards, boolean outline) {
            this.shards = Collections.unmodifiableList(shards);
            this.outline = outline;
        }

        /** builder */
        public static CompositeStateBuilder m_110628_() {
            return new CompositeStateBuilder();
        }

        /** The shards set on the builder, in vanilla's setup order. */
        public List<RenderStateShard> shards() {
            return shards;
        }

        public boolean outline() {
            return outline;
        }

        @Override
        public String toString() {
            return "CompositeState" + shards + (outline ? " outline" : "");
        }

        public static final class CompositeStateBuilder {
            private RenderStateShard texture;
            private RenderStateShard shader;
            private RenderStateShard transparency;
            private RenderStateShard depthTest;
            private RenderStateShard cull;
            private RenderStateShard lightmap;
            private RenderStateShard layering;
            private RenderStateShard texturing;
            private RenderStateShard writeMask;

            CompositeStateBuilder() {
            }

            /** setTextureState */
            public CompositeStateBuilder m_173290_(TextureStateShard shard) {
                texture = shard;
                return this;
            }

            /** setShaderState */
            public CompositeStateBuilder m_173292_(ShaderStateShard shard) {
                shader = shard;
                return this;
            }

            /** setTransparencyState */
            public CompositeStateBuilder m_110685_(TransparencyStateShard shard) {
                transparency = shard;
                return this;
            }

            /** setDepthTestState */
            public CompositeStateBuilder m_110663_(DepthTestStateShard shard) {
                depthTest = shard;
                return this;
            }

            /** setCullState */
            public CompositeStateBuilder m_110661_(CullStateShard shard) {
                cull = shard;
                return this;
            }

            /** setLightmapState */
            public CompositeStateBuilder m_110671_(LightmapStateShard shard) {
                lightmap = shard;
                return this;
            }

            /** setLayeringState */
            public CompositeStateBuilder m_110669_(LayeringStateShard shard) {
                layering = shard;
                return this;
            }

            /** setTexturingState */
            public CompositeStateBuilder m_110683_(TexturingStateShard shard) {
                texturing = shard;
                return this;
            }

            /** setWriteMaskState */
            public CompositeStateBuilder m_110687_(WriteMaskStateShard shard) {
                writeMask = shard;
                return this;
            }

            /** createCompositeState(affectsOutline) */
            public CompositeState m_110691_(boolean outline) {
                // Slots never set are left out, whereas vanilla's builder starts each slot at a
                // default shard (no transparency, less-or-equal depth test, culling, no lightmap,
                // colour and depth writes and others), so here those defaults are never set up or
                // cleared; vanilla also has overlay, output target and line slots, which this stub
                // does not keep.
                List<RenderStateShard> shards = new ArrayList<>();
                for (RenderStateShard shard : new RenderStateShard[] {
                        texture, shader, transparency, depthTest, cull, lightmap, layering, texturing, writeMask}) {
                    if (shard != null) {
                        shards.add(shard);
                    }
                }
                return new CompositeState(shards, outline);
            }
        }
    }
}
