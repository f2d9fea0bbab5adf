package org.bridatro.radstructures.client;

import net.minecraft.client.color.block.BlockColor;
import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Tints brutalist concrete with a grey value that varies by position, blended
 * from two coordinate-based noise terms.
 */
public class BrutalistConcreteColor implements BlockColor {
    
    private static final int BASE_LEVEL = 0xD6;  // light grey
    private static final int CONTRAST_SHIFT = 0x3C;  // total spread of the variation around the base

    @Override
    public int m_92566_(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        if (level == null || pos == null) {
            // Without a level or position there is nothing to vary by, so a fixed light grey is
            // used.
            return 0xE8E8E8;
        }

        // Noise so neighbouring blocks differ in shade
        // Use a simple, fast heuristic pseudo-random noise based on coordinates
        double noiseVal = pos.m_123341_() * 0.15;
        double noiseVal2 = pos.m_123343_() * 0.15;
        
        // Along x, this term repeats about every 42 blocks (2π / 0.15).
        double noise1 = (Math.sin(noiseVal) * Math.cos(noiseVal2)) * 0.5 + 0.5;
        
        double noiseVal3 = pos.m_123341_() * 0.5;
        double noiseVal4 = pos.m_123343_() * 0.5;
        double noiseVal5 = pos.m_123342_() * 0.1;
        
        double noise2 = (Math.sin(noiseVal3) * Math.sin(noiseVal4) * Math.cos(noiseVal5)) * 0.5 + 0.5;

        double combinedNoise = noise1 * 0.7 + noise2 * 0.3;
        
        // Combined noise lies in [0, 1], so variation runs from -30 to +30, truncated toward zero.
        // Example: 0.5 gives 0, so 0xD6D6D6.
        int variation = (int) ((combinedNoise * CONTRAST_SHIFT) - (CONTRAST_SHIFT / 2));
        
        int level_final = BASE_LEVEL + variation;
        
        // With these constants the level stays within 184 to 244. The clamp only matters if they
        // change.
        level_final = Mth.m_14045_(level_final, 0, 0xFF);
        // The same level in red, green and blue gives a neutral grey.
        return (level_final << 16) | (level_final << 8) | level_final;
    }
}
