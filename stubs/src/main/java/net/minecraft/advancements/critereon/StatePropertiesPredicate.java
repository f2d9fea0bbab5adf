// Stand-in for Minecraft's StatePropertiesPredicate: required block state property values (exact matches).
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StatePropertiesPredicate {
    private final Map<String, String> values;

    StatePropertiesPredicate(Map<String, String> values) {
        // Map.copyOf loses the builder's order, so keys serialize in no set order; the game's
        // matchers stay in a list.
        this.values = Map.copyOf(values);
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        values.forEach(json::addProperty);
        return json;
    }

    public static class Builder {
        private final Map<String, String> values = new LinkedHashMap<>();

        /** properties(). */
        public static Builder m_67693_() {
            return new Builder();
        }

        /** hasProperty(property, value). */
        public <T extends Comparable<T>> Builder m_67697_(Property<T> property, T value) {
            values.put(property.m_61708_(), property.m_6940_(value));
            return this;
        }

        public StatePropertiesPredicate build() {
            return new StatePropertiesPredicate(values);
        }
    }
}
