/*
 * Builds and draws GPU meshes for custom liquid surfaces: one map per LiquidMaterial, each mapping
 * a packed section position to that section's mesh. Chunk load and unload handlers and markDirty
 * feed two shared sets of pending section keys. Each render call first disposes meshes of removed
 * sections, then rebuilds up to eight dirty sections, then draws every material's meshes with the
 * liquid shader and restores the cull, blend and depth state it found. A build walks every cell of
 * a section, computes smoothed corner heights, culls faces against neighbours, writes quads into
 * one shared BufferBuilder and uploads them to a static VertexBuffer.
 */
package org.bridatro.radstructures.client.material;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexBuffer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.client.renderer.block.LiquidBlockRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.SectionPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.client.event.RenderLevelStageEvent;

import org.lwjgl.opengl.GL11;

/**
 * REBUILDS_PER_FRAME spreads a burst of dirty sections over several render calls. MAX_FLUID_HEIGHT
 * is the face height tested for bottom-face occlusion. MESHES holds one map per material, from
 * section key to mesh. DIRTY_SECTIONS holds keys waiting for a rebuild, and REMOVED_SECTIONS holds
 * keys whose meshes wait to be closed.
 */
public final class QuakeFluidSurfaceRenderer { private static final int REBUILDS_PER_FRAME = 8; private static final float SURFACE_EPSILON = 0.001F; private static final float MAX_FLUID_HEIGHT = 8.0F / 9.0F; private static final Map<LiquidMaterial, Map<Long, SurfaceMesh>> MESHES = new EnumMap<>(LiquidMaterial.class); private static final Set<Long> DIRTY_SECTIONS = new HashSet<>(); private static final Set<Long> REMOVED_SECTIONS = new HashSet<>();
 static {
  // Every material gets its map up front, so MESHES.get(material) in render and rebuild never
  // returns null.
  for (LiquidMaterial material : LiquidMaterial.values())
   MESHES.put(material, new HashMap<>());
 }

 /**
  * One 256 KiB builder serves every section build; each build ends it before the next one begins
  * it again.
  */
 private static final BufferBuilder SECTION_BUILDER = new BufferBuilder(256 * 1024);

 private QuakeFluidSurfaceRenderer() {
 }

 /**
  * True when the fluid state matches some LiquidMaterial; this decides which sections are queued
  * for meshes.
  */
 public static boolean isMaterialFluid(FluidState state) {
  return LiquidMaterial.find(state) != null;
 }

 /**
  * Being a set, repeated marks of one section collapse into a single pending rebuild.
  */
 public static void markDirty(long sectionKey) {
  DIRTY_SECTIONS.add(sectionKey);
 }

 /**
  * Neighbours are re-marked too, because corner heights and face culling at chunk edges read cells
  * in adjacent chunks.
  */
 public static void onChunkLoaded(ClientLevel level, LevelChunk chunk) {
  markFluidSections(chunk);
  markLoadedNeighbours(level, chunk);
 }

 /**
  * Pending rebuilds for the chunk are dropped, and every section key in its half-open section Y
  * range is queued for disposal. Loaded neighbours are re-marked because their edge cells no
  * longer see this chunk's blocks.
  */
 public static void onChunkUnloaded(ClientLevel level, LevelChunk chunk) {
  for (int sectionY = chunk.m_151560_(); sectionY < chunk.m_151561_(); sectionY++) {
   long key = SectionPos.m_123209_(chunk.m_7697_().f_45578_, sectionY, chunk.m_7697_().f_45579_);
   DIRTY_SECTIONS.remove(key);
   REMOVED_SECTIONS.add(key);
  }
  markLoadedNeighbours(level, chunk);
 }

 /**
  * Visits the eight surrounding chunks. For example, chunk (3, -2) checks x 2..4 and z -3..-1,
  * skipping itself, and marks only chunks the level reports as present.
  */
 private static void markLoadedNeighbours(ClientLevel level, LevelChunk chunk) {
  ChunkPos pos = chunk.m_7697_();
  for (int offsetX = -1; offsetX <= 1; offsetX++) {
   for (int offsetZ = -1; offsetZ <= 1; offsetZ++) {
    if (offsetX == 0 && offsetZ == 0)
     continue;
    int neighbourX = pos.f_45578_ + offsetX;
    int neighbourZ = pos.f_45579_ + offsetZ;
    if (level.m_7232_(neighbourX, neighbourZ))
     markFluidSections(level.m_6325_(neighbourX, neighbourZ));
   }
  }
 }

 /**
  * A section is marked when any of its block states carries a material fluid; the array index is
  * converted to a section Y before the key is packed.
  */
 private static void markFluidSections(LevelChunk chunk) {
  LevelChunkSection[] sections = chunk.m_7103_();
  for (int index = 0; index < sections.length; index++) {
   LevelChunkSection section = sections[index];
   if (section.m_63002_(state -> isMaterialFluid(state.m_60819_())))
    markDirty(SectionPos.m_123209_(chunk.m_7697_().f_45578_, chunk.m_151568_(index), chunk.m_7697_().f_45579_));
  }
 }

 public static void render(RenderLevelStageEvent event) {
  Minecraft minecraft = Minecraft.m_91087_();
  ClientLevel level = minecraft.f_91073_;
  ShaderInstance shader = MaterialShaders.liquidShader();
  if (level == null || shader == null)
   return;
  // Disposal runs before rebuild. If a chunk was unloaded and reloaded since the last frame, its
  // key is in both sets, and this order lets the fresh mesh survive.
  discardRemovedMeshes();
  rebuildDirtyMeshes(level);
  // Skips the GL state queries and all drawing when no material has any mesh.
  if (MESHES.values().stream().allMatch(Map::isEmpty))
   return;

  Vec3 camera = event.getCamera().m_90583_();
  PoseStack poseStack = event.getPoseStack();
  // Remember GL state so it can be restored after drawing
  boolean cullWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
  boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
  boolean depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
  boolean depthWasWritable = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
  for (LiquidMaterial material : LiquidMaterial.values()) {
   Map<Long, SurfaceMesh> materialMeshes = MESHES.get(material);
   if (!materialMeshes.isEmpty())
    renderMaterial(event, shader, material, materialMeshes, camera, poseStack);
  }
  // Each flag is put back to what it was, since the render type's setup and clear can leave it
  // changed.
  if (cullWasEnabled)
   RenderSystem.enableCull();
  else
   RenderSystem.disableCull();
  if (blendWasEnabled)
   RenderSystem.enableBlend();
  else
   RenderSystem.disableBlend();
  if (depthWasEnabled)
   RenderSystem.enableDepthTest();
  else
   RenderSystem.disableDepthTest();
  RenderSystem.depthMask(depthWasWritable);
 }

 /**
  * Sets the render type state once, then draws each mesh whose 16-block section box is inside the
  * frustum. Vertices are section-local, so the pose is translated by section origin minus camera.
  * For example, section x 2 gives originX 32, and a camera at x 40.5 gives a translation of -8.5.
  */
 private static void renderMaterial(RenderLevelStageEvent event, ShaderInstance shader, LiquidMaterial material, Map<Long, SurfaceMesh> meshes, Vec3 camera, PoseStack poseStack) {
  RenderType renderType = MaterialRenderTypes.liquid(material);
  renderType.m_110185_();
  for (Map.Entry<Long, SurfaceMesh> entry : meshes.entrySet()) {
   long key = entry.getKey();
   int originX = SectionPos.m_123223_(SectionPos.m_123213_(key));
   int originY = SectionPos.m_123223_(SectionPos.m_123225_(key));
   int originZ = SectionPos.m_123223_(SectionPos.m_123230_(key));
   if (!event.getFrustum().m_113029_(new AABB(originX, originY, originZ, originX + 16, originY + 16, originZ + 16)))
    continue;
   poseStack.m_85836_();
   poseStack.m_85837_(originX - camera.f_82479_, originY - camera.f_82480_, originZ - camera.f_82481_);
   SurfaceMesh mesh = entry.getValue();
   mesh.buffer.m_85921_();
   mesh.buffer.m_253207_(poseStack.m_85850_().m_252922_(), event.getProjectionMatrix(), shader);
   poseStack.m_85849_();
  }
  // Unbinds the last bound buffer before clearing the render type state.
  VertexBuffer.m_85931_();
  renderType.m_110188_();
 }

 /**
  * GPU buffers are closed before their references are dropped, and both pending sets are emptied
  * so stale keys are not rebuilt later.
  */
 public static void clear() {
  MESHES.values().forEach(meshes -> {
   meshes.values().forEach(SurfaceMesh::close);
   meshes.clear();
  });
  DIRTY_SECTIONS.clear();
  REMOVED_SECTIONS.clear();
 }

 /**
  * A removed key is looked up in every material map, because one section may hold meshes for
  * several materials.
  */
 private static void discardRemovedMeshes() {
  for (long key : REMOVED_SECTIONS)
   for (Map<Long, SurfaceMesh> meshes : MESHES.values()) {
    SurfaceMesh old = meshes.remove(key);
    if (old != null)
     old.close();
   }
  REMOVED_SECTIONS.clear();
 }

 /**
  * Takes up to eight keys in set order and removes each from the set before building it. With 20
  * dirty sections, the work runs over three calls: 8, 8 and 4.
  */
 private static void rebuildDirtyMeshes(ClientLevel level) {
  Iterator<Long> dirty = DIRTY_SECTIONS.iterator();
  for (int rebuilt = 0; rebuilt < REBUILDS_PER_FRAME && dirty.hasNext(); rebuilt++) {
   long key = dirty.next();
   dirty.remove();
   for (LiquidMaterial material : LiquidMaterial.values()) {
    Map<Long, SurfaceMesh> meshes = MESHES.get(material);
    SurfaceMesh replacement = buildSection(level, key, material);
    // A null build removes the old mesh, and a real build replaces it; either way the displaced
    // mesh is closed.
    SurfaceMesh old = replacement == null ? meshes.remove(key) : meshes.put(key, replacement);
    if (old != null)
     old.close();
   }
  }
 }

 /**
  * Returns null when the chunk is absent, the section Y is outside the level's range, or the
  * section has no cell of this material.
  */
 private static SurfaceMesh buildSection(ClientLevel level, long key, LiquidMaterial material) {
  int sectionX = SectionPos.m_123213_(key);
  int sectionY = SectionPos.m_123225_(key);
  int sectionZ = SectionPos.m_123230_(key);
  if (!level.m_7232_(sectionX, sectionZ) || sectionY < level.m_151560_() || sectionY >= level.m_151561_())
   return null;

  LevelChunk chunk = level.m_6325_(sectionX, sectionZ);
  LevelChunkSection section = chunk.m_183278_(chunk.m_151566_(sectionY));
  if (!section.m_63002_(state -> material.matches(state.m_60819_())))
   return null;

  BufferBuilder builder = SECTION_BUILDER;
  builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85819_);
  int originX = SectionPos.m_123223_(sectionX);
  int originY = SectionPos.m_123223_(sectionY);
  int originZ = SectionPos.m_123223_(sectionZ);
  BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
  int quads = 0;
  // Vertex positions are local to the section (0 to 16), and the draw translation supplies the
  // rest.
  for (int localY = 0; localY < 16; localY++) {
   for (int localZ = 0; localZ < 16; localZ++) {
    for (int localX = 0; localX < 16; localX++) {
     FluidState fluid = section.m_63007_(localX, localY, localZ);
     if (!material.matches(fluid))
      continue;
     pos.m_122178_(originX + localX, originY + localY, originZ + localZ);
     quads += emitFluidCell(level, pos, fluid, material, builder, localX, localY, localZ, originX, originY, originZ);
    }
   }
  }
  // The unused build is still closed out, so the next begin on the shared builder starts fresh.
  if (quads == 0) {
   builder.m_85729_();
   return null;
  }
  // Binds the new buffer, uploads the finished build, then unbinds.
  VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
  buffer.m_85921_();
  buffer.m_231221_(builder.m_231175_());
  VertexBuffer.m_85931_();
  return new SurfaceMesh(buffer);
 }

 /**
  * Returns how many quads were written for this cell (0 to 6). The top face is tested for
  * occlusion up to its lowest corner, each side up to the taller of its two corners, and the
  * bottom at MAX_FLUID_HEIGHT.
  */
 private static int emitFluidCell(ClientLevel level, BlockPos pos, FluidState fluid, LiquidMaterial material, BufferBuilder builder, int x, int y, int z, int worldOriginX, int worldOriginY, int worldOriginZ) {
  BlockState block = level.m_8055_(pos);
  float cornerNorthWest = cornerHeight(level, pos, -1, -1, material);
  float cornerSouthWest = cornerHeight(level, pos, -1, 1, material);
  float cornerSouthEast = cornerHeight(level, pos, 1, 1, material);
  float cornerNorthEast = cornerHeight(level, pos, 1, -1, material);
  // The vanilla face test runs first; the shape-based occlusion check is only reached when that
  // test allows the face.
  boolean top = shouldRender(level, pos, fluid, block, Direction.UP) && !neighborOccludes(level, pos, Direction.UP, Math.min(Math.min(cornerNorthWest, cornerSouthWest), Math.min(cornerSouthEast, cornerNorthEast)));
  boolean bottom = shouldRender(level, pos, fluid, block, Direction.DOWN) && !neighborOccludes(level, pos, Direction.DOWN, MAX_FLUID_HEIGHT);
  boolean north = shouldRender(level, pos, fluid, block, Direction.NORTH) && !neighborOccludes(level, pos, Direction.NORTH, Math.max(cornerNorthWest, cornerNorthEast));
  boolean south = shouldRender(level, pos, fluid, block, Direction.SOUTH) && !neighborOccludes(level, pos, Direction.SOUTH, Math.max(cornerSouthWest, cornerSouthEast));
  boolean west = shouldRender(level, pos, fluid, block, Direction.WEST) && !neighborOccludes(level, pos, Direction.WEST, Math.max(cornerNorthWest, cornerSouthWest));
  boolean east = shouldRender(level, pos, fluid, block, Direction.EAST) && !neighborOccludes(level, pos, Direction.EAST, Math.max(cornerNorthEast, cornerSouthEast));
  if (!top && !bottom && !north && !south && !west && !east)
   return 0;
  // Inset faces slightly to avoid z-fighting with neighbouring geometry
  float northWest = cornerNorthWest - SURFACE_EPSILON;
  float southWest = cornerSouthWest - SURFACE_EPSILON;
  float southEast = cornerSouthEast - SURFACE_EPSILON;
  float northEast = cornerNorthEast - SURFACE_EPSILON;
  // The bottom face is lifted by the epsilon only when it is drawn. The near and far values pull
  // side faces inward, for example the north face to z + 0.001 and the south face to z + 0.999.
  float floor = bottom ? SURFACE_EPSILON : 0.0F;
  float near = SURFACE_EPSILON;
  float far = 1.0F - SURFACE_EPSILON;
  int quads = 0;
  // World coordinates serve as texture coordinates so the pattern runs on across cells and
  // sections: the top and bottom use X and Z, north and south use X and Y, and west and east use Z
  // and Y.
  float worldX = worldOriginX + x;
  float worldY = worldOriginY + y;
  float worldZ = worldOriginZ + z;
  if (top) {
   // Corners run north-west, south-west, south-east, north-east, and each takes its own smoothed
   // height.
   quad(builder, x, y + northWest, z, worldX, worldZ, x, y + southWest, z + 1, worldX, worldZ + 1.0F, x + 1, y + southEast, z + 1, worldX + 1.0F, worldZ + 1.0F, x + 1, y + northEast, z, worldX + 1.0F, worldZ);
   quads++;
  }
  if (bottom) {
   quad(builder, x, y + floor, z + 1, worldX, worldZ + 1.0F, x, y + floor, z, worldX, worldZ, x + 1, y + floor, z, worldX + 1.0F, worldZ, x + 1, y + floor, z + 1, worldX + 1.0F, worldZ + 1.0F);
   quads++;
  }
  if (north) {
   quad(builder, x, y + floor, z + near, worldX, worldY, x + 1, y + floor, z + near, worldX + 1.0F, worldY, x + 1, y + northEast, z + near, worldX + 1.0F, worldY + northEast, x, y + northWest, z + near, worldX, worldY + northWest);
   quads++;
  }
  if (south) {
   quad(builder, x + 1, y + floor, z + far, worldX + 1.0F, worldY, x, y + floor, z + far, worldX, worldY, x, y + southWest, z + far, worldX, worldY + southWest, x + 1, y + southEast, z + far, worldX + 1.0F, worldY + southEast);
   quads++;
  }
  if (west) {
   quad(builder, x + near, y + floor, z + 1, worldZ + 1.0F, worldY, x + near, y + floor, z, worldZ, worldY, x + near, y + northWest, z, worldZ, worldY + northWest, x + near, y + southWest, z + 1, worldZ + 1.0F, worldY + southWest);
   quads++;
  }
  if (east) {
   quad(builder, x + far, y + floor, z, worldZ, worldY, x + far, y + floor, z + 1, worldZ + 1.0F, worldY, x + far, y + southEast, z + 1, worldZ + 1.0F, worldY + southEast, x + far, y + northEast, z, worldZ, worldY + northEast);
   quads++;
  }
  return quads;
 }

 private static boolean shouldRender(ClientLevel level, BlockPos pos, FluidState fluid, BlockState block, Direction direction) {
  // Delegates to LiquidBlockRenderer's static face test, passing the fluid state of the cell
  // across that face.
  return LiquidBlockRenderer.m_203166_(level, pos, fluid, block, direction, level.m_6425_(pos.m_121945_(direction)));
 }

 /**
  * A neighbour that fails the state check never hides the face. Otherwise a box of the given
  * height is tested against the neighbour's shape on that side. With height 0.5, only the lower
  * half must be covered.
  */
 private static boolean neighborOccludes(ClientLevel level, BlockPos pos, Direction side, float height) {
  BlockPos neighbor = pos.m_121945_(side);
  BlockState state = level.m_8055_(neighbor);
  if (!state.m_60815_())
   return false;
  VoxelShape face = Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, height, 1.0);
  return Shapes.m_83117_(face, state.m_60768_(level, neighbor), side);
 }

 // Weighted average of the four cells sharing a corner; nearly full cells dominate, solid blocks are ignored
 private static float cornerHeight(ClientLevel level, BlockPos center, int offsetX, int offsetZ, LiquidMaterial material) {
  // Samples the cell itself, the two edge neighbours toward the corner and the diagonal neighbour.
  float[] heights = {
   sampleHeight(level, center, material),
   sampleHeight(level, center.m_7918_(offsetX, 0, 0), material),
   sampleHeight(level, center.m_7918_(0, 0, offsetZ), material),
   sampleHeight(level, center.m_7918_(offsetX, 0, offsetZ), material)
  };
  // One full sample pins the corner to 1. Solid samples (-1) are skipped. For example, 0.9, 0.3,
  // air 0 and solid give (9 + 0.3 + 0) / 12 = 0.775; four solid samples give 0.
  for (float height : heights)
   if (height >= 1.0F)
    return 1.0F;
  float total = 0.0F;
  float weight = 0.0F;
  for (float height : heights) {
   if (height < 0.0F)
    continue;
   float contribution = height >= 0.8F ? 10.0F : 1.0F;
   total += height * contribution;
   weight += contribution;
  }
  return weight == 0.0F ? 0.0F : total / weight;
 }

 // Fluid height of the cell, -1 for solid blocks, 0 for anything else
 private static float sampleHeight(ClientLevel level, BlockPos pos, LiquidMaterial material) {
  FluidState state = level.m_6425_(pos);
  if (material.matches(state))
   return state.m_76155_(level, pos);
  return level.m_8055_(pos).m_60804_(level, pos) ? -1.0F : 0.0F;
 }

 /**
  * The argument order of the four vertices sets the quad's winding.
  */
 private static void quad(BufferBuilder builder, float x0, float y0, float z0, float u0, float v0, float x1, float y1, float z1, float u1, float v1, float x2, float y2, float z2, float u2, float v2, float x3, float y3, float z3, float u3, float v3) {
  vertex(builder, x0, y0, z0, u0, v0);
  vertex(builder, x1, y1, z1, u1, v1);
  vertex(builder, x2, y2, z2, u2, v2);
  vertex(builder, x3, y3, z3, u3, v3);
 }

 private static void vertex(BufferBuilder builder, float x, float y, float z, float u, float v) {
  // Every vertex gets opaque white.
  builder.m_5483_(x, y, z).m_7421_(u, v).m_6122_(255, 255, 255, 255).m_5752_();
 }

 /**
  * Closing the record closes the VertexBuffer it wraps.
  */
 private record SurfaceMesh(VertexBuffer buffer) implements AutoCloseable {
  @Override
  public void close() {
   buffer.close();
  }
 }
}
