/*
 * Constructing a ClientRegistration loads the en_us translations, then posts each registration
 * event on the mod bus in turn and keeps what the handlers registered. post builds the single
 * instance and caches it in posted; get and print only read that cache and give null or nothing
 * before it exists. For each particle type, sprites reads the type's description, and open reads
 * each texture it names. Any failure there surfaces as an IllegalStateException that aborts
 * construction.
 */
package org.bridatro.radstructures.example;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.texture.SpriteContents;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * The client's registration events, posted on the mod bus after the setup events as the client
 * does, and what they registered: the shaders (read from the mod's assets), the block entity
 * renderers (built, as the client builds them on a resource reload), the particle providers (their
 * sprite sets filled from assets/NS/particles/ID.json), the key mappings and the block colours.
 */
public final class ClientRegistration {
    /**
     * Every particle sprite built in sprites names this atlas location.
     */
    private static final ResourceLocation PARTICLE_ATLAS = new ResourceLocation("minecraft", "textures/atlas/particles.png");
    /**
     * Set only by post, under the class lock. If the constructor throws, it stays null and a later
     * post tries again.
     */
    private static ClientRegistration posted;

    public final List<ShaderInstance> shaders;
    /**
     * LinkedHashMap keeps the order in which handlers registered, and print lists entries in that
     * order.
     */
    public final Map<BlockEntityType<?>, BlockEntityRenderer<?>> blockEntityRenderers = new LinkedHashMap<>();
    public final Map<ParticleType<?>, List<TextureAtlasSprite>> particleSprites = new LinkedHashMap<>();
    public final List<KeyMapping> keyMappings;
    public final Map<Block, BlockColor> blockColors;

    private ClientRegistration(IEventBus modBus, ResourceManager assets) {
        Minecraft minecraft = Minecraft.m_91087_();
        // The language the client shows: every namespace's lang/en_us.json.
        for (Resource lang : assets.m_214159_("lang", id -> id.m_135815_().equals("lang/en_us.json")).values()) {
            try (Reader reader = new InputStreamReader(lang.m_215507_(), StandardCharsets.UTF_8)) {
                // Every value must be a JSON string; getAsString on an object or array throws and
                // aborts construction.
                JsonParser.parseReader(reader).getAsJsonObject().entrySet()
                        .forEach(entry -> MutableComponent.TRANSLATIONS.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException e) {
                // The constructor declares no checked exceptions, so read failures leave as
                // UncheckedIOException.
                throw new UncheckedIOException(e);
            }
        }
        RegisterShadersEvent shaderEvent = new RegisterShadersEvent(assets);
        modBus.post(shaderEvent);
        shaders = shaderEvent.shaders();

        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(renderers);
        for (var entry : renderers.blockEntityRenderers().entrySet()) {
            BlockEntityRendererProvider<?> provider = entry.getValue();
            // Each provider is called once with a fresh Context, giving one renderer instance per
            // block entity type.
            blockEntityRenderers.put(entry.getKey(), provider.m_173570_(new BlockEntityRendererProvider.Context()));
        }

        modBus.post(new RegisterParticleProvidersEvent(minecraft.f_91061_));
        for (ParticleType<?> type : minecraft.f_91061_.providers().keySet()) {
            ParticleEngine.MutableSpriteSet sprites = minecraft.f_91061_.spriteSet(type);
            // Types with no sprite set get no entry in particleSprites and are absent from print.
            if (sprites == null) continue;
            // A missing description or texture throws IllegalStateException here, ending
            // construction before key mappings and colours are registered.
            List<TextureAtlasSprite> loaded = sprites(assets, BuiltInRegistries.f_257034_.m_7981_(type));
            sprites.rebuild(loaded);
            particleSprites.put(type, loaded);
        }

        // Counting first lets the subList below take only the mappings the handlers appended: with
        // 10 before and 12 after, indices 10 and 11.
        int keysBefore = minecraft.f_91066_.keyMappings.size();
        modBus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        keyMappings = List.copyOf(minecraft.f_91066_.keyMappings.subList(keysBefore, minecraft.f_91066_.keyMappings.size()));

        RegisterColorHandlersEvent.Block colors = new RegisterColorHandlersEvent.Block();
        modBus.post(colors);
        blockColors = colors.blockColors();
    }

    /** Posts the client registration events once, with the mod's assets under resourceRoot (a folder or a jar). */
    static synchronized void post(IEventBus modBus, Path resourceRoot) {
        // Later calls are ignored whatever their arguments, so the first bus and resource root
        // win.
        if (posted == null) posted = new ClientRegistration(modBus, assets(resourceRoot));
    }

    /** What the client registered at start (null before the mod is loaded). */
    public static ClientRegistration get() {
        return posted;
    }

    /** Prints one line per kind of client registration, with the ids. */
    static void print(PrintStream out) {
        // Before post has succeeded there is nothing to print.
        if (posted == null) return;
        out.println("Client shaders: " + posted.shaders.size() + " "
                + posted.shaders.stream().map(ShaderInstance::getName).collect(Collectors.joining(", ")));
        out.println("Client block entity renderers: " + posted.blockEntityRenderers.size() + " "
                + posted.blockEntityRenderers.entrySet().stream()
                        .map(e -> BuiltInRegistries.registry(Registries.f_256922_).m_7981_(e.getKey()) + " ("
                                + e.getValue().getClass().getSimpleName() + ")")
                        .collect(Collectors.joining(", ")));
        out.println("Client particle providers: " + posted.particleSprites.size() + " "
                + posted.particleSprites.entrySet().stream()
                        .map(e -> BuiltInRegistries.f_257034_.m_7981_(e.getKey()) + " (" + e.getValue().size() + " sprite(s))")
                        .collect(Collectors.joining(", ")));
        out.println("Client key mappings: " + posted.keyMappings.size() + " "
                + posted.keyMappings.stream().map(KeyMapping::getName).collect(Collectors.joining(", ")));
        out.println("Client block colours: " + posted.blockColors.size() + " "
                + posted.blockColors.keySet().stream()
                        .map(block -> String.valueOf(BuiltInRegistries.registry(Registries.f_256747_).m_7981_(block)))
                        .collect(Collectors.joining(", ")));
    }

    /** The mod's assets as the client's resource manager reads them. */
    private static ResourceManager assets(Path resourceRoot) {
        // Only the assets side of the single given pack is read.
        return new MultiPackResourceManager("assets", List.of(resourceRoot));
    }

    /**
     * The sprites a particle's description (particles/ID.json, {"textures": [...]}) names, each
     * read from textures/particle/NAME.png; a missing description or texture fails, as in the game.
     */
    private static List<TextureAtlasSprite> sprites(ResourceManager assets, ResourceLocation particle) {
        // A particle example:spark is described by example:particles/spark.json.
        ResourceLocation description = ResourceLocation.fromNamespaceAndPath(particle.m_135827_(),
                "particles/" + particle.m_135815_() + ".json");
        List<TextureAtlasSprite> sprites = new ArrayList<>();
        try (InputStream in = open(assets, description)) {
            for (JsonElement texture : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8))
                    .getAsJsonObject().getAsJsonArray("textures")) {
                // A texture name without a namespace gets minecraft's. example:spark_0 resolves to
                // example:textures/particle/spark_0.png.
                ResourceLocation name = new ResourceLocation(texture.getAsString());
                ResourceLocation file = ResourceLocation.fromNamespaceAndPath(name.m_135827_(),
                        "textures/particle/" + name.m_135815_() + ".png");
                BufferedImage image;
                try (InputStream png = open(assets, file)) {
                    // ImageIO.read returns null when no reader recognises the data, which the next
                    // line turns into an error.
                    image = ImageIO.read(png);
                }
                if (image == null) throw new IOException("Not a PNG image: " + file);
                // The sprite's size is taken from the image itself.
                SpriteContents contents = new SpriteContents(name, image.getWidth(), image.getHeight());
                sprites.add(new TextureAtlasSprite(PARTICLE_ATLAS, contents, 256, 256, 0, 0));
            }
        } catch (IOException | RuntimeException e) {
            // RuntimeException is caught too: a missing textures array or a non-string entry fails
            // here with the particle's id in the message.
            throw new IllegalStateException("Could not load the textures of particle " + particle + ": " + e.getMessage(), e);
        }
        // Sprites follow the order of the textures array.
        return sprites;
    }

    private static InputStream open(ResourceManager assets, ResourceLocation location) throws IOException {
        // A missing resource becomes an IOException, so it reaches the same catch in sprites as a
        // read failure.
        Resource resource = assets.m_213713_(location).orElseThrow(() -> new IOException("Missing " + location));
        // The caller owns the returned stream and closes it through try-with-resources.
        return resource.m_215507_();
    }
}
