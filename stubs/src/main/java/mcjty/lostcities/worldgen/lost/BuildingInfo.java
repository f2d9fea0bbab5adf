// Stand-in for Lost Cities' BuildingInfo: the static chunk queries this mod makes (cities, highways, city levels).
package mcjty.lostcities.worldgen.lost;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

public class BuildingInfo {
    /** Chunks crossed by a highway (as chunkX, chunkZ packed in a long); they apply in every dimension. */
    private static final Set<Long> HIGHWAY_CHUNKS = ConcurrentHashMap.newKeySet();

    public static void setHighway(int chunkX, int chunkZ, boolean highway) {
        if (highway) {
            HIGHWAY_CHUNKS.add(pack(chunkX, chunkZ));
        } else {
            HIGHWAY_CHUNKS.remove(pack(chunkX, chunkZ));
        }
    }

    public static void clearHighways() {
        HIGHWAY_CHUNKS.clear();
    }

    /** A chunk is a city chunk when its city factor passes the profile's threshold. */
    public static boolean isCityRaw(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        return City.getCityFactor(coord, provider, profile) > profile.CITY_THRESHOLD;
    }

    public static boolean hasHighway(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        return HIGHWAY_CHUNKS.contains(pack(coord.chunkX(), coord.chunkZ()));
    }

    /** The city level (0..3): how many six-block floors the chunk's terrain rises above the profile's ground level. */
    public static int getCityLevel(ChunkCoord coord, IDimensionInfo provider) {
        int height = provider.getHeightmap(coord).getHeight();
        int level = Math.floorDiv(height - provider.getProfile().GROUNDLEVEL, 6);
        return Math.max(0, Math.min(3, level));
    }

    static long pack(int chunkX, int chunkZ) {
        return ((long) chunkX << 32) | (chunkZ & 0xFFFFFFFFL);
    }
}
