// Stand-in for Lost Cities' Highways: builds the highway pieces of a chunk, with supports below them.
package mcjty.lostcities.worldgen.gen;

import mcjty.lostcities.worldgen.ChunkDriver;

import net.minecraft.world.level.block.state.BlockState;

public class Highways {
    /**
     * Lays a four block wide highway deck through the chunk at deckY (along x or z) and supports every deck block
     * with a column going down through air, at most 40 blocks deep.
     */
    public static void generateHighwayPart(ChunkDriver driver, int deckY, boolean alongX, BlockState deck, BlockState support) {
        for (int along = 0; along < 16; along++) {
            for (int across = 6; across < 10; across++) {
                int x = alongX ? along : across;
                int z = alongX ? across : along;
                driver.current(x, deckY, z).block(deck);
                driver.current(x, deckY - 1, z);
                int depth = 0;
                while (depth < 40 && driver.getBlock().m_60795_()) {
                    driver.block(support);
                    driver.decY();
                    depth++;
                }
            }
        }
    }
}
