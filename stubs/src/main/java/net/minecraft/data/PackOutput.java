// Stand-in for Minecraft's PackOutput: the output folder of a data generation run and the paths inside it.
package net.minecraft.data;

import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

public class PackOutput {
    private final Path outputFolder;

    public PackOutput(Path outputFolder) {
        this.outputFolder = outputFolder;
    }

    /** getOutputFolder(). */
    public Path m_245114_() {
        return outputFolder;
    }

    /** createPathProvider(target, kind): files under <target folder>/<namespace>/<kind>/. */
    public PathProvider m_245269_(Target target, String kind) {
        return new PathProvider(this, target, kind);
    }

    public enum Target {
        DATA_PACK("data"),
        RESOURCE_PACK("assets"),
        REPORTS("reports");

        final String directory;

        Target(String directory) {
            this.directory = directory;
        }
    }

    public static class PathProvider {
        private final Path root;
        private final String kind;

        PathProvider(PackOutput output, Target target, String kind) {
            this.root = output.outputFolder.resolve(target.directory);
            this.kind = kind;
        }

        /** json(id): <root>/<namespace>/<kind>/<path>.json. */
        public Path m_245731_(ResourceLocation id) {
            return root.resolve(id.m_135827_()).resolve(kind).resolve(id.m_135815_() + ".json");
        }
    }
}
