package org.bridatro.radstructures.client;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.CommonComponents;

import org.jetbrains.annotations.Nullable;

/**
 * Empty screen held open while the ImGui panel is shown. It draws nothing itself and remembers the
 * field tool's target at the moment it opened.
 */
public final class ImGuiScreen extends Screen {
    /**
     * The field tool's target when the screen opened, or null if there was none.
     */
    @Nullable
    private final BlockPos pinned;

    public ImGuiScreen() {
        super(CommonComponents.f_237098_);
        // The target is read once here, so aiming elsewhere later does not move the panel.
        FieldToolTarget target = FieldToolTarget.current();
        pinned = target == null ? null : target.pos();
    }

    @Nullable
    public BlockPos pinned() {
        return pinned;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Empty: the ImGui panel is drawn by ImGuiCompat.render.
    }

    @Override
    public boolean m_7043_() {
        return false;
    }

    @Override
    public void m_7379_() {
        // Clears the visible flag so ImGuiCompat.render stops drawing the panel, then runs the
        // default handling.
        ImGuiCompat.setVisible(false);
        super.m_7379_();
    }
}
