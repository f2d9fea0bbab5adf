// Stand-in for Minecraft's MutableComponent: literal or translatable text with a style.
package net.minecraft.network.chat;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.UnaryOperator;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    /** Host-level: translation key to text, filled from the loaded lang JSON. */
    public static final Map<String, String> TRANSLATIONS = new ConcurrentHashMap<>();

    private final String text;
    private final boolean translatable;
    private Style style = Style.f_131099_;

    MutableComponent(String text, boolean translatable) {
        this.text = text;
        this.translatable = translatable;
    }

    /** withStyle(operator). */
    public MutableComponent m_130938_(UnaryOperator<Style> operator) {
        style = operator.apply(style);
        return this;
    }

    /** withStyle(format). */
    public MutableComponent m_130940_(ChatFormatting format) {
        // This stub's Style stores any format as the colour, bold or italic included, unlike
        // vanilla, where only colour formats set the colour, the others set their own flag and
        // RESET clears the style.
        style = style.m_131157_(format);
        return this;
    }

    /** Host-level: the translation key, or null for literal text. */
    public String getTranslationKey() {
        return translatable ? text : null;
    }

    @Override
    public Style m_7383_() {
        return style;
    }

    @Override
    public String getString() {
        return translatable ? TRANSLATIONS.getOrDefault(text, text) : text;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof MutableComponent c && c.translatable == translatable
                && c.text.equals(text) && c.style.equals(style);
    }

    @Override
    public int hashCode() {
        return text.hashCode() * 31 + style.hashCode();
    }

    @Override
    public String toString() {
        // Unlike vanilla, the text never shows the style, and a translation shows no args list.
        return (translatable ? "translation{key='" : "literal{") + text + (translatable ? "'}" : "}");
    }
}
