// Stand-in for Forge's NetworkRegistry: builds channels and refuses a second channel of the same name.
package net.minecraftforge.network;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

/**
 * Channel names go into one static set that lives as long as the process, so each name can be
 * built only once. The version supplier is read a single time, when the channel is created,
 * whereas Forge checks versions when a connection is made.
 */
public class NetworkRegistry {
    private static final Set<ResourceLocation> CHANNELS = ConcurrentHashMap.newKeySet();

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        if (!CHANNELS.add(name)) {
            throw new IllegalArgumentException("Network channel " + name + " already registered.");
        }
        return new SimpleChannel(name, networkProtocolVersion.get(), clientAcceptedVersions, serverAcceptedVersions);
    }

    public static class ChannelBuilder {
        private final ResourceLocation name;
        private Supplier<String> networkProtocolVersion;
        private Predicate<String> clientAcceptedVersions;
        private Predicate<String> serverAcceptedVersions;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        public ChannelBuilder networkProtocolVersion(Supplier<String> networkProtocolVersion) {
            this.networkProtocolVersion = networkProtocolVersion;
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> clientAcceptedVersions) {
            this.clientAcceptedVersions = clientAcceptedVersions;
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> serverAcceptedVersions) {
            this.serverAcceptedVersions = serverAcceptedVersions;
            return this;
        }

        public SimpleChannel simpleChannel() {
            return newSimpleChannel(name, networkProtocolVersion, clientAcceptedVersions, serverAcceptedVersions);
        }
    }
}
