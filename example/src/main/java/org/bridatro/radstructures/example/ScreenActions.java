package org.bridatro.radstructures.example;

import java.io.PrintStream;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

/**
 * The open screen at the console, as the player's mouse and keyboard would use it: {@code screen}
 * prints its widgets, numbered, and the text it draws; {@code type N TEXT} selects all in edit box
 * N and types TEXT (nothing clears it); {@code press N} clicks widget N; {@code slide N POSITION}
 * drags slider N to POSITION in 0..1 (or a fraction such as 10/600). A screen is printed when it
 * opens, and "[screen closed]" when it closes.
 */
final class ScreenActions {
    private static Screen printed;

    private ScreenActions() {}

    /** Runs one screen action; false when the words name none. */
    static boolean run(PrintStream out, String[] words) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        switch (words[0]) {
            case "screen" -> {
                if (screen == null) out.println("No screen is open");
                else print(out, screen);
                printed = screen;
                return true;
            }
            case "type", "press", "slide" -> {}
            default -> {
                return false;
            }
        }
        AbstractWidget widget = widget(out, screen, words[1]);
        if (widget == null) return true;
        switch (words[0]) {
            case "type" -> {
                String text = String.join(" ", List.of(words).subList(2, words.length));
                if (!(widget instanceof EditBox box)) out.println("Widget " + words[1] + " is not an edit box");
                else if (!box.type(text)) out.println("Widget " + words[1] + " is read-only");
            }
            case "press" -> widget.press();
            default -> {
                if (widget instanceof AbstractSliderButton slider) slider.setValue(position(words[2]));
                else out.println("Widget " + words[1] + " is not a slider");
            }
        }
        if (Minecraft.m_91087_().f_91080_ != screen) return true;
        out.println("  " + words[1] + ": " + widget.describe());
        // A press may make the screen draw something new, such as a message.
        if (words[0].equals("press")) out.println("  drawn: " + drawn(screen));
        return true;
    }

    /** Prints the open screen when it is another one than last printed, or that it closed. */
    static void printChanges(PrintStream out) {
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == printed) return;
        if (screen == null) out.println("[screen closed]");
        else print(out, screen);
        printed = screen;
    }

    private static void print(PrintStream out, Screen screen) {
        out.println("[screen] " + screen.getClass().getSimpleName());
        List<AbstractWidget> widgets = screen.widgets();
        for (int i = 0; i < widgets.size(); i++) out.println("  " + i + ": " + widgets.get(i).describe());
        out.println("  drawn: " + drawn(screen));
    }

    private static String drawn(Screen screen) {
        GuiGraphics graphics = new GuiGraphics();
        screen.m_88315_(graphics, 0, 0, 0.0F);
        return String.join(" | ", graphics.texts());
    }

    private static AbstractWidget widget(PrintStream out, Screen screen, String number) {
        List<AbstractWidget> widgets = screen == null ? List.of() : screen.widgets();
        int index = Integer.parseInt(number);
        if (index >= 0 && index < widgets.size()) return widgets.get(index);
        out.println(screen == null ? "No screen is open" : "No widget " + number);
        return null;
    }

    private static double position(String text) {
        int slash = text.indexOf('/');
        return slash < 0 ? Double.parseDouble(text)
                : Double.parseDouble(text.substring(0, slash)) / Double.parseDouble(text.substring(slash + 1));
    }
}
