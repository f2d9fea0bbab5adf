package org.bridatro.radstructures.client;

import com.mojang.logging.LogUtils;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;

import org.bridatro.radstructures.block.Tunable;
import org.bridatro.radstructures.block.TunableBlockEntity;
import org.bridatro.radstructures.network.FieldToolAdjustPacket;
import org.bridatro.radstructures.network.FieldToolEditPacket;
import org.bridatro.radstructures.network.ModNetwork;
import org.slf4j.Logger;

/**
 * Entry point to the optional ImGui panel.
 *
 * Every ImGui call goes through {@link ImGuiHooks}. Whether ImGui can be used is probed once; if
 * its classes or natives are missing the panel simply stays disabled.
 */
public final class ImGuiCompat {
    private static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Null until the first probe, then cached for the session, so a failed probe is never retried.
     */
    private static Boolean available;
    /**
     * Set once and never reset, so ImGuiHooks.start runs at most once.
     */
    private static boolean started;
    private static boolean visible;

    private ImGuiCompat() {}

    /**
     * Opens the panel screen, pinned to whatever the field tool targets at that moment.
     */
    public static void open() {
        if (!available()) {
            LOGGER.warn("ImGui panel asked for, but ImGui is not on the classpath");
            return;
        }
        // Set before the screen opens; ImGuiScreen clears it again when it closes.
        visible = true;
        Minecraft.m_91087_().m_91152_(new ImGuiScreen());
    }

    public static void setVisible(boolean value) {
        visible = value;
    }

    /**
     * Draws one ImGui frame while the panel is visible, starting ImGui on first use.
     */
    public static void render() {
        // visible is tested first, so ImGui is not probed until the panel has been asked for.
        if (!visible || !available()) {
            return;
        }
        if (!started) {
            ImGuiHooks.start();
            started = true;
        }
        ImGuiHooks.frame(ImGuiCompat::panel);
    }

    /**
     * Shows the tunables of the pinned block, or a hint when there is nothing to show.
     */
    private static void panel() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Without an ImGuiScreen in f_91080_ there is no pinned block.
        BlockPos pos = minecraft.f_91080_ instanceof ImGuiScreen screen ? screen.pinned() : null;
        if (pos == null || minecraft.f_91073_ == null) {
            ImGuiHooks.emptyPanel("Aim at a marker with the field tool, then press the key.");
            return;
        }
        // The block entity is looked up again every frame, so a removed or replaced block shows
        // the hint instead of stale values.
        if (!(minecraft.f_91073_.m_7702_(pos) instanceof TunableBlockEntity target)) {
            ImGuiHooks.emptyPanel("That marker is no longer there.");
            return;
        }
        List<Tunable> knobs = target.tunables();
        // A knob's position in this list is the property index sent in every edit packet.
        ImGuiHooks.tunablePanel(target.tunableName(), pos, knobs, new Edits(pos));
    }

    /**
     * Sends each panel edit to the server as a field tool packet for the pinned block.
     */
    private record Edits(BlockPos pos) implements ImGuiHooks.EditSink {
        /**
         * No edit changes the block locally; each one only goes to the server as a packet.
         */
        @Override
        public void number(int property, float value) {
            ModNetwork.sendToServer(FieldToolEditPacket.number(pos, property, value));
        }

        @Override
        public void text(int property, String value) {
            ModNetwork.sendToServer(FieldToolEditPacket.text(pos, property, value));
        }

        @Override
        public void step(int property, int direction) {
            ModNetwork.sendToServer(new FieldToolAdjustPacket(pos, property, direction));
        }
    }

    static boolean available() {
        if (available == null) {
            available = probe();
        }
        return available;
    }

    private static boolean probe() {
        try {
            LOGGER.info("ImGui available: {}", ImGuiHooks.probe());
            return true;
        } catch (NoClassDefFoundError | UnsatisfiedLinkError missing) {
            LOGGER.info("ImGui not available ({}), panel disabled", missing.getClass().getSimpleName());
            return false;
        }
    }
}
