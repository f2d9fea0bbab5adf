/*
 * Owns the mod's single Forge channel, registers its seven packet types and wraps each send.
 * Server-bound edit packets and client-bound fog and portal snapshots share the channel, and
 * messages can be sent only for registered classes, so register has to run first. Each handler
 * defers its work to the game thread with enqueueWork and marks the packet handled at once, while
 * client-bound work goes through DistExecutor so client-only handler classes are touched only on
 * the client.
 */
package org.bridatro.radstructures.network;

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

import org.bridatro.radstructures.client.FogClientPacketHandler;
import org.bridatro.radstructures.client.PortalClientPacketHandler;
import org.bridatro.radstructures.fog.FogField;
import org.bridatro.radstructures.fog.FogPreviews;
import org.bridatro.radstructures.fog.FogStack;
import org.bridatro.radstructures.portal.PortalProfile;

public final class ModNetwork {

    /**
     * Any peer reporting a different string is refused by the two equals checks below, so this
     * value has to change whenever a discriminator or packet layout changes.
     */
    private static final String PROTOCOL = "6";
    private static final SimpleChannel CHANNEL = NetworkRegistry.ChannelBuilder
            .named(ResourceLocation.fromNamespaceAndPath("radstructures", "fog"))
            .networkProtocolVersion(() -> PROTOCOL)
            .clientAcceptedVersions(PROTOCOL::equals)
            .serverAcceptedVersions(PROTOCOL::equals)
            .simpleChannel();

    private ModNetwork() {}

    public static void register() {
        // Discriminators 0 to 6 identify each class on the wire and must match on both sides; the
        // direction argument limits which side accepts each message.
        CHANNEL.registerMessage(0, FogSyncPacket.class, FogSyncPacket::encode, FogSyncPacket::decode,
                (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> FogClientPacketHandler.handle(packet.stack(), packet.transitionTicks())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(1, FogFieldsSyncPacket.class, FogFieldsSyncPacket::encode,
                FogFieldsSyncPacket::decode, (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> FogClientPacketHandler.handleFields(packet.fields())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(2, FieldToolAdjustPacket.class, FieldToolAdjustPacket::encode,
                FieldToolAdjustPacket::decode, (packet, context) -> {
                    // getSender gives the sending server player or null; handle passes it to
                    // FieldToolEdits.mayEdit, which rejects null, so a senderless packet changes
                    // nothing.
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(3, PortalProfilesPacket.class, PortalProfilesPacket::encode,
                PortalProfilesPacket::decode, (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> PortalClientPacketHandler.handleProfiles(packet.profiles())));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(4, PortalEditorPacket.class, PortalEditorPacket::encode,
                PortalEditorPacket::decode, (packet, context) -> {
                    context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                            () -> () -> PortalClientPacketHandler.handleEditor(packet)));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(5, PortalConfigPacket.class, PortalConfigPacket::encode,
                PortalConfigPacket::decode, (packet, context) -> {
                    // Like the Field Tool packets, PortalConfigPacket.handle runs the sender
                    // through FieldToolEdits.mayEdit before touching the block.
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(6, FieldToolEditPacket.class, FieldToolEditPacket::encode,
                FieldToolEditPacket::decode, (packet, context) -> {
                    context.get().enqueueWork(() -> packet.handle(context.get().getSender()));
                    context.get().setPacketHandled(true);
                }, Optional.of(NetworkDirection.PLAY_TO_SERVER));
    }

    /**
     * None of the sendToServer overloads checks permissions; the server-side handle methods do
     * that.
     */
    public static void sendToServer(FieldToolAdjustPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void sendToServer(FieldToolEditPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    public static void sendToServer(PortalConfigPacket packet) {
        CHANNEL.sendToServer(packet);
    }

    /**
     * Each client-bound helper targets exactly one player through PacketDistributor.PLAYER.
     */
    public static void sendProfiles(ServerPlayer player, List<PortalProfile> profiles) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), new PortalProfilesPacket(profiles));
    }

    public static void sendEditor(ServerPlayer player, PortalEditorPacket packet) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), packet);
    }

    public static void send(ServerPlayer player, FogStack stack, int transitionTicks) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new FogSyncPacket(stack, transitionTicks));
    }

    /**
     * The list sent is what FogPreviews.fields returns for this player, not the raw argument; it
     * must stay within FogFieldManager.MAX_FIELDS_PER_PLAYER, because FogFieldsSyncPacket.decode
     * throws above that count while its encode does not check.
     */
    public static void sendFields(ServerPlayer player, List<FogField> fields) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                new FogFieldsSyncPacket(FogPreviews.fields(player, fields)));
    }
}
