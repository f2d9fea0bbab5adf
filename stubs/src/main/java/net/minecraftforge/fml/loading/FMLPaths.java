// Stand-in for Forge's FMLPaths: the config folder, settable by the host.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;
import java.nio.file.Paths;

public enum FMLPaths {
    CONFIGDIR(Paths.get("config"));

    private Path path;

    FMLPaths(Path path) {
        this.path = path;
    }

    public Path get() {
        return path;
    }

    /** Host-level: points this location somewhere else. */
    public void set(Path path) {
        this.path = path;
    }
}
