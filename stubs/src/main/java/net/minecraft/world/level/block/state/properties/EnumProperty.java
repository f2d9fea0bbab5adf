// Stand-in for Minecraft's EnumProperty: only the members this mod calls.
package net.minecraft.world.level.block.state.properties;

import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.util.StringRepresentable;

/** A property over (a subset of) an enum's constants, serialized by their StringRepresentable names. */
public class EnumProperty<T extends Enum<T> & StringRepresentable> extends Property<T> {
    private final List<T> values;
    private final Map<String, T> names = new LinkedHashMap<>();

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        // Copying to a list keeps a repeated constant, so it then fails the duplicate-name check
        // below, whereas Minecraft copies into a set that drops repeats silently.
        this.values = List.copyOf(values);
        for (T value : this.values) {
            String key = value.m_7912_();
            if (names.put(key, value) != null) throw new IllegalArgumentException("Multiple values have the same name '" + key + "'");
        }
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61587_(String name, Class<T> clazz) {
        return new EnumProperty<>(name, clazz, Arrays.asList(clazz.getEnumConstants()));
    }

    public static <T extends Enum<T> & StringRepresentable> EnumProperty<T> m_61594_(String name, Class<T> clazz, Collection<T> values) {
        return new EnumProperty<>(name, clazz, values);
    }

    @Override public Collection<T> m_6908_() { return values; }

    @Override public String m_6940_(T value) { return value.m_7912_(); }

    @Override public Optional<T> m_6215_(String value) { return Optional.ofNullable(names.get(value)); }
}
