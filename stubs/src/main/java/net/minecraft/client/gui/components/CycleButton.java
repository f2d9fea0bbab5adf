// Stand-in for Minecraft's CycleButton: cycles through its values on press and reports each change.
package net.minecraft.client.gui.components;

import java.util.Arrays;
import java.util.List;
import java.util.function.Function;
import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractButton {
    private final Component name;
    private final List<T> values;
    private final Function<T, Component> stringifier;
    private final OnValueChange<T> onValueChange;
    private int index;
    private T value;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, T value,
            Function<T, Component> stringifier, OnValueChange<T> onValueChange) {
        super(x, y, width, height, Component.m_237119_());
        this.name = name;
        this.values = values;
        this.stringifier = stringifier;
        this.onValueChange = onValueChange;
        this.index = Math.max(0, values.indexOf(value));
        this.value = value;
        updateMessage();
    }

    public static <T> Builder<T> m_168894_(Function<T, Component> stringifier) {
        return new Builder<>(stringifier);
    }

    @Override
    public void m_5691_() {
        // Always steps forward; the game's CycleButton steps back instead while Shift is held.
        if (values.isEmpty()) return;
        index = (index + 1) % values.size();
        value = values.get(index);
        updateMessage();
        onValueChange.m_168965_(this, value);
    }

    private void updateMessage() {
        // Always shows the name before the value; the game's builder can be told to show the value
        // alone.
        m_93666_(Component.m_237113_(name.getString() + ": " + stringifier.apply(value).getString()));
    }

    public interface OnValueChange<T> {
        void m_168965_(CycleButton<T> button, T value);
    }

    public static class Builder<T> {
        private final Function<T, Component> stringifier;
        private List<T> values = List.of();
        private T initialValue;

        public Builder(Function<T, Component> stringifier) {
            this.stringifier = stringifier;
        }

        @SafeVarargs
        public final Builder<T> m_168961_(T... values) {
            this.values = Arrays.asList(values);
            return this;
        }

        public Builder<T> m_168948_(T value) {
            this.initialValue = value;
            return this;
        }

        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name, OnValueChange<T> onValueChange) {
            if (values.isEmpty()) throw new IllegalStateException("No values for cycle button");
            T value = initialValue != null ? initialValue : values.get(0);
            return new CycleButton<>(x, y, width, height, name, values, value, stringifier, onValueChange);
        }
    }
}
