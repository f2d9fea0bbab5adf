// Stand-in for Forge's MultiPartBlockStateBuilder: a "multipart" blockstate, models applied when conditions hold.
package net.minecraftforge.client.model.generators;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class MultiPartBlockStateBuilder implements IGeneratedBlockState {
    private final Block owner;
    private final List<PartBuilder> parts = new ArrayList<>();

    MultiPartBlockStateBuilder(Block owner) {
        this.owner = owner;
    }

    /** Starts a part: configure its model, then addModel() gives the part to add conditions to. */
    public ConfiguredModel.Builder<PartBuilder> part() {
        return new ConfiguredModel.Builder<>(models -> {
            PartBuilder part = new PartBuilder(models);
            parts.add(part);
            return part;
        });
    }

    @Override
    public JsonObject toJson() {
        JsonArray multipart = new JsonArray();
        parts.forEach(part -> multipart.add(part.toJson()));
        JsonObject root = new JsonObject();
        root.add("multipart", multipart);
        return root;
    }

    public class PartBuilder {
        private final ConfiguredModel[] models;
        private final Map<String, List<String>> conditions = new LinkedHashMap<>();

        PartBuilder(ConfiguredModel[] models) {
            this.models = models;
        }

        /** The part applies when the property has one of the values (conditions on several properties all have to hold). */
        @SafeVarargs
        public final <T extends Comparable<T>> PartBuilder condition(Property<T> property, T... values) {
            return condition(property.m_61708_(), Arrays.stream(values).map(property::m_6940_).toArray(String[]::new));
        }

        PartBuilder condition(String property, String... values) {
            // Unlike Forge, this stub neither checks that the property applies to the owner block
            // nor rejects an empty value list, which here becomes an empty string in the "when"
            // object.
            if (conditions.containsKey(property)) {
                throw new IllegalStateException("Cannot set condition for property \"" + property + "\" more than once");
            }
            conditions.put(property, List.of(values));
            return this;
        }

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            if (models.length == 1) {
                json.add("apply", models[0].toJson());
            } else {
                JsonArray array = new JsonArray();
                Arrays.stream(models).forEach(m -> array.add(m.toJson()));
                json.add("apply", array);
            }
            if (!conditions.isEmpty()) {
                JsonObject when = new JsonObject();
                conditions.forEach((property, values) -> when.addProperty(property, String.join("|", values)));
                json.add("when", when);
            }
            return json;
        }
    }
}
