// Stand-in for Minecraft's Resource: only the members this mod calls.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/** One file of a resource or data pack. */
public class Resource {
    private final String sourcePackId;
    private final Path path;

    public Resource(String sourcePackId, Path path) {
        this.sourcePackId = sourcePackId;
        this.path = path;
    }

    /** sourcePackId */
    public String m_215506_() {
        return sourcePackId;
    }

    /** open */
    public InputStream m_215507_() throws IOException {
        return Files.newInputStream(path);
    }
}
