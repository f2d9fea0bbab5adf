// Stand-in for Minecraft's Options: only the settings this mod reads.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

public class Options {
    public boolean f_92062_;
    // Host-readable: the key bindings registered by mods.
    public final List<KeyMapping> keyMappings = new ArrayList<>();
    // Host-settable render distance in chunks; the server may cap it (0 = no cap).
    public int renderDistance = 12;
    public int serverRenderDistance;

    public int m_193772_() {
        return serverRenderDistance > 0 ? Math.min(renderDistance, serverRenderDistance) : renderDistance;
    }
}
