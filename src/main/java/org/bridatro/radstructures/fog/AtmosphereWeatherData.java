/*
 * Persists one AtmosphereRules.Weather per server level as saved data. get returns the instance
 * stored under a fixed name, building it with load when saved data exists or with the no-argument
 * constructor otherwise. load copies each stored value into a fresh Weather, and the save override
 * writes the same six keys back.
 */
package org.bridatro.radstructures.fog;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

public final class AtmosphereWeatherData extends SavedData {
    public final AtmosphereRules.Weather weather = new AtmosphereRules.Weather();

    public static AtmosphereWeatherData get(ServerLevel level) {
        return level.m_8895_()
                .m_164861_(AtmosphereWeatherData::load, AtmosphereWeatherData::new, "biohazard_radfog_weather");
    }

    /**
     * Keys absent from the tag read as 0 or false, so a tag without weather values yields a
     * default Weather.
     */
    private static AtmosphereWeatherData load(CompoundTag tag) {
        AtmosphereWeatherData data = new AtmosphereWeatherData();
        data.weather.rainStart = tag.m_128454_("rainStart");
        data.weather.rainEnd = tag.m_128454_("rainEnd");
        data.weather.observed = tag.m_128454_("observed");
        data.weather.raining = tag.m_128471_("raining");
        data.weather.storm = tag.m_128471_("storm");
        data.weather.lastStorm = tag.m_128471_("lastStorm");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        // These key names must match the ones read in load, or the value is lost across a restart.
        tag.m_128356_("rainStart", weather.rainStart);
        tag.m_128356_("rainEnd", weather.rainEnd);
        tag.m_128356_("observed", weather.observed);
        tag.m_128379_("raining", weather.raining);
        tag.m_128379_("storm", weather.storm);
        tag.m_128379_("lastStorm", weather.lastStorm);
        return tag;
    }
}
