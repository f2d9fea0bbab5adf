package org.bridatro.radstructures.worldgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Optional;
import java.util.function.Function;

import net.minecraft.core.Vec3i;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadStructurePlacement;
import net.minecraft.world.level.levelgen.structure.placement.RandomSpreadType;
import net.minecraft.world.level.levelgen.structure.placement.StructurePlacementType;

import org.bridatro.radstructures.registry.PlacementRegistry;

/**
 * A {@link RandomSpreadStructurePlacement} whose chunk eligibility ({@code isPlacementChunk})
 * checks Lost Cities restrictions in addition to vanilla exclusion zones.
 *
 * <p>When a Lost Cities zone is configured, the structure's own placement RNG (the same
 * spacing/separation/salt grid RandomSpreadStructurePlacement uses) is re-rolled up to
 * {@code maxRerolls} times until the position passes the exclusion zone and satisfies the
 * affinity zone. If no attempt does, the structure is skipped for this region.
 */
public class LostCitiesRandomSpread extends RandomSpreadStructurePlacement {

    /**
     * Takes {@code lc_exclusion_zone} and/or {@code lc_affinity_zone}; omitting both behaves
     * exactly like a plain RandomSpreadStructurePlacement. {@code max_rerolls} defaults to 0
     * (only the first position is checked).
     */
    public static final MapCodec<LostCitiesRandomSpread> CODEC = RecordCodecBuilder.mapCodec(
            builder -> builder.group(
                            Vec3i.m_194650_(16).optionalFieldOf("locate_offset", Vec3i.f_123288_).forGetter(LostCitiesRandomSpread::m_227072_),
                            FrequencyReductionMethod.f_227108_.optionalFieldOf("frequency_reduction_method", FrequencyReductionMethod.DEFAULT)
                                    .forGetter(LostCitiesRandomSpread::m_227073_),
                            Codec.floatRange(0.0F, 1.0F).optionalFieldOf("frequency", Float.valueOf(1.0F)).forGetter(LostCitiesRandomSpread::m_227074_),
                            ExtraCodecs.f_144628_.fieldOf("salt").forGetter(LostCitiesRandomSpread::m_227075_),
                            ExclusionZone.f_227077_.optionalFieldOf("exclusion_zone").forGetter(LostCitiesRandomSpread::m_227076_),
                            LostCitiesExclusionZone.CODEC.optionalFieldOf("lc_exclusion_zone").forGetter(placement -> placement.lcExclusionZone),
                            LostCitiesAffinityZone.CODEC.optionalFieldOf("lc_affinity_zone").forGetter(placement -> placement.lcAffinityZone),
                            ExtraCodecs.f_144628_.fieldOf("spacing").forGetter(LostCitiesRandomSpread::m_205003_),
                            ExtraCodecs.f_144628_.fieldOf("separation").forGetter(LostCitiesRandomSpread::m_205004_),
                            RandomSpreadType.f_205014_.optionalFieldOf("spread_type", RandomSpreadType.LINEAR).forGetter(LostCitiesRandomSpread::m_205005_),
                            ExtraCodecs.f_144628_.optionalFieldOf("max_rerolls", 0).forGetter(placement -> placement.maxRerolls)
                    )
                    .apply(builder, LostCitiesRandomSpread::new)
    ).flatXmap(verifySpacing(), DataResult::success);
    /**
     * Both zones empty makes chunk eligibility defer wholly to the superclass, so max_rerolls then
     * has no effect.
     */
    private final Optional<LostCitiesExclusionZone> lcExclusionZone;
    private final Optional<LostCitiesAffinityZone> lcAffinityZone;
    /** How many times to re-roll the placement position before giving up and skipping the structure. */
    private final int maxRerolls;

    /**
     * Keeps spacing minus separation at least 1, since that difference is the range handed to the
     * spread type. Only decoding checks it: encoding passes straight through, and the constructor
     * checks nothing.
     */
    private static Function<LostCitiesRandomSpread, DataResult<LostCitiesRandomSpread>> verifySpacing() {
        return placement -> placement.m_205003_() <= placement.m_205004_()
                ? DataResult.error(() -> "Spacing has to be larger than separation")
                : DataResult.success(placement);
    }

    public LostCitiesRandomSpread(
            Vec3i pLocateOffset,
            FrequencyReductionMethod pFrequencyReductionMethod,
            float pFrequency,
            int pSalt,
            Optional<ExclusionZone> pExclusionZone,
            Optional<LostCitiesExclusionZone> lcExclusionZone,
            Optional<LostCitiesAffinityZone> lcAffinityZone,
            int pSpacing,
            int pSeparation,
            RandomSpreadType pSpreadType,
            int maxRerolls
    ) {
        super(pLocateOffset, pFrequencyReductionMethod, pFrequency, pSalt, pExclusionZone, pSpacing, pSeparation, pSpreadType);
        this.lcExclusionZone = lcExclusionZone;
        this.lcAffinityZone = lcAffinityZone;
        this.maxRerolls = maxRerolls;
    }

    @Override
    public StructurePlacementType<?> m_203443_() {
        return PlacementRegistry.LC_RANDOM_SPREAD.get();
    }

    /**
     * The chunk this structure would attempt to start in for the given re-roll {@code attempt} of
     * the grid region containing ({@code chunkX}, {@code chunkZ}). Uses the same per-region
     * {@link WorldgenRandom} seeding scheme as vanilla's {@code getPotentialStructureChunk} (so the
     * first-attempt position is unchanged), but mixes {@code attempt} into the salt so each
     * re-roll lands on a different, still deterministic, position.
     */
    public ChunkPos getRerolledStructureChunk(long seed, int chunkX, int chunkZ, int attempt) {
        // floorDiv sends negative chunks to the region below. With spacing 32, chunk -1 falls in
        // region -1, where plain division would give 0.
        int regionX = Math.floorDiv(chunkX, this.m_205003_());
        int regionZ = Math.floorDiv(chunkZ, this.m_205003_());
        WorldgenRandom worldgenrandom = new WorldgenRandom(new LegacyRandomSource(0L));
        // Attempt 0 leaves the salt as configured, so the first candidate matches the plain grid.
        // Later attempts add attempt * 92837111 in int arithmetic, which may wrap but stays
        // deterministic.
        worldgenrandom.m_190058_(seed, regionX, regionZ, this.m_227075_() + attempt * 92837111);
        // With spacing 32 and separation 8, the range is 24.
        int range = this.m_205003_() - this.m_205004_();
        // X is drawn before Z from the same random; swapping the two draws moves every position.
        int offsetX = this.m_205005_().m_227018_(worldgenrandom, range);
        int offsetZ = this.m_205005_().m_227018_(worldgenrandom, range);
        // With spacing 32, region 2 and offset 5, the start chunk is 2 * 32 + 5 = 69.
        return new ChunkPos(regionX * this.m_205003_() + offsetX, regionZ * this.m_205003_() + offsetZ);
    }

    @Override
    protected boolean m_214090_(ChunkGeneratorStructureState pChunkGeneratorStructureState, int pChunkPosX, int pChunkPosZ) {
        // With no Lost Cities zone there is no re-rolling, only the superclass's single candidate.
        if (this.lcExclusionZone.isEmpty() && this.lcAffinityZone.isEmpty()) {
            return super.m_214090_(pChunkGeneratorStructureState, pChunkPosX, pChunkPosZ);
        }
        // max_rerolls 0 gives one attempt, so only the first position is checked.
        int attempts = this.maxRerolls + 1;
        for (int attempt = 0; attempt < attempts; attempt++) {
            // Candidates are recomputed from the seed on every call and no state is kept. Every
            // chunk of a region therefore sees the same sequence and the same answer.
            ChunkPos pos = this.getRerolledStructureChunk(pChunkGeneratorStructureState.m_254887_(), pChunkPosX, pChunkPosZ, attempt);
            // The exclusion zone is checked first; the affinity zone is only queried for positions
            // that are not forbidden.
            boolean forbidden = this.lcExclusionZone.isPresent()
                    && this.lcExclusionZone.get().isPlacementForbidden(pChunkGeneratorStructureState, pos.f_45578_, pos.f_45579_);
            boolean affinityOk = !forbidden && (this.lcAffinityZone.isEmpty()
                    || this.lcAffinityZone.get().isSatisfied(pChunkGeneratorStructureState, pos.f_45578_, pos.f_45579_));
            if (affinityOk) {
                // The first passing candidate decides. This chunk is eligible only if it is that
                // candidate, even when a later attempt would have landed on it.
                return pos.f_45578_ == pChunkPosX && pos.f_45579_ == pChunkPosZ;
            }
        }
        // No attempt passed, so the structure is skipped in this whole region.
        return false;
    }
}
