// Stand-in for Lost Cities' BuildingInfo: the static chunk queries this mod makes (cities, highways, city levels).
package mcjty.lostcities.worldgen.lost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

public class BuildingInfo {
    /** The deck heights of the chunks crossed by a highway (as chunkX, chunkZ packed in a long); they apply in every dimension. */
    private static final Map<Long, Integer> HIGHWAY_CHUNKS = new ConcurrentHashMap<>();

    /** A highway crosses the chunk with its deck at deckY. */
    public static void setHighway(int chunkX, int chunkZ, int deckY) {
        HIGHWAY_CHUNKS.put(pack(chunkX, chunkZ), deckY);
    }

    public static void clearHighways() {
        HIGHWAY_CHUNKS.clear();
    }

    /** The deck height of the highway crossing the chunk, or null when none does. */
    public static Integer getHighwayDeck(int chunkX, int chunkZ) {
        return HIGHWAY_CHUNKS.get(pack(chunkX, chunkZ));
    }

    /** A chunk is a city chunk when its city factor passes the profile's threshold. */
    public static boolean isCityRaw(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        return City.getCityFactor(coord, provider, profile) > profile.CITY_THRESHOLD;
    }

    public static boolean hasHighway(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        return HIGHWAY_CHUNKS.containsKey(pack(coord.chunkX(), coord.chunkZ()));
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
