/*
 * Builds and draws fluid surfaces section by section, keeping one GPU vertex buffer for each
 * 16×16×16 section and each LiquidMaterial. Chunk load, unload and lighting events only record
 * section keys in DIRTY_SECTIONS or REMOVED_SECTIONS. The non-translucent pass of render frees
 * removed meshes, then rebuilds a bounded number of dirty ones by meshing every matching fluid
 * cell into the shared BUILDER. Both passes then draw each stored mesh whose material's
 * translucency matches the pass, and restore the GL cull, blend and depth state they found. All
 * state is static and only reset by clear.
 */
package org.bridatro.radstructures.client;

import com.mojang.blaze3d.shaders.Uniform;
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
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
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

public final class QuakeFluidSurfaceRenderer {
    /**
     * Caps how many dirty section keys one non-translucent pass takes; each key is rebuilt for
     * every material, and the remaining keys wait in DIRTY_SECTIONS for later frames.
     */
    private static final int REBUILDS_PER_FRAME = 8;
    /**
     * Inset applied to surface heights, to bottom faces and to side faces, so drawn faces sit
     * 0.001 inside the cell rather than on its boundary planes.
     */
    private static final float SURFACE_EPSILON = 0.001F;
    /**
     * Occlusion height tested for the bottom face, about 0.889 of a block.
     */
    private static final float MAX_FLUID_HEIGHT = 8.0F / 9.0F;
    /**
     * Shared by every section build, so its native memory is allocated once. Initial capacity of
     * 256 KiB.
     */
    private static final BufferBuilder BUILDER = new BufferBuilder(256 * 1024);
    /**
     * One map per material from section key to mesh; the static block below fills every material,
     * so MESHES.get never returns null here.
     */
    private static final Map<LiquidMaterial, Map<Long, SurfaceMesh>> MESHES =
            new EnumMap<>(LiquidMaterial.class);
    /**
     * Section keys awaiting a rebuild; a key that is marked several times is rebuilt only once.
     */
    private static final Set<Long> DIRTY_SECTIONS = new HashSet<>();
    /**
     * Section keys whose meshes must be closed and dropped at the start of the next
     * non-translucent pass.
     */
    private static final Set<Long> REMOVED_SECTIONS = new HashSet<>();

    static {
        for (LiquidMaterial material : LiquidMaterial.values())
            MESHES.put(material, new HashMap<>());
    }

    private QuakeFluidSurfaceRenderer() {
    }

    /**
     * True when any LiquidMaterial accepts the fluid state, i.e. it is one of the fluids this
     * renderer meshes.
     */
    public static boolean isMaterialFluid(FluidState state) {
        return LiquidMaterial.find(state) != null;
    }

    public static void markDirty(long sectionKey) {
        DIRTY_SECTIONS.add(sectionKey);
    }

    /**
     * Only queues a rebuild when a non-emissive material already has a mesh for the section,
     * because emissive meshes use fixed light and faces and would come out unchanged.
     */
    public static void markLightingDirty(long sectionKey) {
        for (LiquidMaterial material : LiquidMaterial.values()) {
            if (!material.emissive() && MESHES.get(material).containsKey(sectionKey)) {
                markDirty(sectionKey);
                return;
            }
        }
    }

    /**
     * Queues every section that holds a non-emissive mesh; emissive meshes are left alone for the
     * same reason as in markLightingDirty.
     */
    public static void refreshLighting() {
        for (LiquidMaterial material : LiquidMaterial.values()) {
            if (!material.emissive())
                DIRTY_SECTIONS.addAll(MESHES.get(material).keySet());
        }
    }

    /**
     * Neighbour columns are re-marked too, because edge cells query blocks across the chunk border
     * for face culling, occlusion and corner heights.
     */
    public static void onChunkLoaded(ClientLevel level, LevelChunk chunk) {
        markFluidSections(chunk);
        markLoadedNeighbours(level, chunk);
    }

    /**
     * Every section index from m_151560_ up to but excluding m_151561_ is queued for removal,
     * whether or not it had a mesh.
     */
    public static void onChunkUnloaded(ClientLevel level, LevelChunk chunk) {
        for (int sectionY = chunk.m_151560_(); sectionY < chunk.m_151561_(); sectionY++) {
            long key = SectionPos.m_123209_(
                    chunk.m_7697_().f_45578_,
                    sectionY,
                    chunk.m_7697_().f_45579_);
            // Dropping the key from the dirty set keeps a pending rebuild from recreating a mesh
            // for the departing column.
            DIRTY_SECTIONS.remove(key);
            REMOVED_SECTIONS.add(key);
        }
        // Loaded neighbours are rebuilt so their border faces now reflect the missing column.
        markLoadedNeighbours(level, chunk);
    }

    /**
     * Visits the eight surrounding columns and marks only those that pass level.m_7232_; the
     * centre column is skipped.
     */
    private static void markLoadedNeighbours(ClientLevel level, LevelChunk chunk) {
        ChunkPos pos = chunk.m_7697_();
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (x == 0 && z == 0)
                    continue;
                int neighbourX = pos.f_45578_ + x;
                int neighbourZ = pos.f_45579_ + z;
                if (level.m_7232_(neighbourX, neighbourZ))
                    markFluidSections(level.m_6325_(neighbourX, neighbourZ));
            }
        }
    }

    /**
     * Marks a section only when its palette check m_63002_ finds a state whose fluid is a material
     * fluid, so sections without such fluid are never queued.
     */
    private static void markFluidSections(LevelChunk chunk) {
        var sections = chunk.m_7103_();
        for (int index = 0; index < sections.length; index++) {
            var section = sections[index];
            if (section.m_63002_(state -> isMaterialFluid(state.m_60819_()))) {
                markDirty(SectionPos.m_123209_(
                        chunk.m_7697_().f_45578_,
                        chunk.m_151568_(index),
                        chunk.m_7697_().f_45579_));
            }
        }
    }

    /**
     * Called once with translucentPass false and once with true; the false call also does mesh
     * upkeep, so both passes must run for meshes to change.
     */
    public static void render(RenderLevelStageEvent event, boolean translucentPass) {
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft.f_91073_;
        if (level == null)
            return;

        // Mesh upkeep happens in the non-translucent pass only; the
        // translucent pass just draws the existing meshes.
        if (!translucentPass) {
            discardRemovedMeshes();
            rebuildDirtyMeshes(level);
        }
        // Returning here skips the GL state queries and restore when no mesh belongs to this pass.
        if (!hasMeshes(translucentPass))
            return;

        Vec3 camera = event.getCamera().m_90583_();
        PoseStack poseStack = event.getPoseStack();
        // Captured before any material's render type changes state, so the calls after the loop
        // can put back exactly what the caller had.
        boolean cullWasEnabled = GL11.glIsEnabled(GL11.GL_CULL_FACE);
        boolean blendWasEnabled = GL11.glIsEnabled(GL11.GL_BLEND);
        boolean depthWasEnabled = GL11.glIsEnabled(GL11.GL_DEPTH_TEST);
        boolean depthWasWritable = GL11.glGetBoolean(GL11.GL_DEPTH_WRITEMASK);
        for (LiquidMaterial material : LiquidMaterial.values()) {
            // Each material is drawn only in the pass matching its translucent flag, so every mesh
            // is drawn once per frame.
            if (material.translucent() != translucentPass)
                continue;
            ShaderInstance shader = MaterialShaders.liquidShader(material);
            Map<Long, SurfaceMesh> meshes = MESHES.get(material);
            if (shader == null || meshes.isEmpty())
                continue;
            renderMaterial(event, shader, material, meshes, camera, poseStack);
        }
        // Restores each capability to the captured value, both on and off, rather than assuming a
        // default.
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

    private static boolean hasMeshes(boolean translucentPass) {
        for (LiquidMaterial material : LiquidMaterial.values()) {
            if (material.translucent() == translucentPass
                    && !MESHES.get(material).isEmpty())
                return true;
        }
        return false;
    }

    /**
     * Sets up the material's render type once, then draws each mesh that passes the frustum test
     * with its own model-view offset, and clears the render type after the last draw.
     */
    private static void renderMaterial(RenderLevelStageEvent event,
                                       ShaderInstance shader,
                                       LiquidMaterial material,
                                       Map<Long, SurfaceMesh> meshes,
                                       Vec3 camera,
                                       PoseStack poseStack) {
        RenderType renderType = MaterialRenderTypes.liquid(material);
        renderType.m_110185_();
        // May be null when the shader declares no SectionOffset; the loop then just skips setting
        // it.
        Uniform sectionOffset = shader.m_173348_("SectionOffset");
        for (Map.Entry<Long, SurfaceMesh> entry : meshes.entrySet()) {
            long key = entry.getKey();
            int originX = SectionPos.m_123223_(SectionPos.m_123213_(key));
            int originY = SectionPos.m_123223_(SectionPos.m_123225_(key));
            int originZ = SectionPos.m_123223_(SectionPos.m_123230_(key));
            // The test box is the full 16-block cube from the section origin, so a section with a
            // low puddle is still tested as if full.
            if (!event.getFrustum().m_113029_(new AABB(
                    originX,
                    originY,
                    originZ,
                    originX + 16,
                    originY + 16,
                    originZ + 16)))
                continue;
            // The shader receives the section's world X and Z origin, for example 32 and -48 for
            // section (2, y, -3).
            if (sectionOffset != null)
                sectionOffset.m_7971_(originX, originZ);
            poseStack.m_85836_();
            // Vertex positions are local 0–16 inside the section, so offsetting by section origin
            // minus camera position places them correctly in camera space; the pose change is
            // undone after each draw.
            poseStack.m_85837_(
                    originX - camera.f_82479_,
                    originY - camera.f_82480_,
                    originZ - camera.f_82481_);
            SurfaceMesh mesh = entry.getValue();
            mesh.buffer.m_85921_();
            mesh.buffer.m_253207_(
                    poseStack.m_85850_().m_252922_(),
                    event.getProjectionMatrix(),
                    shader);
            poseStack.m_85849_();
        }
        // Unbinds after the loop, so the meshes stay bound one at a time only while drawing.
        VertexBuffer.m_85931_();
        renderType.m_110188_();
    }

    /**
     * Closes every mesh's GPU buffer before emptying the maps and drops all pending keys, leaving
     * nothing queued for the next pass.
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
     * Runs before rebuildDirtyMeshes, so a section unloaded and reloaded between frames is first
     * discarded and then rebuilt from its new dirty key.
     */
    private static void discardRemovedMeshes() {
        for (long key : REMOVED_SECTIONS) {
            for (Map<Long, SurfaceMesh> meshes : MESHES.values()) {
                SurfaceMesh old = meshes.remove(key);
                if (old != null)
                    old.close();
            }
        }
        REMOVED_SECTIONS.clear();
    }

    /**
     * HashSet iteration order decides which up to eight sections are taken; each is rebuilt for
     * every material, so one dirty key can replace several meshes.
     */
    private static void rebuildDirtyMeshes(ClientLevel level) {
        var iterator = DIRTY_SECTIONS.iterator();
        for (int rebuilt = 0; rebuilt < REBUILDS_PER_FRAME && iterator.hasNext(); rebuilt++) {
            long key = iterator.next();
            // The key leaves the set before building, so a markDirty during or after the build
            // queues a fresh rebuild instead of being lost.
            iterator.remove();
            for (LiquidMaterial material : LiquidMaterial.values()) {
                Map<Long, SurfaceMesh> meshes = MESHES.get(material);
                SurfaceMesh replacement = buildSection(level, key, material);
                // A null build means the section has no visible surface for this material, so any
                // existing mesh is removed; otherwise the new mesh replaces it, and either way the
                // old buffer is closed.
                SurfaceMesh old = replacement == null
                        ? meshes.remove(key)
                        : meshes.put(key, replacement);
                if (old != null)
                    old.close();
            }
        }
    }

    /**
     * Returns null for sections outside the loaded or vertical range, for sections lacking the
     * material, and for sections whose matching cells all have every face culled.
     */
    private static SurfaceMesh buildSection(ClientLevel level,
                                            long key,
                                            LiquidMaterial material) {
        int sectionX = SectionPos.m_123213_(key);
        int sectionY = SectionPos.m_123225_(key);
        int sectionZ = SectionPos.m_123230_(key);
        if (!level.m_7232_(sectionX, sectionZ)
                || sectionY < level.m_151560_()
                || sectionY >= level.m_151561_())
            return null;

        LevelChunk chunk = level.m_6325_(sectionX, sectionZ);
        LevelChunkSection section = chunk.m_183278_(chunk.m_151566_(sectionY));
        // The palette check skips the 4096-cell scan when no state in the section carries this
        // material.
        if (!section.m_63002_(state -> material.matches(state.m_60819_())))
            return null;

        BufferBuilder builder = BUILDER;
        // Starts a QUADS build on the shared builder; the build is always ended below, by m_85729_
        // or m_231175_, before the next section begins.
        builder.m_166779_(VertexFormat.Mode.QUADS, DefaultVertexFormat.f_85820_);
        // surfaceAlpha is scaled to 0–255, e.g. 0.6 gives round(153.0) = 153.
        int alpha = Math.round(material.surfaceAlpha() * 255.0F);
        int originX = SectionPos.m_123223_(sectionX);
        int originY = SectionPos.m_123223_(sectionY);
        int originZ = SectionPos.m_123223_(sectionZ);
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int quads = 0;
        for (int localY = 0; localY < 16; localY++) {
            for (int localZ = 0; localZ < 16; localZ++) {
                for (int localX = 0; localX < 16; localX++) {
                    FluidState fluid = section.m_63007_(localX, localY, localZ);
                    if (!material.matches(fluid))
                        continue;
                    pos.m_122178_(originX + localX, originY + localY, originZ + localZ);
                    quads += emitFluidCell(
                            level,
                            pos,
                            fluid,
                            material,
                            builder,
                            localX,
                            localY,
                            localZ,
                            originX,
                            originY,
                            originZ,
                            alpha);
                }
            }
        }
        // The started build is ended with m_85729_ so the shared builder can begin again for the
        // next section, and no empty GPU buffer is created.
        if (quads == 0) {
            builder.m_85729_();
            return null;
        }
        // The builder's result is uploaded into a new STATIC buffer that the returned SurfaceMesh
        // owns until it is replaced, removed or cleared.
        VertexBuffer buffer = new VertexBuffer(VertexBuffer.Usage.STATIC);
        buffer.m_85921_();
        buffer.m_231221_(builder.m_231175_());
        VertexBuffer.m_85931_();
        return new SurfaceMesh(buffer);
    }

    /**
     * Emits up to six quads for one fluid cell in section-local coordinates and returns how many
     * it emitted; a face is drawn only if the vanilla fluid face test allows it and the
     * neighbouring block's shape does not cover it.
     */
    private static int emitFluidCell(ClientLevel level,
                                     BlockPos pos,
                                     FluidState fluid,
                                     LiquidMaterial material,
                                     BufferBuilder builder,
                                     int x,
                                     int y,
                                     int z,
                                     int worldOriginX,
                                     int worldOriginY,
                                     int worldOriginZ,
                                     int alpha) {
        BlockState block = level.m_8055_(pos);
        // Surface height at each of the four top corners of the cell.
        float nw = cornerHeight(level, pos, -1, -1, material);
        float sw = cornerHeight(level, pos, -1, 1, material);
        float se = cornerHeight(level, pos, 1, 1, material);
        float ne = cornerHeight(level, pos, 1, -1, material);
        // The top face tests occlusion at the lowest corner height, so a block above hides it only
        // if it covers the whole surface down to that height.
        boolean up = shouldRender(level, pos, fluid, block, Direction.UP)
                && !neighborOccludes(
                level,
                pos,
                Direction.UP,
                Math.min(Math.min(nw, sw), Math.min(se, ne)));
        // The bottom face tests against a fixed 8/9 height, not the cell's corner heights.
        boolean down = shouldRender(level, pos, fluid, block, Direction.DOWN)
                && !neighborOccludes(level, pos, Direction.DOWN, MAX_FLUID_HEIGHT);
        // Each side tests at the higher of its two top corners, e.g. corners 0.3 and 0.7 test a
        // 0.7-high face.
        boolean north = shouldRender(level, pos, fluid, block, Direction.NORTH)
                && !neighborOccludes(level, pos, Direction.NORTH, Math.max(nw, ne));
        boolean south = shouldRender(level, pos, fluid, block, Direction.SOUTH)
                && !neighborOccludes(level, pos, Direction.SOUTH, Math.max(sw, se));
        boolean west = shouldRender(level, pos, fluid, block, Direction.WEST)
                && !neighborOccludes(level, pos, Direction.WEST, Math.max(nw, sw));
        boolean east = shouldRender(level, pos, fluid, block, Direction.EAST)
                && !neighborOccludes(level, pos, Direction.EAST, Math.max(ne, se));
        // Returning here skips corner adjustment and both light lookups for fully hidden cells.
        if (!up && !down && !north && !south && !west && !east)
            return 0;

        float nwH = surfaceHeight(nw);
        float swH = surfaceHeight(sw);
        float seH = surfaceHeight(se);
        float neH = surfaceHeight(ne);
        // The bottom is lifted by the epsilon only when a down face is drawn; otherwise side faces
        // reach down to 0.
        float bottom = down ? SURFACE_EPSILON : 0.0F;
        float left = SURFACE_EPSILON;
        float right = 1.0F - SURFACE_EPSILON;
        int quads = 0;
        // Texture coordinates come from world block coordinates, so the pattern runs on across
        // cell and section borders: the top uses X and Z, sides use a horizontal axis and Y plus
        // the surface height.
        float worldU = worldOriginX + x;
        float worldV = worldOriginY + y;
        float worldW = worldOriginZ + z;
        // Emissive materials are drawn at full brightness; others take the
        // brighter of this block's and the block above's light.
        int light = material.emissive() ? 0xF000F0 : fluidLight(level, pos);
        if (up) {
            quad(builder, alpha, light, faceShade(level, material, Direction.UP),
                    x, y + nwH, z, worldU, worldW,
                    x, y + swH, z + 1, worldU, worldW + 1.0F,
                    x + 1, y + seH, z + 1, worldU + 1.0F, worldW + 1.0F,
                    x + 1, y + neH, z, worldU + 1.0F, worldW);
            quads++;
        }
        if (down) {
            // The bottom face is lit from the block below.
            int bottomLight = material.emissive() ? 0xF000F0 : fluidLight(level, pos.m_7495_());
            quad(builder, alpha, bottomLight, faceShade(level, material, Direction.DOWN),
                    x, y + bottom, z + 1, worldU, worldW + 1,
                    x, y + bottom, z, worldU, worldW,
                    x + 1, y + bottom, z, worldU + 1, worldW,
                    x + 1, y + bottom, z + 1, worldU + 1, worldW + 1);
            quads++;
        }
        if (north) {
            quad(builder, alpha, light, faceShade(level, material, Direction.NORTH),
                    x, y + bottom, z + left, worldU, worldV,
                    x + 1, y + bottom, z + left, worldU + 1, worldV,
                    x + 1, y + neH, z + left, worldU + 1, worldV + neH,
                    x, y + nwH, z + left, worldU, worldV + nwH);
            quads++;
        }
        if (south) {
            quad(builder, alpha, light, faceShade(level, material, Direction.SOUTH),
                    x + 1, y + bottom, z + right, worldU + 1, worldV,
                    x, y + bottom, z + right, worldU, worldV,
                    x, y + swH, z + right, worldU, worldV + swH,
                    x + 1, y + seH, z + right, worldU + 1, worldV + seH);
            quads++;
        }
        if (west) {
            quad(builder, alpha, light, faceShade(level, material, Direction.WEST),
                    x + left, y + bottom, z + 1, worldW + 1, worldV,
                    x + left, y + bottom, z, worldW, worldV,
                    x + left, y + nwH, z, worldW, worldV + nwH,
                    x + left, y + swH, z + 1, worldW + 1, worldV + swH);
            quads++;
        }
        if (east) {
            quad(builder, alpha, light, faceShade(level, material, Direction.EAST),
                    x + right, y + bottom, z, worldW, worldV,
                    x + right, y + bottom, z + 1, worldW + 1, worldV,
                    x + right, y + seH, z + 1, worldW + 1, worldV + seH,
                    x + right, y + neH, z, worldW, worldV + neH);
            quads++;
        }
        return quads;
    }

    /**
     * Delegates to the vanilla LiquidBlockRenderer face test, passing the fluid state found in the
     * neighbour on that side.
     */
    private static boolean shouldRender(ClientLevel level,
                                        BlockPos pos,
                                        FluidState fluid,
                                        BlockState block,
                                        Direction direction) {
        return LiquidBlockRenderer.m_203166_(
                level,
                pos,
                fluid,
                block,
                direction,
                level.m_6425_(pos.m_121945_(direction)));
    }

    /**
     * Full corners stay at 1.0 so stacked fluid meets the cell above; others drop by the epsilon
     * and clamp at 0, e.g. 0.5 gives 0.499 and 0.0005 gives 0.
     */
    private static float surfaceHeight(float cornerHeight) {
        return cornerHeight == 1.0F
                ? 1.0F
                : Math.max(0.0F, cornerHeight - SURFACE_EPSILON);
    }

    /**
     * A neighbour whose m_60815_ check is false never occludes; otherwise a box of the given
     * height on this cell is compared with the neighbour's shape on that side by Shapes.m_83117_.
     */
    private static boolean neighborOccludes(ClientLevel level,
                                            BlockPos pos,
                                            Direction side,
                                            float height) {
        BlockPos neighbor = pos.m_121945_(side);
        BlockState state = level.m_8055_(neighbor);
        if (!state.m_60815_())
            return false;
        VoxelShape face = Shapes.m_83048_(0.0, 0.0, 0.0, 1.0, height, 1.0);
        return Shapes.m_83117_(face, state.m_60768_(level, neighbor), side);
    }

    /** Weighted average of the four fluid heights around a corner; solid blocks are skipped. */
    private static float cornerHeight(ClientLevel level,
                                      BlockPos center,
                                      int offsetX,
                                      int offsetZ,
                                      LiquidMaterial material) {
        float[] heights = {
                sampleHeight(level, center, material),
                sampleHeight(level, center.m_7918_(offsetX, 0, 0), material),
                sampleHeight(level, center.m_7918_(0, 0, offsetZ), material),
                sampleHeight(level, center.m_7918_(offsetX, 0, offsetZ), material)
        };
        // A full-height sample anywhere around the corner pins the corner to 1.0, so flush
        // surfaces meet a full neighbour.
        for (float height : heights) {
            if (height >= 1.0F)
                return 1.0F;
        }

        // Samples of 0.8 or more weigh 10, others weigh 1, and -1 samples are left out: for 0.5,
        // 0.9, -1 and 0 the result is (0.5 + 9.0 + 0) / 12 ≈ 0.792.
        float total = 0.0F;
        float weight = 0.0F;
        for (float height : heights) {
            if (height < 0.0F)
                continue;
            float contribution = height >= 0.8F ? 10.0F : 1.0F;
            total += height * contribution;
            weight += contribution;
        }
        // Zero weight arises only when all four samples are -1; the corner then sits at 0.
        return weight == 0.0F ? 0.0F : total / weight;
    }

    /**
     * A cell with matching fluid gives that fluid's height, a block passing m_60804_ gives -1 so
     * cornerHeight skips it, and anything else gives 0, which pulls the corner down.
     */
    private static float sampleHeight(ClientLevel level,
                                      BlockPos pos,
                                      LiquidMaterial material) {
        FluidState state = level.m_6425_(pos);
        if (material.matches(state))
            return state.m_76155_(level, pos);
        return level.m_8055_(pos).m_60804_(level, pos) ? -1.0F : 0.0F;
    }

    /**
     * Each of the two packed light components is maxed on its own, so the result can combine one
     * component from this block with the other from the block above.
     */
    private static int fluidLight(ClientLevel level, BlockPos pos) {
        int here = LevelRenderer.m_109541_(level, pos);
        int above = LevelRenderer.m_109541_(level, pos.m_7494_());
        return LightTexture.m_109885_(
                Math.max(LightTexture.m_109883_(here), LightTexture.m_109883_(above)),
                Math.max(LightTexture.m_109894_(here), LightTexture.m_109894_(above)));
    }

    /**
     * Non-emissive faces take the level's directional shade scaled to 0–255, e.g. 0.8 gives 204;
     * emissive faces are not darkened.
     */
    private static int faceShade(ClientLevel level,
                                 LiquidMaterial material,
                                 Direction face) {
        return material.emissive()
                ? 255
                : Math.round(level.m_7717_(face, true) * 255.0F);
    }

    /**
     * Emits the four corners in the given order with shared alpha, light and shade.
     */
    private static void quad(BufferBuilder builder,
                             int alpha,
                             int light,
                             int shade,
                             float x0,
                             float y0,
                             float z0,
                             float u0,
                             float v0,
                             float x1,
                             float y1,
                             float z1,
                             float u1,
                             float v1,
                             float x2,
                             float y2,
                             float z2,
                             float u2,
                             float v2,
                             float x3,
                             float y3,
                             float z3,
                             float u3,
                             float v3) {
        vertex(builder, alpha, light, shade, x0, y0, z0, u0, v0);
        vertex(builder, alpha, light, shade, x1, y1, z1, u1, v1);
        vertex(builder, alpha, light, shade, x2, y2, z2, u2, v2);
        vertex(builder, alpha, light, shade, x3, y3, z3, u3, v3);
    }

    /**
     * The shade value fills red, green and blue equally, so a face is only greyed, with the
     * material's alpha in the fourth channel.
     */
    private static void vertex(BufferBuilder builder,
                               int alpha,
                               int light,
                               int shade,
                               float x,
                               float y,
                               float z,
                               float u,
                               float v) {
        builder.m_5483_(x, y, z)
                .m_6122_(shade, shade, shade, alpha)
                .m_7421_(u, v)
                .m_85969_(light)
                .m_5752_();
    }

    /**
     * Owns one uploaded section buffer; closing it frees the buffer, and every path that drops a
     * mesh from MESHES closes it.
     */
    private record SurfaceMesh(VertexBuffer buffer) implements AutoCloseable {
        @Override
        public void close() {
            buffer.close();
        }
    }
}
