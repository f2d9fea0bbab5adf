/*
 * Loads the mod with "shimmer" in the list of present mods, starts an integrated game that prints
 * into an in-memory buffer, and then checks what ClientRegistration collected during that start:
 * shaders by name, block entity renderers by registry id, particle sprite keys, block colours and
 * key mappings. Collecting is not enough for most checks, so the test also drives the registered
 * pieces. It prepares the material shaders and reads their uniforms back, ticks until a spawned
 * bubble pops, samples the concrete colour at two positions, and runs Shimmer's fragment injection
 * over the liquid shaders.
 */
package org.bridatro.radstructures.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lowdragmc.shimmer.client.shader.ShaderInjection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColor;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;

import org.bridatro.radstructures.block.PortalEffect;
import org.bridatro.radstructures.example.ClientRegistration;
import org.bridatro.radstructures.example.IntegratedGame;
import org.bridatro.radstructures.example.ModLoading;
import org.bridatro.radstructures.registry.BlockRegistry;
import org.bridatro.radstructures.registry.ModParticles;
import org.junit.jupiter.api.Test;

/**
 * What the client registers at start (Shimmer present): the nine shaders, read from the mod's
 * assets and declaring the uniforms the code sets; the five block entity renderers; the two acid
 * particle providers with their sprites; the concrete colour; the builder key; the liquid bloom.
 */
class ClientRegistrationTest {
    @Test
    void startRegistersTheClientsShadersRenderersParticlesAndColours() throws Exception {
        Path gameDir = Files.createTempDirectory("radstructures-client");
        // The second argument lists the mods treated as present, and the Shimmer bloom checks at
        // the end rely on it.
        ModLoading mod = ModLoading.load(gameDir, List.of("shimmer"));
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Autoflush is on, so everything printed is already in the buffer when it is read as text.
        PrintStream out = new PrintStream(printed, true);
        mod.printRegistries(out);
        IntegratedGame game = IntegratedGame.start(mod, gameDir, out);
        ClientRegistration client = ClientRegistration.get();

        Map<String, ShaderInstance> shaders = new HashMap<>();
        // Shader names carry the "radstructures:" namespace, so strip removes it for the set
        // comparison, while the fog lookup below uses the full name.
        client.shaders.forEach(shader -> shaders.put(shader.getName(), shader));
        assertEquals(Set.of("portal_surface", "quake_liquid", "quake_liquid_blended", "liquid_overlay",
                "liquid_overlay_blended", "portal_overlay", "light_shaft", "fog_compare", "scene_grade"),
                strip(shaders.keySet()));
        // The message argument shows the whole printed output if the count line is missing.
        assertTrue(printed.toString().contains("Client shaders: 9 "), printed.toString());
        // The uniforms the code sets are declared, so the values land instead of being skipped.
        MaterialShaders.prepareLiquid(LiquidMaterial.CORROSIVE_ACID);
        ShaderInstance acid = MaterialShaders.liquidShader(LiquidMaterial.CORROSIVE_ACID);
        assertEquals(0.6F, acid.m_173348_("BloomStrength").floats()[0]);
        assertEquals(1, acid.m_173348_("Effect").ints()[0]);
        MaterialShaders.preparePortal(PortalEffect.CLOUD_RIFT);
        // The portal's Effect uniform holds the enum ordinal of the prepared effect.
        assertEquals(PortalEffect.CLOUD_RIFT.ordinal(), MaterialShaders.portalShader().m_173348_("Effect").ints()[0]);
        MaterialShaders.setLightShaftFrame(7, 1.5F);
        MaterialShaders.prepareLightShaft();
        assertEquals(1.5F, MaterialShaders.lightShaftShader().m_173348_("SoftDistance").floats()[0]);
        // The first argument of setLightShaftFrame reaches the DepthSampler and the second reaches
        // SoftDistance.
        assertEquals(7, MaterialShaders.lightShaftShader().getSampler("DepthSampler"));
        RadFogUniformData packed = new RadFogUniformData();
        ShaderInstance fog = shaders.get("radstructures:fog_compare");
        // A fresh RadFogUniformData sets the array lengths, and the shader must declare the same
        // counts so the packed arrays fit their uniforms.
        assertEquals(packed.layers.length, fog.m_173348_("u_Layers").getCount());
        assertEquals(packed.positions.length, fog.m_173348_("u_FieldPos").getCount());
        assertTrue(FogPostRenderer.isShaderLoaded());

        Map<String, String> renderers = new HashMap<>();
        // Each renderer is keyed by its block entity type, which is turned into its registry id so
        // the expected map can use plain strings.
        client.blockEntityRenderers.forEach((type, renderer) -> renderers.put(
                BuiltInRegistries.registry(Registries.f_256922_).m_7981_(type).toString(),
                renderer.getClass().getSimpleName()));
        assertEquals(Map.of("radstructures:fog_field", "FogFieldMarkerRenderer",
                "radstructures:light_shaft", "LightShaftMarkerRenderer",
                "radstructures:trigger_field", "TriggerFieldMarkerRenderer",
                "radstructures:ambience_marker", "AmbienceMarkerRenderer",
                "radstructures:shader_surface", "ShaderSurfaceRenderer"), renderers);

        // A bubble takes its sprite from particles/acid_bubble.json and pops into the pop particle.
        assertEquals(Set.of(ModParticles.ACID_BUBBLE.get(), ModParticles.ACID_BUBBLE_POP.get()),
                client.particleSprites.keySet());
        // The bubble is spawned at rest at 0.5, 64, 0.5.
        game.clientLevel.m_7106_(ModParticles.ACID_BUBBLE.get(), 0.5, 64.0, 0.5, 0.0, 0.0, 0.0);
        boolean popped = false;
        // The loop runs at most 45 single ticks and stops at the first tick that has a pop
        // particle, so the bubble must pop within that time.
        for (int i = 0; i < 45 && !popped; i++) {
            game.run("tick 1");
            for (Particle particle : Minecraft.m_91087_().f_91061_.particles()) {
                // The or-assignment keeps a match found on any particle of this tick.
                popped |= particle instanceof AcidBubblePopParticle;
            }
        }
        assertTrue(popped, "the bubble never popped");

        Set<Object> concrete = new HashSet<>();
        // The colour handlers must cover exactly the concrete set's blocks, no more and no fewer.
        BlockRegistry.CONCRETE_SET.all().forEach(block -> concrete.add(block.get()));
        assertEquals(concrete, client.blockColors.keySet());
        BlockColor color = client.blockColors.get(BlockRegistry.CONCRETE_SET.nub().get());
        int a = color.m_92566_(null, game.clientLevel, new BlockPos(3, 64, 5), 0);
        int b = color.m_92566_(null, game.clientLevel, new BlockPos(20, 64, -9), 0);
        // This compares the low byte with bits 16 to 23; for example, 0x808080 gives 0x80 for
        // both.
        assertEquals(a & 0xFF, a >> 16 & 0xFF, "a neutral grey");
        assertNotEquals(a, b, "the grey varies with position");

        assertTrue(client.keyMappings.contains(ImGuiKeybind.BUILDER));

        // Shimmer present: both liquid shaders get the bloom output written into their markers.
        for (String name : List.of("radstructures:quake_liquid", "radstructures:quake_liquid_blended")) {
            // Each liquid shader's fragment source goes through Shimmer's injection, which must
            // fill the bloom line and leave no placeholder behind.
            String injected = ShaderInjection.injectFSH(name, shaders.get(name).fragmentSource());
            assertTrue(injected.contains("bloomColor = vec4(fragColor.rgb * bloomStrength, 1.0);"), injected);
            assertFalse(injected.contains("$shimmer_bloom"), injected);
        }
        game.stop();
    }

    /**
     * Cuts a fixed prefix length from each name, so "radstructures:fog_compare" becomes
     * "fog_compare".
     */
    private static Set<String> strip(Set<String> names) {
        Set<String> paths = new HashSet<>();
        names.forEach(name -> paths.add(name.substring("radstructures:".length())));
        return paths;
    }
}
