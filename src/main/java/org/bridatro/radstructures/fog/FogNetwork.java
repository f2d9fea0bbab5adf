/*
 * Sets up the fog network channel and sends fog state from the server to a single player. register
 * must run before either send method; it binds message id 0 to the full fog stack packet and id 1
 * to the fog-field list, and both are accepted only when travelling to the client. Each handler
 * queues its work onto the main thread and then, only on the client distribution, passes the
 * packet's data to FogClientPacketHandler.
 */
package org.bridatro.radstructures.fog;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.bridatro.radstructures.client.fog.FogClientPacketHandler;

public final class FogNetwork {

    /**
     * Both accepted-version checks test for equality with this exact string, so a peer reporting
     * any other protocol value is refused.
     */
    private static final String PROTOCOL = "3";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath("radstructures", "fog"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    private FogNetwork() {}

    public static void register() {
        CHANNEL.registerMessage(
                0,
                FogSyncPacket.class,
                FogSyncPacket::encode,
                FogSyncPacket::decode,
                (packet, contextSupplier) -> {
                    // The work is queued instead of being run on the network thread, and
                    // unsafeRunWhenOn with the nested supplier keeps the client-only handler from
                    // being reached on a dedicated server.
                    contextSupplier.get().enqueueWork(() ->
                            DistExecutor.unsafeRunWhenOn(
                                    Dist.CLIENT,
                                    () -> () -> FogClientPacketHandler.handle(
                                            packet.stack(),
                                            packet.transitionTicks())));
                    // The packet is marked handled right after it is queued, before the queued
                    // work has run.
                    contextSupplier.get().setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));

        CHANNEL.registerMessage(
                1,
                FogFieldsSyncPacket.class,
                FogFieldsSyncPacket::encode,
                FogFieldsSyncPacket::decode,
                (packet, contextSupplier) -> {
                    contextSupplier.get().enqueueWork(() ->
                            DistExecutor.unsafeRunWhenOn(
                                    Dist.CLIENT,
                                    () -> () -> FogClientPacketHandler.handleFields(packet.fields())));
                    contextSupplier.get().setPacketHandled(true);
                },
                Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }

    public static void send(ServerPlayer player, FogStack stack, int transitionTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FogSyncPacket(stack, transitionTicks));
    }

    static void sendFields(ServerPlayer player, List<FogField> fields) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new FogFieldsSyncPacket(fields));
    }
}
