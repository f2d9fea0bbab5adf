// Stand-in for Minecraft's PacketListener: the side a packet is handled on.
package net.minecraft.network;

public interface PacketListener {
}
