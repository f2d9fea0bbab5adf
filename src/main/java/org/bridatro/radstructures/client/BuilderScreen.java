/*
 * Menu screen for the field tool, with two tabs that share one layout. m_7856_ rebuilds every
 * widget from the layers flag, and each action that changes state calls m_232761_ so that labels
 * and enabled states are refreshed. The Build tab sends radbuild chat commands and closes the
 * screen, while the Visibility tab flips MarkerVisibility's static flags and stays open. The block
 * under the crosshair is remembered as aimed only when it holds a TunableBlockEntity. When that
 * block is an ambience marker, the Build tab also offers an effect field.
 */
package org.bridatro.radstructures.client;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import org.bridatro.radstructures.block.AmbienceMarkerEntity;
import org.bridatro.radstructures.block.TunableBlockEntity;
import org.bridatro.radstructures.item.BuildReflection;

/** Field tool menu: build actions sent as commands, and marker visibility toggles. */
public final class BuilderScreen extends Screen {
    /**
     * Mirror plane used for pasting; its button cycles it, and it survives re-inits while the
     * screen stays open.
     */
    private BuildReflection plane = BuildReflection.NONE;
    private boolean layers;
    private int left, top, column;
    private EditBox effect;
    private BlockPos aimed;

    public BuilderScreen() {
        super(Component.m_237113_("Field tool"));
    }

    @Override
    protected void m_7856_() {
        // Centres a content band at most 340 pixels wide, with at least 8 pixels spare on each
        // side. column is half the band minus the 8-pixel gap; a width of 400 gives left 30 and
        // column 166.
        this.left = (this.f_96543_ - Math.min(this.f_96543_ - 16, 340)) / 2;
        this.column = (this.f_96543_ - 2 * this.left - 8) / 2;
        // Centres a panel 202 pixels tall, but never closer than 3 pixels to the top.
        this.top = Math.max(3, (this.f_96544_ - 202) / 2);
        if (this.f_96541_.f_91077_ instanceof BlockHitResult hit
                && hit.m_6662_() == HitResult.Type.BLOCK
                && this.f_96541_.f_91073_.m_7702_(hit.m_82425_()) instanceof TunableBlockEntity) {
            this.aimed = hit.m_82425_();
        }
        button(0, 0, "Build", () -> tab(false));
        button(1, 0, "Visibility", () -> tab(true));
        if (this.layers) {
            var values = MarkerVisibility.Layer.values();
            for (int i = 0; i < values.length; i++) {
                var layer = values[i];
                // Layers fill two columns starting at row 1, moving down one row for every two
                // layers.
                button(i % 2, 1 + i / 2, layer.name().toLowerCase(Locale.ROOT)
                                + "  " + (MarkerVisibility.enabled(layer) ? "on" : "off"),
                        () -> {
                            MarkerVisibility.toggle(layer);
                            m_232761_();
                        });
            }
            button(0, 5, MarkerVisibility.playerView ? "Player view: on" : "Player view: off", () -> {
                MarkerVisibility.playerView = !MarkerVisibility.playerView;
                this.m_232761_();
            });
            // Toggles between isolating the aimed marker and showing all markers, and stores the
            // current dimension along with it. The button is enabled only when there is an aimed
            // marker to isolate or an isolation to undo.
            button(1, 5, MarkerVisibility.selected != null
                            ? "Show all markers" : "Isolate aimed marker", () -> {
                        MarkerVisibility.selected = MarkerVisibility.selected == null ? this.aimed : null;
                        MarkerVisibility.selectedLevel = this.f_96541_.f_91073_.m_46472_();
                        this.m_232761_();
                    })
                    .f_93623_ = this.aimed != null || MarkerVisibility.selected != null;
        } else {
            // Copy, paste, reflect and undo are disabled unless the player passes m_20310_(2); the
            // other build buttons stay usable.
            boolean permitted = this.f_96541_.f_91074_.m_20310_(2);
            button(0, 1, "Select corners", () -> run("select"));
            button(1, 1, "Copy selection", () -> run("copy")).f_93623_ = permitted;
            // Paste appends the lower-case mirror plane, so with plane NONE the command is just
            // "paste".
            button(0, 2, "Paste at face",
                    () -> run("paste" + (this.plane == BuildReflection.NONE ? "" : " " + this.plane.name().toLowerCase(Locale.ROOT)))
            ).f_93623_ = permitted;
            button(1, 2, "Paste mirror: " + this.plane, () -> {
                // Steps to the next BuildReflection, wrapping back to the first after index 3.
                this.plane = BuildReflection.values()[(this.plane.ordinal() + 1) % 4];
                this.m_232761_();
            });
            button(0, 3, "Reflect across face", () -> run("reflect")).f_93623_ = permitted;
            button(1, 3, "Undo paste", () -> run("undo")).f_93623_ = permitted;
            button(0, 4, "Aim / resize effect", () -> run("aim"));
            button(1, 4, "Cancel pending tool", () -> run("cancel"));
            if (this.aimed != null
                    && this.f_96541_.f_91073_.m_7702_(this.aimed) instanceof AmbienceMarkerEntity marker) {
                // The box is rebuilt on every init, so existing text is carried over; only the
                // first build seeds it from the marker's current effect.
                String value = this.effect == null
                        ? marker.effect().toString() : this.effect.m_94155_();
                this.effect = new EditBox(this.f_96547_, this.left, this.top + 14 + 5 * 22, this.column,
                        20, Component.m_237113_("Effect resource ID"));
                this.effect.m_94199_(256);
                this.effect.m_94144_(value);
                m_142416_(this.effect);
                // Sends the trimmed text as the marker's new effect; the button label follows
                // whether the marker emits particles or sound.
                button(1, 5, "Set " + (marker.particles ? "particle" : "sound"),
                        () -> run("effect " + this.effect.m_94155_().trim()));
                if (!marker.particles) {
                    button(0, 6, "Audition sound", () -> {
                        // Text that fails to parse, or has an empty path, plays nothing; otherwise
                        // the sound plays once locally with 1.0F and the marker's volume.
                        var id = ResourceLocation.m_135820_(this.effect.m_94155_().trim());
                        if (id != null && !id.m_135815_().isEmpty()) {
                            this.f_96541_.m_91106_().m_120367_(SimpleSoundInstance.m_119755_(
                                    SoundEvent.m_262824_(id), 1.0F, marker.volume()));
                        }
                    });
                }
            }
        }
        button(1, 7, "Done", this::m_7379_);
    }

    /**
     * Places a button 20 pixels tall in a grid of two columns and 22-pixel rows, starting 14
     * pixels below the title. It returns the button so callers can set f_93623_ to disable it.
     */
    private Button button(int column, int row, String label, Runnable action) {
        return m_142416_(Button.m_253074_(Component.m_237113_(label), button -> action.run())
                .m_252987_(this.left + column * (this.column + 8), this.top + 14 + row * 22,
                        this.column, 20).m_253136_());
    }

    private void tab(boolean visibility) {
        this.layers = visibility;
        this.m_232761_();
    }

    /**
     * Sends "radbuild " plus the argument as a chat command and closes the menu, so each build
     * action fires once.
     */
    private void run(String command) {
        this.f_96541_.f_91074_.f_108617_.m_246623_("radbuild " + command);
        m_7379_();
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.left, this.top, 0xFFFFC864, true);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public boolean m_7043_() {
        return false;
    }
}
