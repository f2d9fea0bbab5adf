// Stand-in for Forge's ForgeConfigSpec: a spec of typed values read live from a night-config TOML config.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.UnmodifiableConfig;
import com.electronwill.nightconfig.core.file.FileConfig;

public class ForgeConfigSpec {
    private final Map<List<String>, ValueSpec> values;
    private final Map<List<String>, String> sectionComments;
    private CommentedConfig config;

    private ForgeConfigSpec(Map<List<String>, ValueSpec> values, Map<List<String>, String> sectionComments) {
        this.values = values;
        this.sectionComments = sectionComments;
    }

    public boolean isLoaded() {
        return config != null;
    }

    /** Host-level: the loaded config the values read from and write to. */
    public void setConfig(CommentedConfig config) {
        this.config = config;
    }

    /**
     * Host-level: resets missing or invalid values (wrong type, out of range, refused by the validator)
     * to their defaults, drops entries the spec does not know, writes comments; returns the number of fixes.
     */
    public int correct(CommentedConfig cfg) {
        int fixes = 0;
        for (Map.Entry<List<String>, ValueSpec> e : values.entrySet()) {
            ValueSpec spec = e.getValue();
            if (!spec.validator.test(cfg.get(e.getKey()))) {
                // Forge clamps an out-of-range number to the nearest bound; this stub resets any
                // value its validator refuses, including one merely out of range, to the default.
                cfg.set(e.getKey(), spec.defaultValue);
                fixes++;
            }
            if (spec.comment != null) cfg.setComment(e.getKey(), spec.comment);
        }
        sectionComments.forEach(cfg::setComment);
        return fixes + removeUnknown(cfg, cfg, List.of());
    }

    private int removeUnknown(CommentedConfig root, UnmodifiableConfig section, List<String> prefix) {
        int removed = 0;
        for (String key : new ArrayList<>(section.valueMap().keySet())) {
            List<String> path = new ArrayList<>(prefix);
            path.add(key);
            if (values.containsKey(path)) continue;
            Object value = section.valueMap().get(key);
            if (value instanceof UnmodifiableConfig sub && isSection(path)) {
                removed += removeUnknown(root, sub, path);
            } else {
                root.remove(path);
                removed++;
            }
        }
        return removed;
    }

    private boolean isSection(List<String> path) {
        for (List<String> p : values.keySet()) {
            if (p.size() > path.size() && p.subList(0, path.size()).equals(path)) return true;
        }
        return false;
    }

    public void save() {
        if (config instanceof FileConfig file) file.save();
    }

    private record ValueSpec(Object defaultValue, Predicate<Object> validator, String comment) {
    }

    public static class Builder {
        private final Map<List<String>, ValueSpec> values = new LinkedHashMap<>();
        private final Map<List<String>, String> sectionComments = new LinkedHashMap<>();
        private final List<ConfigValue<?>> created = new ArrayList<>();
        private final List<String> current = new ArrayList<>();
        private String comment;

        public Builder comment(String comment) {
            this.comment = comment;
            return this;
        }

        public Builder comment(String... comment) {
            this.comment = String.join("\n", comment);
            return this;
        }

        public Builder push(String path) {
            List<String> parts = split(path);
            current.addAll(parts);
            if (comment != null) sectionComments.put(new ArrayList<>(current), comment);
            comment = null;
            return this;
        }

        public Builder pop() {
            if (current.isEmpty()) throw new IllegalArgumentException("Attempted to pop the root section");
            current.remove(current.size() - 1);
            return this;
        }

        public BooleanValue define(String path, boolean defaultValue) {
            return add(new BooleanValue(fullPath(path), defaultValue), defaultValue, o -> o instanceof Boolean, null);
        }

        public <T> ConfigValue<T> define(String path, T defaultValue) {
            Class<?> type = defaultValue.getClass();
            return define(path, defaultValue, o -> o != null && type.isAssignableFrom(o.getClass()));
        }

        public <T> ConfigValue<T> define(String path, T defaultValue, Predicate<Object> validator) {
            return add(new ConfigValue<>(fullPath(path), defaultValue), defaultValue, validator, null);
        }

        public IntValue defineInRange(String path, int defaultValue, int min, int max) {
            return add(new IntValue(fullPath(path), defaultValue), defaultValue,
                    o -> o instanceof Integer i && i >= min && i <= max, min + " ~ " + max);
        }

        public LongValue defineInRange(String path, long defaultValue, long min, long max) {
            return add(new LongValue(fullPath(path), defaultValue), defaultValue,
                    o -> (o instanceof Long || o instanceof Integer) && ((Number) o).longValue() >= min
                            && ((Number) o).longValue() <= max, min + " ~ " + max);
        }

        public DoubleValue defineInRange(String path, double defaultValue, double min, double max) {
            return add(new DoubleValue(fullPath(path), defaultValue), defaultValue,
                    o -> o instanceof Double d && d >= min && d <= max, min + " ~ " + max);
        }

        private <V extends ConfigValue<?>> V add(V value, Object defaultValue, Predicate<Object> validator, String range) {
            if (values.containsKey(value.path)) {
                throw new IllegalArgumentException("Config value " + String.join(".", value.path) + " defined twice");
            }
            String text = comment;
            if (range != null) text = (text == null ? "" : text + "\n") + "Range: " + range;
            values.put(value.path, new ValueSpec(defaultValue, validator, text));
            created.add(value);
            comment = null;
            return value;
        }

        private List<String> fullPath(String path) {
            List<String> full = new ArrayList<>(current);
            full.addAll(split(path));
            return List.copyOf(full);
        }

        private static List<String> split(String path) {
            return Arrays.asList(path.split("\\."));
        }

        public ForgeConfigSpec build() {
            ForgeConfigSpec spec = new ForgeConfigSpec(new LinkedHashMap<>(values), new LinkedHashMap<>(sectionComments));
            created.forEach(v -> v.spec = spec);
            return spec;
        }
    }

    public static class ConfigValue<T> {
        final List<String> path;
        private final T defaultValue;
        ForgeConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue) {
            this.path = path;
            this.defaultValue = defaultValue;
        }

        public List<String> getPath() {
            return path;
        }

        /** The loaded value; the default while no config is loaded. */
        public T get() {
            if (spec == null || spec.config == null) return defaultValue;
            Object raw = spec.config.get(path);
            return raw == null ? defaultValue : convert(raw);
        }

        @SuppressWarnings("unchecked")
        T convert(Object raw) {
            return (T) raw;
        }

        public T getDefault() {
            return defaultValue;
        }

        public void set(T value) {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot set config value without assigned Config object present");
            }
            spec.config.set(path, value);
        }

        public void save() {
            if (spec == null || spec.config == null) {
                throw new IllegalStateException("Cannot save config value without assigned Config object present");
            }
            spec.save();
        }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean defaultValue) {
            super(path, defaultValue);
        }
    }

    public static class IntValue extends ConfigValue<Integer> {
        IntValue(List<String> path, int defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Integer convert(Object raw) {
            return ((Number) raw).intValue();
        }
    }

    public static class LongValue extends ConfigValue<Long> {
        LongValue(List<String> path, long defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Long convert(Object raw) {
            return ((Number) raw).longValue();
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        DoubleValue(List<String> path, double defaultValue) {
            super(path, defaultValue);
        }

        @Override
        Double convert(Object raw) {
            return ((Number) raw).doubleValue();
        }
    }
}
