// Stand-in for Minecraft's ClientPacketListener: the client's connection; commands go to the host's handler.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> commandSender;

    /** The host passes what runs a command (without the leading slash) on the server as this player. */
    public ClientPacketListener(Consumer<String> commandSender) {
        this.commandSender = commandSender;
    }

    public void m_246623_(String command) {
        commandSender.accept(command);
    }
}
