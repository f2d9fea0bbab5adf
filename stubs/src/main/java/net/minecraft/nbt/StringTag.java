// Stand-in for Minecraft's StringTag: only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private static final StringTag EMPTY = new StringTag("");
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    /** valueOf(text). */
    public static StringTag m_129297_(String data) {
        return data.isEmpty() ? EMPTY : new StringTag(data);
    }

    @Override
    public byte m_7060_() {
        return TAG_STRING;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public void m_6434_(DataOutput output) throws IOException {
        output.writeUTF(data);
    }

    /** The raw text (vanilla's getAsString on a string tag). */
    @Override
    public String m_7916_() {
        return data;
    }

    /** quoteAndEscape(text): SNBT quoting, using ' only when the text holds " but no '. */
    public static String m_129303_(String text) {
        char quote = text.indexOf('"') >= 0 && text.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder out = new StringBuilder().append(quote);
        for (char c : text.toCharArray()) {
            if (c == '\\' || c == quote) out.append('\\');
            out.append(c);
        }
        return out.append(quote).toString();
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof StringTag other && other.data.equals(data);
    }

    @Override
    public int hashCode() {
        return data.hashCode();
    }

    @Override
    public String toString() {
        return m_129303_(data);
    }
}
