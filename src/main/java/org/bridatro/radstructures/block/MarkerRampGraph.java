/*
 * Computes a depth for every ramp marker in a square of chunks around a point and writes that
 * depth back onto the markers. solve first counts the unloaded chunks with missedChunks, then
 * collect gathers the markers from loaded chunks, keyed by position. Each link offset that lands
 * on another collected marker becomes a directed edge, and a breadth-first walk from markers with
 * no incoming edge gives each marker a hop count. The counts are scaled against the deepest one
 * and stored through applyDepth, and the tallies come back in a Result.
 */
package org.bridatro.radstructures.block;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.SectionPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.chunk.LevelChunk;

/**
 * Scans a radius of chunks for {@link RampedBlockEntity}s, treats each marker's {@link
 * org.bridatro.radstructures.block.Ramp#links() links} as directed edges, and stamps each marker with
 * its depth along the dependency graph (BFS outward from the entrances).
 *
 * <p>Scope limit: only collects BEs whose chunks are currently loaded. Skipped chunks are reported
 * in the result.
 */
public final class MarkerRampGraph {
  /**
   * Radii are in chunks around the center's chunk: radius r covers a (2r+1) by (2r+1) square, so 8
   * covers 289 chunks.
   */
  public static final int DEFAULT_RADIUS = 8;
  public static final int MAX_RADIUS = 32;

  private MarkerRampGraph() {}

  /**
   * Result of one solve. When no marker is free of in-edges (a cycle), every marker is used as a
   * depth-0 entrance and {@code entrances} is reported as 0.
   */
  public record Result(
      int markers, int edges, int entrances, int deepest, int orphans, int unreachable,
      int chunksMissed) {
    public String describe() {
      String base = String.format(
          "%d marker(s), %d edge(s), %d entrance(s), depth %d, %d orphan(s), %d unreachable",
          markers, edges, entrances, deepest, orphans, unreachable);
      if (chunksMissed == 0) return base;
      return base + " (" + chunksMissed + " chunk(s) not loaded and not scanned)";
    }
  }

  public static Result solve(ServerLevel level, BlockPos center, int radius) {
    int missed = missedChunks(level, center, radius);
    Map<BlockPos, RampedBlockEntity> markers = collect(level, center, radius);
    // An empty scan still reports how many chunks were skipped.
    if (markers.isEmpty()) {
      return new Result(0, 0, 0, 0, 0, 0, missed);
    }

    Map<BlockPos, Set<BlockPos>> edges = new HashMap<>();
    Set<BlockPos> hasIncoming = new HashSet<>();
    int edgeCount = 0;

    for (var entry : markers.entrySet()) {
      BlockPos here = entry.getKey();
      // A set, so two links that resolve to the same marker count as one edge.
      Set<BlockPos> outgoing = new HashSet<>();
      for (BlockPos d : entry.getValue().ramp().links()) {
        BlockPos target = here.m_121955_(d);
        // Links that point at a position with no collected marker are dropped, so they add neither
        // an edge nor an incoming mark.
        if (markers.containsKey(target)) {
          outgoing.add(target);
          hasIncoming.add(target);
        }
      }
      edges.put(here, outgoing);
      edgeCount += outgoing.size();
    }

    // Copied into an ArrayList because the stream's toList result cannot take the fallback addAll
    // below.
    List<BlockPos> entrances = new ArrayList<>(
        edges.keySet().stream().filter((p) -> !hasIncoming.contains(p)).toList());
    boolean entrancesDefaulted = entrances.isEmpty();
    // In the fallback every marker starts at depth 0, so the walk adds nothing, deepest stays 0
    // and every marker gets nibble 0.
    if (entrancesDefaulted) entrances.addAll(edges.keySet());

    Map<BlockPos, Integer> depths = new HashMap<>();
    Deque<BlockPos> queue = new ArrayDeque<>();
    for (BlockPos e : entrances) {
      depths.put(e, 0);
      queue.add(e);
    }
    int deepest = 0;
    while (!queue.isEmpty()) {
      BlockPos here = queue.poll();
      int d = depths.get(here);
      for (BlockPos next : edges.getOrDefault(here, Set.of())) {
        // The first visit wins, which gives the shortest hop count and stops cycles from looping
        // forever.
        if (depths.containsKey(next)) continue;
        depths.put(next, d + 1);
        deepest = Math.max(deepest, d + 1);
        queue.add(next);
      }
    }

    int orphans = 0;
    int unreachable = 0;
    for (var entry : markers.entrySet()) {
      BlockPos here = entry.getKey();
      boolean hasOut = !edges.getOrDefault(here, Set.of()).isEmpty();
      boolean hasIn = hasIncoming.contains(here);
      // A marker with no edges in or out counts as an orphan only when it is not alone; with no
      // incoming edge, it is also an entrance at depth 0.
      if (!hasOut && !hasIn && markers.size() > 1) orphans++;
      Integer d = depths.get(here);
      // Unreachable markers sit on cycles or chains that no entrance leads into; they get nibble
      // 0.
      if (d == null) unreachable++;
      // Depth scaled to 0..15 against the deepest marker.
      int nibble = (d == null || deepest == 0)
          ? 0 : Math.round((float) d / deepest * Ramp.MAX_DEPTH);
      applyDepth(entry.getValue(), nibble);
    }

    return new Result(markers.size(), edgeCount,
        entrancesDefaulted ? 0 : entrances.size(), deepest, orphans, unreachable, missed);
  }

  /**
   * Returns early when the depth already matches, so markers that are already right are not
   * rewritten.
   */
  private static void applyDepth(RampedBlockEntity marker, int depth) {
    Ramp current = marker.ramp();
    if (current.depth() == depth) return;
    marker.setRamp(current.withDepth(depth));
  }

  private static Map<BlockPos, RampedBlockEntity> collect(
      ServerLevel level, BlockPos center, int radius) {
    Map<BlockPos, RampedBlockEntity> out = new HashMap<>();
    // Converts block coordinates to chunk coordinates; missedChunks uses the same bounds, so the
    // two loops must stay in step.
    int centerChunkX = SectionPos.m_123171_(center.m_123341_());
    int centerChunkZ = SectionPos.m_123171_(center.m_123343_());
    for (int cx = centerChunkX - radius; cx <= centerChunkX + radius; cx++) {
      for (int cz = centerChunkZ - radius; cz <= centerChunkZ + radius; cz++) {
        // Unloaded chunks are skipped here and only counted by missedChunks.
        if (!level.m_7232_(cx, cz)) continue;
        LevelChunk chunk = level.m_6325_(cx, cz);
        for (var e : chunk.m_62954_().entrySet()) {
          if (e.getValue() instanceof RampedBlockEntity r) {
            // Positions are compared by value, so the offsets added in solve must produce equal
            // keys to find a marker.
            out.put(e.getKey().m_7949_(), r);
          }
        }
      }
    }
    return out;
  }

  /**
   * Counts the chunks in the same square that collect skips because they are not loaded.
   */
  private static int missedChunks(ServerLevel level, BlockPos center, int radius) {
    int centerChunkX = SectionPos.m_123171_(center.m_123341_());
    int centerChunkZ = SectionPos.m_123171_(center.m_123343_());
    int missed = 0;
    for (int cx = centerChunkX - radius; cx <= centerChunkX + radius; cx++) {
      for (int cz = centerChunkZ - radius; cz <= centerChunkZ + radius; cz++) {
        if (!level.m_7232_(cx, cz)) missed++;
      }
    }
    return missed;
  }
}
