// Stand-in for Forge's SimpleChannel: messages are encoded to bytes, decoded and handled on the other side of one process.
package net.minecraftforge.network.simple;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);
    private static Supplier<ServerPlayer> localPlayer;

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                              Optional<NetworkDirection> direction) {
    }

    private final ResourceLocation name;
    private final boolean versionAccepted;
    private final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();
    private final Map<Integer, Message<?>> byIndex = new ConcurrentHashMap<>();

    /** Made by NetworkRegistry. Client and server run the same version, so both predicates must accept it. */
    public SimpleChannel(ResourceLocation name, String version, Predicate<String> clientAcceptedVersions,
                         Predicate<String> serverAcceptedVersions) {
        this.name = name;
        this.versionAccepted = clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version);
    }

    /**
     * Host-level: the ServerPlayer of the local client. It is the sender of sendToServer, and PLAYER targets other
     * than it have no client here. While unset, sendToServer has no sender and every PLAYER target receives.
     */
    public static void setLocalPlayer(@Nullable Supplier<ServerPlayer> player) {
        localPlayer = player;
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                                    Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, type, encoder, decoder, handler, direction);
        if (byIndex.putIfAbsent(index, message) != null) {
            throw new IllegalArgumentException("Message index " + index + " already registered on channel " + name);
        }
        byType.put(type, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer local = localPlayer == null ? null : localPlayer.get();
        if (target.direction() == NetworkDirection.PLAY_TO_CLIENT && localPlayer != null && target.target() != local) {
            return;
        }
        deliver(message, target.direction(), null);
    }

    public <M> void sendToServer(M message) {
        deliver(message, NetworkDirection.PLAY_TO_SERVER, localPlayer == null ? null : localPlayer.get());
    }

    /**
     * Forge writes the message index into the packet and decodes and handles it later on the
     * receiving side. Here deliver encodes, decodes and runs the handler at once on the caller's
     * thread, so the handler has finished before send or sendToServer returns.
     */
    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, @Nullable ServerPlayer sender) {
        Message<M> codec = (Message<M>) byType.get(message.getClass());
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName());
        }
        // Forge refuses the connection in its handshake when a version is not accepted. Here the
        // test was made once in the constructor, and every message on such a channel is dropped
        // with only a warning.
        if (!versionAccepted) {
            LOGGER.warn("Channel {} has no connection: its protocol version is not accepted", name);
            return;
        }
        if (codec.direction().isPresent() && codec.direction().get() != direction) {
            LOGGER.error("Received message {} on channel {} going {}, registered for {}", message.getClass().getName(),
                    name, direction, codec.direction().get());
            return;
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf(Unpooled.buffer());
        codec.encoder().accept(message, buffer);
        M decoded = codec.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        codec.handler().accept(decoded, () -> context);
    }
}
