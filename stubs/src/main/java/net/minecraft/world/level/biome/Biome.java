// Stand-in for Minecraft's Biome: its weather (precipitation and temperature).
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

public final class Biome {
    private final boolean hasPrecipitation;
    private final float temperature;

    public Biome(boolean hasPrecipitation, float temperature) {
        this.hasPrecipitation = hasPrecipitation;
        this.temperature = temperature;
    }

    /** The temperature at a position: it falls with height above y 80. */
    private float getHeightAdjustedTemperature(BlockPos pos) {
        int y = pos.m_123342_();
        return y > 80 ? temperature - (y - 80) * 0.05F / 40.0F : temperature;
    }

    /** getPrecipitationAt(pos): none without precipitation, snow where cold enough, else rain. */
    public Precipitation m_264600_(BlockPos pos) {
        if (!hasPrecipitation) {
            return Precipitation.NONE;
        }
        return getHeightAdjustedTemperature(pos) < 0.15F ? Precipitation.SNOW : Precipitation.RAIN;
    }

    public enum Precipitation {
        NONE,
        RAIN,
        SNOW
    }
}
