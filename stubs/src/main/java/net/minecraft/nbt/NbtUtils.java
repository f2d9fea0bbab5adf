// Stand-in for Minecraft's NbtUtils: only the members this mod calls.
package net.minecraft.nbt;

import com.mojang.logging.LogUtils;
import java.util.Optional;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import org.slf4j.Logger;

public final class NbtUtils {
    private static final Logger LOGGER = LogUtils.getLogger();

    private NbtUtils() {
    }

    /** writeBlockState(state): {Name: "ns:block", Properties: {name: "value", ...}}. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        ResourceLocation id = BuiltInRegistries.registry(Registries.f_256747_).m_7981_(state.m_60734_());
        tag.m_128359_("Name", String.valueOf(id));
        if (!state.m_61147_().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : state.m_61147_()) {
                properties.m_128359_(property.m_61708_(), valueName(state.m_61143_(property)));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    /** readBlockState(blocks, tag): air for a missing or unknown Name; unreadable properties keep their default. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", Tag.TAG_STRING)) return Blocks.f_50016_.m_49966_();
        ResourceLocation id = new ResourceLocation(tag.m_128461_("Name"));
        Optional<Holder.Reference<Block>> holder = blocks.m_254902_(ResourceKey.m_135785_(Registries.f_256747_, id));
        if (holder.isEmpty()) return Blocks.f_50016_.m_49966_();
        BlockState state = holder.get().m_203334_().m_49966_();
        if (tag.m_128425_("Properties", Tag.TAG_COMPOUND)) {
            CompoundTag properties = tag.m_128469_("Properties");
            // This walks the state's own properties, not, as vanilla does, the keys of the
            // Properties tag; keys that name no property are skipped either way, so only the order
            // of warnings can differ.
            for (Property<?> property : state.m_61147_()) {
                if (properties.m_128441_(property.m_61708_())) {
                    state = withValue(state, property, properties.m_128461_(property.m_61708_()), tag);
                }
            }
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String value, CompoundTag tag) {
        Optional<T> parsed = property.m_6215_(value);
        if (parsed.isPresent()) return state.m_61124_(property, parsed.get());
        LOGGER.warn("Unable to read property: {} with value: {} for blockstate: {}", property.m_61708_(), value, tag);
        return state;
    }

    private static String valueName(Comparable<?> value) {
        return value instanceof StringRepresentable named ? named.m_7912_() : value.toString();
    }
}
