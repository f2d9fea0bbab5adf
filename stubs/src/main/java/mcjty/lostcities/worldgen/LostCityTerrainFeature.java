// Stand-in for Lost Cities' LostCityTerrainFeature: the generator of one dimension (only its shape).
package mcjty.lostcities.worldgen;

import mcjty.lostcities.config.LostCityProfile;

public class LostCityTerrainFeature {
    private final IDimensionInfo provider;
    private final LostCityProfile profile;

    public LostCityTerrainFeature(IDimensionInfo provider, LostCityProfile profile) {
        this.provider = provider;
        this.profile = profile;
    }
}
