// Stand-in for Lost Cities' Railway: the railway chunk of a position, from the rail chunks a run sets.
package mcjty.lostcities.worldgen.lost;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import mcjty.lostcities.api.RailChunkType;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.varia.ChunkCoord;
import mcjty.lostcities.worldgen.IDimensionInfo;

public class Railway {
    /** Rail chunks by packed chunkX, chunkZ; they apply in every dimension. */
    private static final Map<Long, RailChunkInfo> RAILS = new ConcurrentHashMap<>();

    public static void setRailChunk(int chunkX, int chunkZ, RailChunkType type, int level) {
        if (type == RailChunkType.NONE) {
            RAILS.remove(BuildingInfo.pack(chunkX, chunkZ));
        } else {
            RAILS.put(BuildingInfo.pack(chunkX, chunkZ), new RailChunkInfo(type, level));
        }
    }

    public static void clearRailChunks() {
        RAILS.clear();
    }

    public static RailChunkInfo getRailChunkType(ChunkCoord coord, IDimensionInfo provider, LostCityProfile profile) {
        return RAILS.getOrDefault(BuildingInfo.pack(coord.chunkX(), coord.chunkZ()), RailChunkInfo.NOTHING);
    }

    public static class RailChunkInfo {
        public static final RailChunkInfo NOTHING = new RailChunkInfo(RailChunkType.NONE, 0);

        private final RailChunkType type;
        private final int level;

        public RailChunkInfo(RailChunkType type, int level) {
            this.type = type;
            this.level = level;
        }

        public RailChunkType getType() {
            return type;
        }

        /** The rail level relative to the ground level, in six-block floors. */
        public int getLevel() {
            return level;
        }
    }
}
