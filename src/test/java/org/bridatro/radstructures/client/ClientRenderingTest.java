package org.bridatro.radstructures.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.fml.config.ModConfig;

import org.bridatro.radstructures.example.IntegratedGame;
import org.bridatro.radstructures.example.ModLoading;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The rules the client's drawing rests on, with a client config written before the start: the
 * synced fog stack's fade and its uniform packing, lightmap grading, face shade, and the other
 * client settings reaching the code that reads them; the fog and the lightmap the start's frame sets up.
 */
class ClientRenderingTest {
    private static Path gameDir;
    private static ModLoading mod;
    private static IntegratedGame game;
    private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeAll
    static void start() throws Exception {
        gameDir = Files.createTempDirectory("radstructures-rendering");
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/radstructures-client.toml"), String.join("\n",
                "hiddenMarkerLayers = 5", "lightmapGrading = true", "lightmapBlockFalloff = 2.0",
                "lightmapSkyFalloff = 1.0", "lightmapBlockTint = \"FF8000\"", "lightmapSkyTint = \"zzz\"",
                "faceShadeSpread = 2.0", ""));
        mod = ModLoading.load(gameDir, List.of());
        game = IntegratedGame.start(mod, gameDir, new PrintStream(printed, true, StandardCharsets.UTF_8));
    }

    /** Runs console lines and answers what they printed. */
    private static String run(String... lines) {
        printed.reset();
        for (String line : lines) game.run(line);
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void syncedFogLayerFadesInTurnsBackWhenClearedAndPacksIntoTheUniforms() {
        String set = run("/radfog custom create test:a", "/radfog custom edit test:a color 8090a0",
                "/radfog custom edit test:a range 8 64", "/radfog custom edit test:a curve linear",
                "/radfog custom edit test:a opacity 0.9 0.5", "/radfog global set test:a 100");
        // From the first frame of the fade, vanilla fog is pushed out of view.
        assertTrue(set.contains("[fog] near 1000000.0 far 1000001.0, colour 0.75 0.85 1.00"), set);
        assertEquals(FogStack.EMPTY, FogClientState.from());
        float early = FogClientState.interpolatedBlend(1.0F);
        game.run("tick 40");
        float later = FogClientState.interpolatedBlend(1.0F);
        assertTrue(0.0F < early && early < later && later < 1.0F, early + " then " + later);

        RadFogUniformData data = RadFogUniformData.pack(FogClientState.from(), FogClientState.target(), List.of(),
                0.25F, 0.5, 64.0, 0.5);
        int b = RadFogUniformData.LAYERS * RadFogUniformData.STRIDE;
        assertEquals(0, data.countA);
        assertEquals(1, data.countB);
        // curve linear, distance planar, colour 8090a0, range 8..64, (density), opacities 0.9 and 0.5
        assertArrayEquals(new float[] {1, 0, 0x80 / 255F, 0x90 / 255F, 0xA0 / 255F, 8, 64},
                Arrays.copyOfRange(data.layers, b, b + 7), 1e-6F);
        assertArrayEquals(new float[] {0.9F, 0.5F}, Arrays.copyOfRange(data.layers, b + 8, b + 10), 1e-6F);
        // From keeps vanilla fog, the target replaces it: a quarter of the way, three quarters kept.
        assertEquals(0.75F, data.nativeKeep, 1e-6F);
        assertEquals(1.0F, data.active);

        // Cleared part way in, the fade turns back from where it stands instead of queueing a new one.
        game.run("/radfog global clear");
        assertTrue(FogClientState.visible());
        String cleared = run("tick 45");
        assertFalse(FogClientState.visible());
        assertTrue(cleared.contains("[fog] near 0.0 far 192.0, colour 0.75 0.85 1.00"), cleared);
    }

    @Test
    void theFogAtTheCameraTakesTheColourOfTheFluidItIsIn() {
        // Sources at eye height, on pillars then taken away.
        run("hold radstructures:concrete", "use 0 63 2 up", "use 2 63 2 up", "hold radstructures:murky_water_bucket",
                "use 0 64 2 up", "hold radstructures:molten_lava_bucket", "use 2 64 2 up", "hold air",
                "attack 0 64 2", "attack 2 64 2");
        String murky = run("move 0.5 64 2.5");
        assertTrue(murky.contains("[fog] near 0.0 far 192.0, colour 0.12 0.29 0.27"), murky);
        // Molten lava's client extensions give no fog colour, so the sky's comes back.
        String lava = run("move 2.5 64 2.5");
        assertTrue(lava.contains("[fog] near 0.0 far 192.0, colour 0.75 0.85 1.00"), lava);
        run("move 0.5 64 0.5");
    }

    @Test
    void fieldPackingStaysPreciseFarOutAndFlagsAdditiveFields() {
        ResourceLocation id = new ResourceLocation("test", "f");
        List<FogField> fields = new ArrayList<>();
        fields.add(FogField.sphere(id, FogField.Operation.SUBTRACT, new Vec3(30_000_000.5, 70.0, -29_999_999.25),
                24.0F, 6.0F, 0.055F, 0.5F, 0.5F, 0.5F));
        RadFogUniformData clearing = RadFogUniformData.pack(FogStack.EMPTY, FogStack.EMPTY, fields, 1.0F,
                30_000_000.0, 64.0, -30_000_000.0);
        assertArrayEquals(new float[] {0.5F, 6.0F, 0.75F, 0.0F}, Arrays.copyOf(clearing.positions, 4));
        assertEquals(-1.0F, clearing.metadata[1]);
        assertEquals(0.0F, clearing.active, "a purifier alone has nothing to draw");

        for (int i = 0; i < 16; i++) {
            fields.add(FogField.horizontalBand(id, FogField.Operation.ADD, Vec3.f_82478_, 8.0F, 2.0F, 1.0F, 0.1F,
                    1.0F, 0.0F, 0.0F));
        }
        RadFogUniformData adding = RadFogUniformData.pack(FogStack.EMPTY, FogStack.EMPTY, fields, 1.0F, 0, 0, 0);
        assertEquals(RadFogUniformData.FIELDS, adding.fieldCount);
        assertEquals(1.0F, adding.metadata[5]);
        assertEquals(1.0F, adding.active);
    }

    @Test
    void lightmapGradingFollowsTheClientConfig() {
        // The frame's own lightmap is graded each frame: a new block tint shows in the next one.
        String tinted = run("config radstructures-client.toml lightmapBlockTint FF0000",
                "config radstructures-client.toml lightmapBlockTint FF8000");
        assertTrue(tinted.contains("[lightmap] no light 000000, block 15 FF0000, sky 15 9FB4D8\n")
                && tinted.endsWith("[lightmap] no light 000000, block 15 FF8000, sky 15 9FB4D8\n"), tinted);

        LightTexture lightmap = new LightTexture();
        lightmap.m_109881_(0.0F); // LightTextureMixin grades it before the upload
        NativeImage pixels = lightmap.lightPixels();
        // Full block light takes the block tint FF8000; full sky light the sky tint, whose "zzz"
        // was refused so its default 9FB4D8 stands.
        assertRgb(0xFF8000, pixels.m_84985_(15, 0));
        assertRgb(0x9FB4D8, pixels.m_84985_(0, 15));
        assertEquals(0xFF000000, pixels.m_84985_(0, 0), "black stays black, alpha kept");
        // Block level 6/15 with falloff 2: gain 0.4 over vanilla, then the block tint.
        int grey = (int) (LightTexture.m_234316_(null, 6) * 255.0F);
        assertRgb((int) (grey * 0.4F) << 16 | (int) (grey * 0.4F * 128 / 255F) << 8, pixels.m_84985_(6, 0));

        // At full night vision the grade fades out entirely.
        game.localPlayer.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 400, 0, false, false, false));
        lightmap.m_109881_(0.0F);
        assertEquals(0xFF000000 | grey << 16 | grey << 8 | grey, pixels.m_84985_(6, 0));
    }

    @Test
    void faceShadeWidensBySpreadWithAFloorAndAChangeRebuildsTheChunks() throws Exception {
        assertEquals(0.2F, FaceShade.grade(0.6F), 1e-6F);
        assertEquals(0.15F, FaceShade.grade(0.5F), 1e-6F, "the minimum floors a widened shade");

        ModConfig client = mod.configs.stream().filter(c -> c.getType() == ModConfig.Type.CLIENT).findFirst().get();
        Path file = gameDir.resolve("config").resolve(client.getFileName());
        int rebuilds = Minecraft.m_91087_().f_91060_.allChangedCount();
        client.reload();
        assertEquals(rebuilds, Minecraft.m_91087_().f_91060_.allChangedCount(), "unchanged spread, no rebuild");
        Files.writeString(file, Files.readString(file).replace("faceShadeSpread = 2.0", "faceShadeSpread = 1.0"));
        client.reload();
        assertEquals(rebuilds + 1, Minecraft.m_91087_().f_91060_.allChangedCount());
        assertEquals(0.1F, FaceShade.grade(0.1F), 1e-6F, "at spread 1 vanilla passes untouched");
    }

    @Test
    void clientSettingsReachTheirReaders() {
        // hiddenMarkerLayers 5 hides the fog and trigger layers.
        assertFalse(MarkerVisibility.enabled(MarkerVisibility.Layer.FOG));
        assertTrue(MarkerVisibility.enabled(MarkerVisibility.Layer.LIGHTS));
        assertFalse(MarkerVisibility.enabled(MarkerVisibility.Layer.TRIGGERS));
        // Without Iris the post passes run and the light shafts keep their own shader.
        assertFalse(IrisCompat.shaderPackInUse());
        assertTrue(RadStructuresClientConfig.allowFogPostPass() && RadStructuresClientConfig.allowScenePostPass());
        assertFalse(RadStructuresClientConfig.useLightShaftFallback());
        assertEquals(1.5F, RadStructuresClientConfig.softDepthDistance());
    }

    private static void assertRgb(int rgb, int abgr) {
        int r = abgr & 0xFF;
        int g = abgr >> 8 & 0xFF;
        int b = abgr >> 16 & 0xFF;
        String message = String.format("expected %06x, got %02x%02x%02x", rgb, r, g, b);
        assertTrue(Math.abs(r - (rgb >> 16 & 0xFF)) <= 1 && Math.abs(g - (rgb >> 8 & 0xFF)) <= 1
                && Math.abs(b - (rgb & 0xFF)) <= 1, message);
    }
}
