// Stand-in for Minecraft's RandomSpreadType: how a random spread placement picks the offset inside its region.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;

import net.minecraft.util.RandomSource;
import net.minecraft.util.StringRepresentable;

public enum RandomSpreadType implements StringRepresentable {
    LINEAR("linear"),
    TRIANGULAR("triangular");

    /** CODEC: by serialized name. */
    public static final Codec<RandomSpreadType> f_205014_ = Codec.STRING.comapFlatMap(name -> Arrays.stream(values())
            .filter(t -> t.id.equals(name)).findFirst().map(DataResult::success)
            .orElseGet(() -> DataResult.error(() -> "Unknown element name:" + name)), RandomSpreadType::m_7912_);

    private final String id;

    RandomSpreadType(String id) {
        this.id = id;
    }

    @Override
    public String m_7912_() {
        return id;
    }

    /** evaluate(random, limit): an offset in [0, limit). */
    public int m_227018_(RandomSource random, int limit) {
        return switch (this) {
            case LINEAR -> random.m_188503_(limit);
            case TRIANGULAR -> (random.m_188503_(limit) + random.m_188503_(limit)) / 2;
        };
    }
}
