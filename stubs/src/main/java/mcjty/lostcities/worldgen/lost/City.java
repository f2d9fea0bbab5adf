// Stand-in for Lost Cities' City: how much of a city a chunk is, from the city centres a run sets.
package mcjty.lostcities.worldgen.lost;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

public class City {
    /** A city centred on a chunk, reaching radius chunks out. Centres apply in every dimension. */
    public record CityCenter(int chunkX, int chunkZ, float radius) {
    }

    private static final List<CityCenter> CENTERS = new CopyOnWriteArrayList<>();

    public static void addCityCenter(int chunkX, int chunkZ, float radius) {
        CENTERS.add(new CityCenter(chunkX, chunkZ, radius));
    }

    public static void clearCityCenters() {
        CENTERS.clear();
    }

    /** 1 at a city centre, falling linearly to 0 at its radius; the largest value over all centres. */
    public static float getCityFactor(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        float factor = 0.0f;
        for (CityCenter center : CENTERS) {
            double dx = coord.chunkX() - center.chunkX();
            double dz = coord.chunkZ() - center.chunkZ();
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance < center.radius()) {
                factor = Math.max(factor, (float) (1.0 - distance / center.radius()));
            }
        }
        return factor;
    }
}
