// Stand-in for Minecraft's StructurePlacement: where the structures of a set may start, with frequency and exclusion rules.
package net.minecraft.world.level.levelgen.structure.placement;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.Arrays;
import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.Vec3i;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.chunk.ChunkGeneratorStructureState;
import net.minecraft.world.level.levelgen.LegacyRandomSource;
import net.minecraft.world.level.levelgen.WorldgenRandom;
import net.minecraft.world.level.levelgen.structure.StructureSet;

public abstract class StructurePlacement {
    /** Any placement, by its "type" (the id of its registered StructurePlacementType). */
    public static final Codec<StructurePlacement> CODEC = StructurePlacementType.CODEC.dispatch("type", StructurePlacement::m_203443_, StructurePlacementType::codec);

    private final Vec3i locateOffset;
    private final FrequencyReductionMethod frequencyReductionMethod;
    private final float frequency;
    private final int salt;
    private final Optional<ExclusionZone> exclusionZone;

    protected StructurePlacement(Vec3i locateOffset, FrequencyReductionMethod frequencyReductionMethod, float frequency, int salt, Optional<ExclusionZone> exclusionZone) {
        this.locateOffset = locateOffset;
        this.frequencyReductionMethod = frequencyReductionMethod;
        this.frequency = frequency;
        this.salt = salt;
        this.exclusionZone = exclusionZone;
    }

    /** locateOffset(). */
    protected Vec3i m_227072_() {
        return locateOffset;
    }

    /** frequencyReductionMethod(). */
    protected FrequencyReductionMethod m_227073_() {
        return frequencyReductionMethod;
    }

    /** frequency(). */
    protected float m_227074_() {
        return frequency;
    }

    /** salt(). */
    protected int m_227075_() {
        return salt;
    }

    /** exclusionZone(). */
    protected Optional<ExclusionZone> m_227076_() {
        return exclusionZone;
    }

    /** isStructureChunk: a placement chunk that survives the frequency reduction and is outside the exclusion zone. */
    public boolean isStructureChunk(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
        if (!m_214090_(state, chunkX, chunkZ)) {
            return false;
        }
        if (frequency < 1.0F && !frequencyReductionMethod.shouldGenerate(state.m_254887_(), salt, chunkX, chunkZ, frequency)) {
            return false;
        }
        return exclusionZone.isEmpty() || !exclusionZone.get().isPlacementForbidden(state, chunkX, chunkZ);
    }

    /** isPlacementChunk. */
    protected abstract boolean m_214090_(ChunkGeneratorStructureState state, int chunkX, int chunkZ);

    /** type(). */
    public abstract StructurePlacementType<?> m_203443_();

    public enum FrequencyReductionMethod implements StringRepresentable {
        DEFAULT("default"),
        LEGACY_TYPE_1("legacy_type_1"),
        LEGACY_TYPE_2("legacy_type_2"),
        LEGACY_TYPE_3("legacy_type_3");

        /** CODEC: by serialized name. */
        public static final Codec<FrequencyReductionMethod> f_227108_ = Codec.STRING.comapFlatMap(name -> Arrays.stream(values())
                .filter(m -> m.name.equals(name)).findFirst().map(DataResult::success)
                .orElseGet(() -> DataResult.error(() -> "Unknown element name:" + name)), FrequencyReductionMethod::m_7912_);

        private final String name;

        FrequencyReductionMethod(String name) {
            this.name = name;
        }

        @Override
        public String m_7912_() {
            return name;
        }

        /** Whether a structure may start in the chunk, keeping about the given fraction of the candidates. */
        public boolean shouldGenerate(long seed, int salt, int chunkX, int chunkZ, float frequency) {
            WorldgenRandom random = new WorldgenRandom(new LegacyRandomSource(0L));
            switch (this) {
                case DEFAULT -> {
                    random.m_190058_(seed, chunkX, chunkZ, salt);
                    return random.m_188501_() < frequency;
                }
                case LEGACY_TYPE_1 -> {
                    random.setLargeFeatureSeed(seed, chunkX, chunkZ);
                    return random.m_188500_() < (double) frequency;
                }
                case LEGACY_TYPE_2 -> {
                    random.m_190058_(seed, chunkX, chunkZ, 10387320);
                    return random.m_188501_() < frequency;
                }
                default -> {
                    int regionX = chunkX >> 4;
                    int regionZ = chunkZ >> 4;
                    random.m_188584_((long) (regionX ^ regionZ << 4) ^ seed);
                    random.m_188502_();
                    return random.m_188503_((int) (1.0F / frequency)) == 0;
                }
            }
        }
    }

    /** Forbids a start within chunkCount chunks of a start of the other structure set. */
    public record ExclusionZone(Holder<StructureSet> otherSet, int chunkCount) {
        /** CODEC. */
        public static final Codec<ExclusionZone> f_227077_ = RecordCodecBuilder.create(instance -> instance.group(
                StructureSetReference.CODEC.fieldOf("other_set").forGetter(ExclusionZone::otherSet),
                Codec.intRange(1, 16).fieldOf("chunk_count").forGetter(ExclusionZone::chunkCount)
        ).apply(instance, ExclusionZone::new));

        boolean isPlacementForbidden(ChunkGeneratorStructureState state, int chunkX, int chunkZ) {
            StructurePlacement other = otherSet.m_203334_().placement();
            for (int x = chunkX - chunkCount; x <= chunkX + chunkCount; x++) {
                for (int z = chunkZ - chunkCount; z <= chunkZ + chunkCount; z++) {
                    if (other.isStructureChunk(state, x, z)) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    /** A structure set named by id, looked up in the structure set registry when first used (it may load later). */
    private record StructureSetReference(ResourceKey<StructureSet> key) implements Holder<StructureSet> {
        static final Codec<Holder<StructureSet>> CODEC = Codec.STRING.comapFlatMap(name -> {
            ResourceLocation id = ResourceLocation.m_135820_(name);
            return id == null ? DataResult.error(() -> "Not a valid resource location: " + name)
                    : DataResult.success(new StructureSetReference(ResourceKey.m_135785_(StructureSet.REGISTRY_KEY, id)));
        }, holder -> holder.m_203543_().map(k -> k.m_135782_().toString()).orElse(""));

        @Override
        public StructureSet m_203334_() {
            // Looked up anew on each call in a global registry; in the game the other_set holder
            // belongs to the loaded structure set registry, and an id naming no set fails that
            // registry's load instead of throwing only when first used.
            StructureSet set = BuiltInRegistries.registry(StructureSet.REGISTRY_KEY).m_7745_(key.m_135782_());
            if (set == null) {
                throw new IllegalStateException("Trying to access unbound value '" + key + "' from registry " + StructureSet.REGISTRY_KEY);
            }
            return set;
        }

        @Override
        public Optional<ResourceKey<StructureSet>> m_203543_() {
            return Optional.of(key);
        }
    }
}
