// Stand-in for Minecraft's ConstantValue: a fixed number (written inline, as a plain JSON number).
package net.minecraft.world.level.storage.loot.providers.number;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

public final class ConstantValue implements NumberProvider {
    private final float value;

    public ConstantValue(float value) {
        this.value = value;
    }

    /** exactly(value). */
    public static ConstantValue m_165692_(float value) {
        return new ConstantValue(value);
    }

    @Override
    public JsonElement serialize() {
        return new JsonPrimitive(value);
    }
}
