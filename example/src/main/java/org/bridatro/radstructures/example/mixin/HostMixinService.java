/*
 * Serves as the Mixin service for the start: classes are loaded and their bytes read through the
 * system class loader, with no other transformers or containers involved. When Mixin offers its
 * internals, the transformer made by its factory is stored in a static field, which MixinHost's
 * class file transformer then reads for every class it hands over. The nested Properties class
 * keeps Mixin's global properties in a concurrent map. Slf4jLogger routes Mixin's log calls to
 * SLF4J, mapping Mixin's levels to SLF4J's.
 */
package org.bridatro.radstructures.example.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.Level;
import org.spongepowered.asm.logging.LoggerAdapterAbstract;
import org.spongepowered.asm.mixin.MixinEnvironment.CompatibilityLevel;
import org.spongepowered.asm.mixin.MixinEnvironment.Phase;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IMixinInternal;
import org.spongepowered.asm.service.IMixinService;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.util.ReEntranceLock;

/**
 * The start's Mixin service: what Mixin asks of the environment it runs in. This host is a client
 * with one class loader (the application's), so classes and their bytes come from there, and
 * Mixin's transformer is kept for {@link MixinHost} to call.
 */
public final class HostMixinService implements IMixinService, IClassProvider, IClassBytecodeProvider {
    /**
     * Set in offer and read by MixinHost from whichever thread loads a class, so it is volatile;
     * it stays null until Mixin has offered a transformer factory.
     */
    static volatile IMixinTransformer transformer;

    /**
     * Mixin's re-entrance lock, created with a maximum depth of one.
     */
    private final ReEntranceLock lock = new ReEntranceLock(1);

    @Override
    public String getName() {
        return "radstructures start";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void prepare() {
    }

    @Override
    public Phase getInitialPhase() {
        // Mixin starts in PREINIT; MixinHost later moves the environment through INIT to DEFAULT
        // itself.
        return Phase.PREINIT;
    }

    @Override
    public void offer(IMixinInternal internal) {
        // Only a transformer factory is used and other internals are ignored; a later factory
        // would replace the stored transformer.
        if (internal instanceof IMixinTransformerFactory factory) {
            transformer = factory.createTransformer();
        }
    }

    @Override
    public void init() {
    }

    @Override
    public void beginPhase() {
    }

    @Override
    public void checkEnv(Object bootSource) {
    }

    @Override
    public ReEntranceLock getReEntranceLock() {
        return lock;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        // The null returns here and below mean Mixin gets no transformer provider, class tracker
        // or audit trail from this host.
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        // A new virtual handle, named after this service, is built on each call.
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public Collection<IContainerHandle> getMixinContainers() {
        return List.of();
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        // Returns null for a missing resource, which getClassNode turns into
        // ClassNotFoundException.
        return ClassLoader.getSystemResourceAsStream(name);
    }

    @Override
    public String getSideName() {
        return "CLIENT";
    }

    @Override
    public CompatibilityLevel getMinCompatibilityLevel() {
        return CompatibilityLevel.JAVA_8;
    }

    @Override
    public CompatibilityLevel getMaxCompatibilityLevel() {
        return CompatibilityLevel.JAVA_17;
    }

    @Override
    public ILogger getLogger(String name) {
        return new Slf4jLogger(name);
    }

    @Override
    public URL[] getClassPath() {
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return findClass(name, true);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        // Every lookup goes through the system class loader, honouring the caller's initialize
        // flag; agent classes use the same path.
        return Class.forName(name, initialize, ClassLoader.getSystemClassLoader());
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /** The class as its file holds it: this host has no other transformers to run. */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        // A binary name becomes a resource path, e.g. a.b.C is read from a/b/C.class.
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            // The reader flags are passed straight to ASM; the shorter overloads pass 0, which
            // reads the whole class including code and debug information.
            new ClassReader(in.readAllBytes()).accept(node, readerFlags);
            return node;
        }
    }

    /** Mixin's global properties, kept in a map (the game keeps them on its launcher's blackboard). */
    public static final class Properties implements IGlobalPropertyService {
        /**
         * A record compares by name, so two keys resolved from the same name reach the same stored
         * value.
         */
        private record Key(String name) implements IPropertyKey {
        }

        /**
         * ConcurrentHashMap accepts no null values, so setProperty with a null value throws
         * NullPointerException, and a get of an unset key returns null.
         */
        private final Map<IPropertyKey, Object> values = new ConcurrentHashMap<>();

        @Override
        public IPropertyKey resolveKey(String name) {
            return new Key(name);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key) {
            return (T) values.get(key);
        }

        @Override
        public void setProperty(IPropertyKey key, Object value) {
            values.put(key, value);
        }

        @Override
        @SuppressWarnings("unchecked")
        public <T> T getProperty(IPropertyKey key, T defaultValue) {
            // The default is returned only when the key is absent; the cast is unchecked, so a
            // wrongly typed value fails at the caller's use.
            return (T) values.getOrDefault(key, defaultValue);
        }

        @Override
        public String getPropertyString(IPropertyKey key, String defaultValue) {
            Object value = values.get(key);
            // Any stored object is turned into a string with toString; an absent key gives the
            // default.
            return value != null ? value.toString() : defaultValue;
        }
    }

    /** Mixin's log lines go to the start's log. */
    private static final class Slf4jLogger extends LoggerAdapterAbstract {
        private final org.slf4j.Logger logger;

        Slf4jLogger(String name) {
            super(name);
            logger = LoggerFactory.getLogger(name);
        }

        @Override
        public String getType() {
            return "slf4j";
        }

        @Override
        public void catching(Level level, Throwable t) {
            // Logs the throwable as the cause, with its string form after "Catching ".
            log(level, "Catching " + t, t);
        }

        @Override
        public void log(Level level, String message, Object... params) {
            // The params fill SLF4J's {} placeholders in the message.
            logger.atLevel(level(level)).log(message, params);
        }

        @Override
        public void log(Level level, String message, Throwable t) {
            logger.atLevel(level(level)).setCause(t).log(message);
        }

        @Override
        public <T extends Throwable> T throwing(T t) {
            // Logged at WARN, then the same throwable is returned so the caller can throw it.
            log(Level.WARN, "Throwing " + t, t);
            return t;
        }

        private static org.slf4j.event.Level level(Level level) {
            // SLF4J has no FATAL, so it becomes ERROR; every other level is looked up by the same
            // name.
            return level == Level.FATAL ? org.slf4j.event.Level.ERROR : org.slf4j.event.Level.valueOf(level.name());
        }
    }
}
