package org.bridatro.radstructures.portal;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.storage.LevelResource;

import org.slf4j.Logger;

/**
 * Writes portal profiles out as a datapack inside the world's {@code datapacks/} folder, so they can be
 * copied to another world or shared.
 */
public final class PortalExport {

    private static final Logger LOGGER = LogUtils.getLogger();

    /** Folder name of the generated pack, inside {@code datapacks/} in the world. */
    public static final String PACK_NAME = "radstructures_exports";

    /** {@code pack_format} written into the generated {@code pack.mcmeta}. */
    private static final int PACK_FORMAT = 15;

    private PortalExport() {
    }

    /**
     * Writes {@code profile} as {@code data/<namespace>/portals/<path>.json} inside the export pack,
     * creating the pack on first use. Re-exporting an id overwrites its file.
     *
     * @return the written file, relative to the world folder, for chat feedback
     * @throws IOException when the file cannot be written
     */
    public static String export(MinecraftServer server, PortalProfile profile) throws IOException {
        // The pack root is resolved on every call, so each export lands in the current server's
        // world folder.
        Path pack = packRoot(server);
        // pack.mcmeta is written before any profile file, so the folder is a valid datapack from
        // its first export onward.
        ensurePackMeta(pack);

        Path file = fileFor(pack, profile.id());
        Files.createDirectories(file.getParent());
        // Re-exporting the same id overwrites the earlier file. The trailing line separator ends
        // the file with a newline.
        Files.writeString(file, PortalPresetRegistry.toPrettyJson(profile) + System.lineSeparator(),
                StandardCharsets.UTF_8);
        return relative(server, file);
    }

    /**
     * Exports every server-owned custom profile, overwriting files from earlier exports.
     *
     * @return the files that were written, relative to the world folder
     * @throws IOException when a file cannot be written
     */
    public static List<String> exportCustoms(MinecraftServer server) throws IOException {
        List<String> written = new ArrayList<>();
        // Iterates the merged list, where a custom replaces a preset with the same id, so the
        // custom values are the ones written. The first failed write aborts the loop, and files
        // already written stay on disk.
        for (PortalProfile profile : PortalProfiles.all(server)) {
            if (PortalProfiles.isCustom(server, profile.id())) {
                written.add(export(server, profile));
            }
        }
        return written;
    }

    private static Path packRoot(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78180_).resolve(PACK_NAME);
    }

    private static Path fileFor(Path pack, ResourceLocation id) {
        Path file = pack.resolve("data").resolve(id.m_135827_()).resolve("portals");
        // id paths may contain folders
        for (String segment : id.m_135815_().split("/")) {
            file = file.resolve(segment);
        }
        // Example: radstructures:caves/deep becomes data/radstructures/portals/caves/deep.json.
        // The suffix goes on the last segment only.
        return file.getParent().resolve(file.getFileName() + ".json");
    }

    private static void ensurePackMeta(Path pack) throws IOException {
        Path meta = pack.resolve("pack.mcmeta");
        // An existing pack.mcmeta is never rewritten, so a change to PACK_FORMAT only reaches
        // newly created packs.
        if (Files.exists(meta)) {
            return;
        }
        Files.createDirectories(pack);
        Files.writeString(meta, """
                {
                  "pack": {
                    "pack_format": %d,
                    "description": "RadStructures profiles exported from this world"
                  }
                }
                """.formatted(PACK_FORMAT), StandardCharsets.UTF_8);
        LOGGER.info("Created export datapack at {}", pack);
    }

    private static String relative(MinecraftServer server, Path file) {
        Path world = server.m_129843_(LevelResource.f_78182_);
        try {
            // Backslashes become slashes so chat shows the same path on every platform.
            return world.relativize(file).toString().replace('\\', '/');
        } catch (IllegalArgumentException exception) {
            // relativize throws when the two paths cannot be related to each other; the absolute
            // path is shown instead.
            return file.toString();
        }
    }
}
