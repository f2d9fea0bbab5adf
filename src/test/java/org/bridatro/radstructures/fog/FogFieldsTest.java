/*
 * Checks fog fields end to end: emitter blocks placed and tuned with /radfog block, authored
 * fields added by command or through FogFieldController, named groups that switch fields off, and
 * the fields the client holds in FogFieldClientState. One GameRun is shared and methods run in
 * @Order sequence, each leaving the dimension empty for the next: order 1 breaks its emitter and
 * waits out the fade, order 2 clears its authored fields, order 4 clears its spheres. Group
 * switches made by command or controller persist across a restart, while authored fields do not.
 */
package org.bridatro.radstructures.fog;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.bridatro.radstructures.GameRun;
import org.bridatro.radstructures.api.fog.FogFieldController;
import org.bridatro.radstructures.client.FogFieldClientState;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Fog emitters and purifiers, authored fields, field groups and their sync to the client, through the console. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FogFieldsTest {
    private static GameRun run;

    @BeforeAll
    static void start() {
        // No datapack files: every field here is created by the methods themselves.
        run = new GameRun().start();
    }

    @Test
    @Order(1)
    void placedEmitterIsTunedAndItsFieldReachesTheClientUntilBroken() {
        // Using the top face of 5 63 5 places the emitter at 5 64 5, the position the block
        // commands address.
        run.run("hold radstructures:fog_emitter", "use 5 63 5 up");
        // A freshly placed emitter's defaults: sphere, radius 24, feather 6, density 0.055, color
        // 949ea8.
        assertTrue(run.run("/radfog block at 5 64 5 info").contains(
                "Fog emitter at 5 64 5: sphere (radius 24.00, feather 6.00, density 0.0550, color 949ea8)"));
        // The group is stored folded to lowercase, so "Hall" shows up as "hall" in the info line.
        run.run("/radfog block at 5 64 5 sphere 8", "/radfog block at 5 64 5 group Hall");
        String info = run.run("/radfog block at 5 64 5 color 8090a0", "/radfog block at 5 64 5 info");
        assertTrue(info.contains("Fog emitter at 5 64 5: sphere (radius 8.00, feather 6.00, density 0.0550, "
                + "color 8090a0) group hall"), info);
        // A position with no emitter or purifier answers with a message, not an exception.
        assertTrue(run.run("/radfog block at 0 80 0 info").contains("That block is not a fog emitter or purifier"));

        // The field reaches the client within 10 ticks and fades in over 40.
        run.run("tick 25");
        // At 25 ticks the field has arrived but is partway through its 40-tick fade, so its
        // density lies between 0 and the full 0.055.
        float halfway = FogFieldClientState.fields(1.0F).get(0).density();
        assertTrue(halfway > 0.0F && halfway < 0.055F, "fading in: " + halfway);
        run.run("tick 30");
        List<FogField> fields = FogFieldClientState.fields(1.0F);
        assertEquals(1, fields.size());
        // The field's centre is the middle of the block, half a block from its corner on each
        // axis.
        assertEquals(new Vec3(5.5, 64.5, 5.5), fields.get(0).center());
        assertEquals(8.0F, fields.get(0).sizeA());
        assertEquals(0.055F, fields.get(0).density());
        // A group shows up in the list once some field carries it, marked on.
        assertTrue(run.run("/radfog group list").contains("hall - on"));

        // Breaking the emitter removes the only field tagged "hall", so no groups are left to
        // list.
        run.run("attack 5 64 5");
        assertTrue(run.run("/radfog group list").contains("No fog-field groups in this dimension"));
        run.run("tick 25");
        // The client keeps the field while it fades out; the 30 ticks after this finish the fade
        // so order 2 starts with no fields.
        assertTrue(FogFieldClientState.fields(1.0F).get(0).density() < 0.055F, "fading out");
        run.run("tick 30");
    }

    @Test
    @Order(2)
    void authoredFieldsAreListedAndRemoved() {
        assertTrue(run.run("/radfog field list").contains("Authored fog fields: none"));
        // Arguments: id, centre, size, feather, density and a six-digit hex color.
        assertTrue(run.run("/radfog field sphere add test:f 0 64 0 6 2 0.05 8090a0")
                .contains("Fog field test:f set (SPHERE, ADD)"));
        run.run("/radfog field vertical subtract test:v 0 64 0 45 4 4 1 1 0.1 ffffff",
                "/radfog field horizontal add test:h 0 70 0 10 2 1 0.1 ffffff");
        // Listed in id order (f, h, v), not in the order of creation (f, v, h).
        assertTrue(run.run("/radfog field list").contains(
                "Authored fog fields: test:f[SPHERE/ADD], test:h[HORIZONTAL_CYLINDER/ADD], test:v[VERTICAL_BOX/SUBTRACT]"));
        assertTrue(run.run("/radfog field remove test:x").contains("No authored fog field named test:x"));
        // A bad color refuses the whole command, so test:c is never created and the client count
        // stays 3.
        assertTrue(run.run("/radfog field sphere add test:c 0 64 0 6 2 0.05 zz")
                .contains("Color must be six hexadecimal digits, for example 8090a0"));
        run.run("tick 20");
        assertEquals(3, FogFieldClientState.fields(1.0F).size());
        assertTrue(run.run("/radfog field remove test:v").contains("Removed fog field test:v"));
        // Only f and h are left after the remove, hence a count of two.
        assertTrue(run.run("/radfog field clear").contains("Removed 2 authored fog field(s) in this dimension"));
    }

    @Test
    @Order(3)
    void groupsSwitchOffTaggedFieldsAndStaySoAcrossARestart() {
        var server = run.game.server;
        // Added directly through the controller, tagged "Cellar", which is stored as "cellar".
        FogFieldController.put(server, Level.f_46428_, FogField.sphere(new ResourceLocation("test", "g"),
                FogField.Operation.ADD, new Vec3(0, 64, 0), 6, 2, 0.05F, 0.5F, 0.5F, 0.5F).withGroup("Cellar"));
        assertTrue(run.run("/radfog group off cellar").contains("Fog-field group cellar switched off"));
        // Group names are folded before comparison, so the mixed-case name finds the group already
        // off.
        assertTrue(run.run("/radfog group off Cellar").contains("Fog-field group cellar was already off"));
        run.run("tick 50");
        // The field still exists on the server but its group is off, so after the fade the client
        // has none.
        assertTrue(FogFieldClientState.fields(1.0F).isEmpty());
        assertTrue(run.run("/radfog group list").contains("cellar - off"));

        run.restart();
        // The switched-off group survives the restart even though its field does not, as the final
        // check shows.
        assertTrue(run.run("/radfog group list").contains("cellar - off"));
        // A group no one has switched off counts as on, even one no field carries.
        assertTrue(run.run("/radfog group on foo").contains("Fog-field group foo was already on"));
        run.run("/radfog group off foo");
        // Reset switches on both cellar and foo, hence two.
        assertTrue(run.run("/radfog group reset").contains("Switched 2 fog-field group(s) back on"));
        // With no group off and no field tagged, the list is empty.
        assertTrue(run.run("/radfog group list").contains("No fog-field groups in this dimension"));
        assertTrue(FogFieldController.list(run.game.server, Level.f_46428_).isEmpty(), "authored fields are not saved");
    }

    @Test
    @Order(4)
    void playersGetTheNearestSixteenFieldsInReach() {
        var server = run.game.server;
        for (int i = 1; i <= 17; i++) {
            // Seventeen spheres along x at 10, 20 ... 170, radius 4 with no feather, so reach 4
            // each.
            FogFieldController.put(server, Level.f_46428_, sphere("n" + i, new Vec3(i * 10, 64, 0), 4));
        }
        // 300 blocks out: beyond 256 plus a reach of 10, within 256 plus a reach of 50.
        FogFieldController.put(server, Level.f_46428_, sphere("far", new Vec3(0, 64, 300), 10));
        run.run("tick 20");
        // Collects the path part of each synced field's id.
        List<String> ids = FogFieldClientState.fields(1.0F).stream().map(field -> field.id().m_135815_()).toList();
        assertEquals(16, ids.size());
        // Only 16 fields are sent; n17, the farthest of the row, is the one left out, along with
        // the far field.
        assertTrue(!ids.contains("n17") && !ids.contains("far"), ids.toString());

        FogFieldController.clear(server, Level.f_46428_);
        // With radius 50 the same far sphere now comes within range.
        FogFieldController.put(server, Level.f_46428_, sphere("far", new Vec3(0, 64, 300), 50));
        // 60 ticks let the cleared row fade out and the new field arrive, so it is the only one
        // left.
        run.run("tick 60");
        assertEquals(List.of("far"), FogFieldClientState.fields(1.0F).stream().map(field -> field.id().m_135815_()).toList());
        FogFieldController.clear(server, Level.f_46428_);
    }

    @Test
    @Order(5)
    void fieldShapesAndLimits() {
        // A zero radius is refused by the factory itself.
        IllegalArgumentException error = assertThrows(IllegalArgumentException.class,
                () -> sphere("z", Vec3.f_82478_, 0));
        assertEquals("Fog-field sizes must be positive; feather/density cannot be negative", error.getMessage());
        // Sizes 4 and 1, feather 1 and density -0.1: the negative density is refused.
        assertThrows(IllegalArgumentException.class, () -> FogField.horizontalBand(new ResourceLocation("test", "z"),
                FogField.Operation.ADD, Vec3.f_82478_, 4, 1, 1, -0.1F, 1, 1, 1));
        // Radius 4, feather 1, density 0.1 and a red of 1.5: a color part above 1 is refused.
        assertThrows(IllegalArgumentException.class, () -> FogField.sphere(new ResourceLocation("test", "z"),
                FogField.Operation.ADD, Vec3.f_82478_, 4, 1, 0.1F, 1.5F, 1, 1));
        // A band spans its radius on both horizontal axes; reach is the largest extent plus feather.
        FogField band = FogField.horizontalBand(new ResourceLocation("test", "b"), FogField.Operation.ADD,
                Vec3.f_82478_, 20, 3, 6, 0.1F, 1, 1, 1);
        // Radius 20 and height 3 with feather 6: sizeC repeats the radius and reach is 20 + 6 =
        // 26.
        assertEquals(List.of(20.0F, 3.0F, 20.0F, 26.0F), List.of(band.sizeA(), band.sizeB(), band.sizeC(), band.reach()));
        FogField curtain = FogField.verticalCurtain(new ResourceLocation("test", "v"), FogField.Operation.SUBTRACT,
                Vec3.f_82478_, 5, 6, 1, 30, 0, 0, 1, 1, 1);
        // Width 5, height 6, depth 1 and a 30-degree turn; zero feather and zero density are
        // allowed.
        assertEquals(List.of(5.0F, 6.0F, 1.0F, 30.0F), List.of(curtain.sizeA(), curtain.sizeB(), curtain.sizeC(),
                curtain.rotationDegrees()));
        // The block's settings clamp what a saved tag holds.
        var tag = new net.minecraft.nbt.CompoundTag();
        var data = new net.minecraft.nbt.CompoundTag();
        data.m_128350_("SizeA", 1000.0F);
        data.m_128350_("Feather", -3.0F);
        data.m_128359_("Shape", "HORIZONTAL_CYLINDER");
        tag.m_128365_("FogField", data);
        var settings = org.bridatro.radstructures.block.FogFieldSettings.load(tag,
                org.bridatro.radstructures.block.FogFieldSettings.defaults(FogField.Operation.ADD));
        // A stored size of 1000 is clamped to 512 and a feather of -3 is raised to 0.
        assertEquals(List.of(512.0F, 0.0F), List.of(settings.sizeA(), settings.feather()));
        // The shape string is read back as the matching enum constant.
        assertEquals(FogField.Shape.HORIZONTAL_CYLINDER, settings.shape());
    }

    @Test
    @Order(6)
    void groupNamesAreFoldedToLowercaseAndCapped() {
        // Outer spaces are trimmed, the inner space and the "!" each become "_", and letters are
        // lowercased.
        assertEquals("my_fog_", FogField.normalizeGroup("  My Fog! "));
        // Names are cut to 32 characters after folding.
        assertEquals("a".repeat(32), FogField.normalizeGroup("A".repeat(40)));
        assertEquals("big_room", sphere("s", Vec3.f_82478_, 1).withGroup("Big+Room").group());
        // The command folds its argument the same way, so "Big+Room" addresses big_room.
        assertTrue(run.run("/radfog group off Big+Room").contains("Fog-field group big_room switched off"));
        assertTrue(run.run("/radfog group on big_room").contains("Fog-field group big_room switched on"));
        // A name that folds to nothing switches nothing.
        assertTrue(!FogFieldController.setGroupEnabled(run.game.server, Level.f_46428_, "   ", false));
        // Nothing is left switched off: the blank name changed nothing and big_room was switched
        // back on.
        assertTrue(FogFieldController.disabledGroups(run.game.server, Level.f_46428_).isEmpty());
    }

    /**
     * Feather 0, so each sphere's reach equals its radius; density 0.1 and mid grey.
     */
    private static FogField sphere(String id, Vec3 center, float radius) {
        return FogField.sphere(new ResourceLocation("test", id), FogField.Operation.ADD, center, radius, 0, 0.1F,
                0.5F, 0.5F, 0.5F);
    }
}
