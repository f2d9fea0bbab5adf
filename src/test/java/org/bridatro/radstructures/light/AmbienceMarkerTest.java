package org.bridatro.radstructures.light;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.block.AmbienceMarkerEntity;
import org.bridatro.radstructures.network.FieldToolAdjustPacket;
import org.bridatro.radstructures.network.FieldToolEditPacket;
import org.bridatro.radstructures.network.ModNetwork;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The ambient sound and particle volume markers, played and spawned on the client. */
class AmbienceMarkerTest {
    private static final Pattern PARTICLE = Pattern.compile("(\\S+) at (\\S+) (\\S+) (\\S+)");
    private static final BlockPos MARKER = new BlockPos(0, 64, 0);
    private static GameRun run;

    @BeforeAll
    static void start() {
        run = new GameRun().start();
    }

    private static List<SoundInstance> playing() {
        return Minecraft.m_91087_().m_91106_().playing();
    }

    /** The particles the console printed as spawned, as id and position. */
    private static List<Object[]> particles(String out) {
        List<Object[]> spawned = new ArrayList<>();
        for (String line : out.split("\n")) {
            if (!line.startsWith("[particles] ")) continue;
            Matcher m = PARTICLE.matcher(line);
            while (m.find()) {
                spawned.add(new Object[] {m.group(1), new Vec3(Double.parseDouble(m.group(2)),
                        Double.parseDouble(m.group(3)), Double.parseDouble(m.group(4).replace(";", "")))});
            }
        }
        return spawned;
    }

    /** Sets a knob of the marker as the field tool's panel sends it. */
    private static void set(int knob, float value) {
        ModNetwork.sendToServer(FieldToolEditPacket.number(MARKER, knob, value));
    }

    @Test
    void ambientSoundPlaysNearItAndFadesAway() {
        run.run("move 0.5 64 0.5", "hold radstructures:ambient_sound", "use 0 63 0 up");
        String out = run.run("tick 20");
        assertTrue(out.contains("[sound] minecraft:block.beacon.ambient started at 0.5 64.5 0.5, volume 0.60"), out);
        assertEquals(new ResourceLocation("minecraft", "block.beacon.ambient"), playing().get(0).m_7904_());

        out = run.run("move 20.5 64 0.5", "tick 20");
        assertTrue(out.contains("[sound] minecraft:block.beacon.ambient stopped"), out);
        assertTrue(playing().isEmpty());
        run.run("move 0.5 64 0.5", "hold air", "attack 0 64 0");
    }

    @Test
    void soundFadesByDistanceOverTheFadeBand() {
        run.run("move 0.5 64 0.5", "hold radstructures:ambient_sound", "use 0 63 0 up", "tick 20",
                "hold radstructures:field_tool");
        Vec3 centre = Vec3.m_82512_(MARKER);
        // Radius 12, volume 0.6, fade 6: full volume within 6 blocks, then linear to 0 at 12.
        for (double x : new double[] {3.5, 7.5, 9.5, 11.0}) {
            run.run("move " + x + " 64 0.5");
            double d = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82554_(centre);
            assertEquals(0.6 * Math.min(1.0, (12.0 - d) / 6.0), playing().get(0).m_7769_(), 1e-5, "at " + d);
        }
        // A fade of 0 plays full volume up to the edge.
        set(3, 0.0F);
        run.run("tick");
        assertEquals(0.6F, playing().get(0).m_7769_(), 1e-6);
        // An unparsable sound id typed into the knob is ignored; a good one replaces the loop.
        ModNetwork.sendToServer(FieldToolEditPacket.text(MARKER, 0, "Not An Id!"));
        run.run("tick");
        AmbienceMarkerEntity marker = (AmbienceMarkerEntity) run.game.overworld.m_7702_(MARKER);
        assertEquals("minecraft:block.beacon.ambient", marker.effect().toString());
        ModNetwork.sendToServer(FieldToolEditPacket.text(MARKER, 0, "minecraft:block.note_block.bell"));
        String out = run.run("tick 20");
        assertTrue(out.contains("[sound] minecraft:block.beacon.ambient stopped"), out);
        assertTrue(out.contains("[sound] minecraft:block.note_block.bell started"), out);
        run.run("move 0.5 64 0.5", "hold air", "attack 0 64 0", "tick");
        assertTrue(playing().isEmpty());
    }

    @Test
    void particleVolumeSpawnsAboutFiveASecondInsideItsBox() {
        run.run("move 0.5 64 0.5", "hold radstructures:particle_volume", "use 0 63 0 up");
        List<Object[]> spawned = particles(run.run("tick 400"));
        // 5 a second for 20 seconds: 100 on average.
        assertTrue(spawned.size() > 65 && spawned.size() < 135, "spawned " + spawned.size());
        for (Object[] particle : spawned) {
            assertEquals("minecraft:ash", particle[0]);
            Vec3 p = ((Vec3) particle[1]).m_82546_(Vec3.m_82512_(MARKER));
            assertTrue(Math.abs(p.f_82479_) <= 3.05 && Math.abs(p.f_82480_) <= 2.05 && Math.abs(p.f_82481_) <= 3.05, "" + p);
        }
        run.run("hold air", "attack 0 64 0");
    }

    @Test
    void particleShapesRatesAndTypes() {
        run.run("move 0.5 64 0.5", "hold radstructures:particle_volume", "use 0 63 0 up", "hold radstructures:field_tool");
        // Knobs of a box: 0 Particle, 1 Shape, 2 Half width, 3 Half height, 4 Half depth, 5 Particles/sec.
        set(5, 80.0F);
        set(2, 4.0F);
        List<Object[]> box = particles(run.run("tick 100"));
        // 80 a second is exactly 4 a tick; some of the 400 points lie in the box's corners.
        assertEquals(400, box.size());
        assertTrue(box.stream().anyMatch(p -> horizontal(p) > 4.2), "a box fills its corners");

        ModNetwork.sendToServer(new FieldToolAdjustPacket(MARKER, 1, 1));
        assertTrue(run.run("tick").contains("Shape: sphere"));
        // A sphere's knobs: 0 Particle, 1 Shape, 2 Radius, 3 Particles/sec.
        for (Object[] p : particles(run.run("tick 20"))) {
            assertTrue(((Vec3) p[1]).m_82554_(Vec3.m_82512_(MARKER)) <= 4.1, "sphere " + p[1]);
        }
        ModNetwork.sendToServer(new FieldToolAdjustPacket(MARKER, 1, 1));
        assertTrue(run.run("tick").contains("Shape: cylinder"));
        // A cylinder's knobs: 0 Particle, 1 Shape, 2 Radius, 3 Half height, 4 Particles/sec.
        // About 2.5% of the points lie further than 4.2 from the centre, so 800 of them hold some.
        List<Object[]> cylinder = particles(run.run("tick 200"));
        for (Object[] p : cylinder) {
            assertTrue(horizontal(p) <= 4.1 && Math.abs(((Vec3) p[1]).f_82480_ - 64.5) <= 2.05, "cylinder " + p[1]);
        }
        assertTrue(cylinder.stream().anyMatch(p -> ((Vec3) p[1]).m_82554_(Vec3.m_82512_(MARKER)) > 4.2),
                "a cylinder reaches above its radius");

        // A particle that takes extra data is refused; a simple one is used.
        ModNetwork.sendToServer(FieldToolEditPacket.text(MARKER, 0, "minecraft:dust"));
        assertFalse(particles(run.run("tick 5")).stream().anyMatch(p -> !"minecraft:ash".equals(p[0])));
        ModNetwork.sendToServer(FieldToolEditPacket.text(MARKER, 0, "minecraft:flame"));
        assertTrue(particles(run.run("tick 5")).stream().allMatch(p -> "minecraft:flame".equals(p[0])));
        set(4, 0.0F);
        assertTrue(particles(run.run("tick 20")).isEmpty(), "a rate of 0 spawns nothing");
        run.run("hold air", "attack 0 64 0");
    }

    private static double horizontal(Object[] particle) {
        Vec3 p = ((Vec3) particle[1]).m_82546_(Vec3.m_82512_(MARKER));
        return Math.sqrt(p.f_82479_ * p.f_82479_ + p.f_82481_ * p.f_82481_);
    }
}
