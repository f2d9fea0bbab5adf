package org.bridatro.radstructures.example;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.mojang.blaze3d.vertex.BufferUploader;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;

/**
 * The in-game GUI of one frame: RenderGuiEvent.Pre is posted first, as Forge does before the HUD,
 * and what was drawn in it (the portal overlay) is printed from what each draw received as
 * {@code [overlay] SHADER, texture TEXTURE, alpha A} when it differs from the last frame's
 * ({@code [overlay] nothing} once it is gone). Then the hotbar overlay's Post event is posted on a
 * stand-in GuiGraphics, as the client does once it has drawn the hotbar, and the text the mod drew
 * there is printed as {@code [hud] line | line ...} when it differs from the last frame's
 * ({@code [hud] nothing} once it is gone).
 */
final class HudEcho {
    private List<String> drawn = List.of();
    private List<String> overlay = List.of();

    void frame(PrintStream out) {
        Minecraft minecraft = Minecraft.m_91087_();
        GuiGraphics graphics = new GuiGraphics();
        BufferUploader.drainDrawn(); // what the level stages drew
        MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre(minecraft.m_91268_(), graphics, minecraft.m_91296_()));
        List<String> draws = new ArrayList<>();
        for (BufferUploader.Draw draw : BufferUploader.drainDrawn()) {
            draws.add(String.format(Locale.ROOT, "%s, texture %s, alpha %.2f",
                    draw.shader() == null ? "no shader" : draw.shader().getName(), draw.texture(), draw.color()[3]));
        }
        if (!draws.equals(overlay)) {
            overlay = draws;
            out.println(draws.isEmpty() ? "[overlay] nothing" : "[overlay] " + String.join(" | ", draws));
        }
        MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(minecraft.m_91268_(), graphics,
                minecraft.m_91296_(), VanillaGuiOverlay.HOTBAR.type()));
        if (graphics.texts().equals(drawn)) return;
        drawn = List.copyOf(graphics.texts());
        out.println(drawn.isEmpty() ? "[hud] nothing" : "[hud] " + String.join(" | ", drawn));
    }
}
