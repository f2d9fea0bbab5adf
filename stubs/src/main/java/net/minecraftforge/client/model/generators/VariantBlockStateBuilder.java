// Stand-in for Forge's VariantBlockStateBuilder: a "variants" blockstate, models per (partial) block state.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Collectors;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class VariantBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final Map<String, List<ConfiguredModel>> models = new LinkedHashMap<>();

    VariantBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    public PartialBlockstate partialState() {
        return new PartialBlockstate(this);
    }

    /**
     * Forge rejects a partial state that overlaps one already given models, not only an identical
     * key; this stub catches only an exact repeat of the same key.
     */
    public VariantBlockStateBuilder setModels(PartialBlockstate state, ConfiguredModel... models) {
        String key = state.toString();
        if (this.models.containsKey(key)) {
            throw new IllegalArgumentException("Cannot set models for state " + state + ", as it already has models");
        }
        this.models.put(key, new ArrayList<>(Arrays.asList(models)));
        return this;
    }

    public VariantBlockStateBuilder addModels(PartialBlockstate state, ConfiguredModel... models) {
        this.models.computeIfAbsent(state.toString(), k -> new ArrayList<>()).addAll(Arrays.asList(models));
        return this;
    }

    @Override
    public JsonObject toJson() {
        // Forge throws here if the variants leave any of the block's states uncovered; this stub
        // writes whatever keys were set.
        JsonObject variants = new JsonObject();
        models.forEach((key, list) -> {
            if (list.size() == 1) {
                variants.add(key, list.get(0).toJson());
            } else {
                JsonArray array = new JsonArray();
                list.forEach(m -> array.add(m.toJson()));
                variants.add(key, array);
            }
        });
        JsonObject root = new JsonObject();
        root.add("variants", variants);
        return root;
    }

    /** Some property values of the block; its key is "name=value,..." in property name order. */
    public static class PartialBlockstate {
        private final VariantBlockStateBuilder owner;
        private final Map<String, String> setStates = new TreeMap<>();

        PartialBlockstate(VariantBlockStateBuilder owner) {
            this.owner = owner;
        }

        public <T extends Comparable<T>> PartialBlockstate with(Property<T> property, T value) {
            // Forge throws when the property is not one of the block's or the value is not one the
            // property allows; this stub checks neither and only records the name and value
            // strings.
            return with(property.m_61708_(), property.m_6940_(value));
        }

        PartialBlockstate with(String property, String value) {
            if (setStates.containsKey(property)) {
                throw new IllegalArgumentException("Property " + property + " has already been set");
            }
            setStates.put(property, value);
            return this;
        }

        public VariantBlockStateBuilder setModels(ConfiguredModel... models) {
            return owner.setModels(this, models);
        }

        public VariantBlockStateBuilder addModels(ConfiguredModel... models) {
            return owner.addModels(this, models);
        }

        @Override
        public String toString() {
            return setStates.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining(","));
        }
    }
}
