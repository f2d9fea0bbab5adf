// Stand-in for Minecraft's ExtraCodecs: only the members this mod calls.
package net.minecraft.util;

import com.mojang.serialization.Codec;

public final class ExtraCodecs {
    /** NON_NEGATIVE_INT. */
    public static final Codec<Integer> f_144628_ = Codec.intRange(0, Integer.MAX_VALUE);

    private ExtraCodecs() {
    }
}
