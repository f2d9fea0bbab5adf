// Stand-in for Minecraft's RenderStateShard: named setup/clear steps, with the shard constants this mod uses.
package net.minecraft.client.renderer;

import java.util.Optional;
import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

public abstract class RenderStateShard {
    /** RENDERTYPE_TRANSLUCENT_SHADER: a vanilla core shader, which the stand-in never loads. */
    protected static final ShaderStateShard f_173068_ = new ShaderStateShard();
    /** NO_TRANSPARENCY */
    protected static final TransparencyStateShard f_110134_ = new TransparencyStateShard("no_transparency",
            RenderSystem::disableBlend, () -> { });
    /** LIGHTNING_TRANSPARENCY (additive) */
    protected static final TransparencyStateShard f_110136_ = new TransparencyStateShard("lightning_transparency",
            RenderSystem::enableBlend, RenderStateShard::defaultBlend);
    /** TRANSLUCENT_TRANSPARENCY */
    protected static final TransparencyStateShard f_110139_ = new TransparencyStateShard("translucent_transparency",
            RenderStateShard::defaultBlend, RenderStateShard::defaultBlend);
    /** LEQUAL_DEPTH_TEST */
    protected static final DepthTestStateShard f_110113_ = new DepthTestStateShard("<=", 515);
    /** NO_CULL */
    protected static final CullStateShard f_110110_ = new CullStateShard(false);
    /** CULL */
    protected static final CullStateShard f_110158_ = new CullStateShard(true);
    /** LIGHTMAP */
    protected static final LightmapStateShard f_110152_ = new LightmapStateShard(true);
    /** COLOR_DEPTH_WRITE */
    protected static final WriteMaskStateShard f_110114_ = new WriteMaskStateShard(true, true);
    /** COLOR_WRITE */
    protected static final WriteMaskStateShard f_110115_ = new WriteMaskStateShard(true, false);
    /** POLYGON_OFFSET_LAYERING: a depth offset only, which has nothing to keep here. */
    protected static final LayeringStateShard f_110118_ = new LayeringStateShard("polygon_offset_layering",
            () -> { }, () -> { });

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    /** setupRenderState */
    public void m_110185_() {
        setupState.run();
    }

    /** clearRenderState */
    public void m_110188_() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    private static void defaultBlend() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    public static class ShaderStateShard extends RenderStateShard {
        private final Optional<Supplier<ShaderInstance>> shader;

        public ShaderStateShard(Supplier<ShaderInstance> shader) {
            super("shader", () -> RenderSystem.setShader(shader), () -> { });
            this.shader = Optional.of(shader);
        }

        public ShaderStateShard() {
            super("shader", () -> RenderSystem.setShader(() -> null), () -> { });
            this.shader = Optional.empty();
        }

        public Optional<Supplier<ShaderInstance>> shader() {
            return shader;
        }

        @Override
        public String toString() {
            return name + "[" + shader.map(Supplier::get).map(String::valueOf).orElse("no shader") + "]";
        }
    }

    public static class TextureStateShard extends RenderStateShard {
        private final ResourceLocation texture;
        private final boolean blur;
        private final boolean mipmap;

        public TextureStateShard(ResourceLocation texture, boolean blur, boolean mipmap) {
            // The blur and mipmap flags only feed the getters and toString here; vanilla's setup
            // also applies them as the bound texture's filter through the texture manager before
            // setting texture slot 0.
            super("texture", () -> RenderSystem.setShaderTexture(0, texture), () -> { });
            this.texture = texture;
            this.blur = blur;
            this.mipmap = mipmap;
        }

        public ResourceLocation texture() {
            return texture;
        }

        public boolean blur() {
            return blur;
        }

        public boolean mipmap() {
            return mipmap;
        }

        @Override
        public String toString() {
            return name + "[" + texture + "(blur=" + blur + ", mipmap=" + mipmap + ")]";
        }
    }

    public static class TexturingStateShard extends RenderStateShard {
        public TexturingStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }

    public static class TransparencyStateShard extends RenderStateShard {
        public TransparencyStateShard(String name, Runnable setupState, Runnable clearState) {
            // Every transparency shard here runs its given clear step and then disables blending,
            // while vanilla runs only the given step; and the lightning shard's setup here only
            // enables blending, where vanilla also switches to an additive blend function (source
            // alpha, one).
            super(name, setupState, () -> {
                clearState.run();
                RenderSystem.disableBlend();
            });
        }
    }

    public static class DepthTestStateShard extends RenderStateShard {
        public DepthTestStateShard(String function, int depthFunc) {
            // Vanilla skips both steps for the always-pass function (519); here the depth test is
            // enabled and later disabled for any function, 519 included.
            super("depth_test[" + function + "]", () -> {
                RenderSystem.enableDepthTest();
                RenderSystem.depthFunc(depthFunc);
            }, () -> {
                RenderSystem.disableDepthTest();
                RenderSystem.depthFunc(515);
            });
        }
    }

    public static class CullStateShard extends RenderStateShard {
        public CullStateShard(boolean cull) {
            super("cull[" + cull + "]", () -> {
                if (!cull) {
                    RenderSystem.disableCull();
                }
            }, () -> {
                if (!cull) {
                    RenderSystem.enableCull();
                }
            });
        }
    }

    public static class LightmapStateShard extends RenderStateShard {
        public LightmapStateShard(boolean lightmap) {
            super("lightmap[" + lightmap + "]", () -> {
                if (lightmap) {
                    Minecraft.m_91087_().f_91063_.m_109154_().m_109896_();
                }
            }, () -> {
                if (lightmap) {
                    Minecraft.m_91087_().f_91063_.m_109154_().m_109891_();
                }
            });
        }
    }

    public static class WriteMaskStateShard extends RenderStateShard {
        public WriteMaskStateShard(boolean writeColor, boolean writeDepth) {
            super("write_mask_state[color=" + writeColor + ", depth=" + writeDepth + "]", () -> {
                if (!writeDepth) {
                    RenderSystem.depthMask(false);
                }
                if (!writeColor) {
                    RenderSystem.colorMask(false, false, false, false);
                }
            }, () -> {
                RenderSystem.depthMask(true);
                RenderSystem.colorMask(true, true, true, true);
            });
        }
    }

    public static class LayeringStateShard extends RenderStateShard {
        public LayeringStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}
