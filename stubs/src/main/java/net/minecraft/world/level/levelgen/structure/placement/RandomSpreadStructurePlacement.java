// Stand-in for Minecraft's RandomSpreadStructurePlacement: one start per spacing x spacing chunk region, at a seeded offset.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;

import net.minecraft.core.Vec3i;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;

public class RandomSpreadStructurePlacement extends StructurePlacement {
    public static final Codec<RandomSpreadStructurePlacement> CODEC = RecordCodecBuilder.<RandomSpreadStructurePlacement>mapCodec(instance -> instance.group(
            Vec3i.m_194650_(16).optionalFieldOf("locate_offset", Vec3i.f_123288_).forGetter(RandomSpreadStructurePlacement::m_227072_),
            FrequencyReductionMethod.f_227108_.optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT).forGetter(RandomSpreadStructurePlacement::m_227073_),
            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", 1.0F).forGetter(RandomSpreadStructurePlacement::m_227074_),
            ExtraCodecs.f_144628_.fieldOf("salt").forGetter(RandomSpreadStructurePlacement::m_227075_),
            ExclusionZone.f_227077_.optionalFieldOf("exclusion_zone").forGetter(RandomSpreadStructurePlacement::m_227076_),
            Codec.intRange(0, 4096).fieldOf("spacing").forGetter(RandomSpreadStructurePlacement::m_205003_),
            Codec.intRange(0, 4096).fieldOf("separation").forGetter(RandomSpreadStructurePlacement::m_205004_),
            RandomSpreadType.f_205014_.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(RandomSpreadStructurePlacement::m_205005_)
    ).apply(instance, RandomSpreadStructurePlacement::new)).flatXmap(placement -> placement.spacing <= placement.separation
            ? DataResult.error(() -> "Spacing has to be larger than separation")
            : DataResult.success(placement), DataResult::success).codec();

    private final int spacing;
    private final int separation;
    private final RandomSpreadType spreadType;

    public RandomSpreadStructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt,
                                          Optional<ExclusionZone> exclusionZone, int spacing, int separation, RandomSpreadType spreadType) {
        super(locateOffset, frequencyReductionMethod, frequency, salt, exclusionZone);
        this.spacing = spacing;
        this.separation = separation;
        this.spreadType = spreadType;
    }

    /** spacing(). */
    public int m_205003_() {
        return spacing;
    }

    /** separation(). */
    public int m_205004_() {
        return separation;
    }

    /** spreadType(). */
    public RandomSpreadType m_205005_() {
        return spreadType;
    }

    /** The start chunk of the spacing x spacing region holding the chunk. */
    public ChunkPos getPotentialStructureChunk(long seed, int chunkX, int chunkZ) {
        int regionX = Math.floorDiv(chunkX, spacing);
        int regionZ = Math.floorDiv(chunkZ, spacing);
        WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
        random.m_190058_(seed, regionX, regionZ, m_227075_());
        int range = spacing - separation;
        int offsetX = spreadType.m_227018_(random, range);
        int offsetZ = spreadType.m_227018_(random, range);
        return new ChunkPos(regionX * spacing + offsetX, regionZ * spacing + offsetZ);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        ChunkPos pos = getPotentialStructureChunk(state.m_254887_(), chunkX, chunkZ);
        return pos.f_45578_ == chunkX && pos.f_45579_ == chunkZ;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return StructurePlacementType.RANDOM_SPREAD;
    }
}
