package org.bridatro.radstructures.example;

import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

/**
 * The in-game GUI of one frame: the hotbar overlay's Post event is posted on a stand-in
 * GuiGraphics, as the client does once it has drawn the hotbar, and the text the mod drew there is
 * printed as {@code [hud] line | line ...} when it differs from the last frame's ({@code [hud]
 * nothing} once it is gone).
 */
final class HudEcho {
    private List<String> drawn = List.of();

    void frame(PrintStream out) {
        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics graphics = new GuiGraphics();
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), graphics,
                minecraft.m_91296_(), VanillaGuiOverlay.HOTBAR.type()));
        if (graphics.texts().equals(drawn)) return;
        drawn = List.copyOf(graphics.texts());
        out.println(drawn.isEmpty() ? "[hud] nothing" : "[hud] " + String.join(" | ", drawn));
    }
}
