/*
 * Loads one mod into this process once and caches the result in a static field: load guards the
 * cache, and loadMod does the work in a fixed order. The class path's mods.toml supplies the mod
 * id and, through rootOf, the folder or jar that scan walks with ASM. The annotation map from scan
 * picks both the class to construct and the subscriber classes to register. After construction
 * come the registry events, config loading and setup events. The finished object keeps the bus,
 * configs and root for modEntries and printRegistries, and loaded() hands the cached object to
 * other code.
 */
package org.bridatro.radstructures.example;

import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import mcjty.lostcities.config.LostCityProfile;
import mcjty.lostcities.config.ProfileSetup;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * Step 1 of the start: loads the mod as Forge does. It reads META-INF/mods.toml, scans the mod's
 * classes for @Mod and @Mod.EventBusSubscriber (without loading them), constructs the mod class with
 * its loading context, registers the subscribers on their bus (this host is a client, so client
 * subscribers too), posts one RegisterEvent per registry so every DeferredRegister fills, loads the
 * config files from the config folder and posts the setup events.
 */
public final class ModLoading {
    /**
     * Annotation descriptors in the JVM form ASM reports, also used as keys in the per-class maps
     * built by annotations().
     */
    private static final String MOD = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** The registries in the order the game fills them: types before what is built from them. */
    static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.f_256840_, ForgeRegistries.Keys.FLUID_TYPES, Registries.f_256808_,
            Registries.f_256747_, Registries.f_256922_, Registries.f_256913_, Registries.f_256890_,
            Registries.f_256939_, Registries.f_256888_, Registries.f_279569_);

    /**
     * Written only inside the synchronized load; stays null until the first load finishes.
     */
    private static ModLoading loaded;

    public final String modId;
    public final IEventBus modBus;
    public final Object modInstance;
    /**
     * Filled through the loading context while the mod is constructed, so it holds whatever
     * configs the mod registered there.
     */
    public final List<ModConfig> configs;
    /** The folder or jar that holds the mod's classes and resources. */
    public final Path resourceRoot;

    private ModLoading(String modId, IEventBus modBus, Object modInstance, List<ModConfig> configs, Path resourceRoot) {
        this.modId = modId;
        this.resourceRoot = resourceRoot;
        this.modBus = modBus;
        this.modInstance = modInstance;
        this.configs = configs;
    }

    /** The mod loaded in this process, loading it on first use; mods lists optional mods present. */
    public static synchronized ModLoading load(Path gameDir, List<String> mods) {
        // Only the first call loads; later calls return the same object and ignore their gameDir
        // and mods arguments.
        if (loaded == null) {
            loaded = loadMod(gameDir, mods);
        }
        return loaded;
    }

    private static ModLoading loadMod(Path gameDir, List<String> mods) {
        // The first mods.toml this class loader finds decides the mod, and rootOf derives the
        // resource root from its URL.
        URL modsToml = ModLoading.class.getClassLoader().getResource("META-INF/mods.toml");
        if (modsToml == null) throw new IllegalStateException("No META-INF/mods.toml on the class path");
        Config toml;
        try (InputStream in = modsToml.openStream()) {
            toml = new TomlParser().parse(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Only the first [[mods]] entry is used; other entries are ignored.
        List<Config> modEntries = toml.get("mods");
        String modId = modEntries.get(0).get("modId");
        // Marked as loaded before any mod code runs, so isLoaded checks made while constructing or
        // registering already see these ids.
        ModList.get().addLoaded("minecraft", "forge", modId);
        ModList.get().addLoaded(mods.toArray(String[]::new));
        // Lost Cities, when present, holds the profile it ships.
        if (ModList.get().isLoaded("lostcities")) ProfileSetup.STANDARD_PROFILES.put("default", new LostCityProfile("default"));
        // Set before construction and before config.load, both of which rely on this folder.
        FMLPaths.CONFIGDIR.set(gameDir.resolve("config"));

        Map<String, Map<String, Object>> scan = scan(modsToml);
        String modClass = null;
        // Every class is checked; if several carry the same id, the last one in HashMap order
        // wins.
        for (var entry : scan.entrySet()) {
            if (modId.equals(entry.getValue().get(MOD))) modClass = entry.getKey();
        }
        if (modClass == null) throw new IllegalStateException("No class carries @Mod(\"" + modId + "\")");

        // Each load builds its own mod bus, separate from the Forge bus.
        IEventBus modBus = new EventBus();
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext(modId, modBus);
        // Construction comes before subscribers and RegisterEvent, so listeners the constructor
        // adds to modBus receive those events.
        Object instance = construct(modClass, context);
        for (var entry : scan.entrySet()) {
            @SuppressWarnings("unchecked")
            Map<String, Object> subscriber = (Map<String, Object>) entry.getValue().get(SUBSCRIBER);
            // A subscriber without a modid attribute counts as this mod's, because absent
            // attributes are not recorded by the scan; one naming another mod is skipped.
            if (subscriber == null || !modId.equals(subscriber.getOrDefault("modid", modId))) continue;
            // Initialises the class, running its static initialisers; bus holds the enum constant
            // name, so only "MOD" selects the mod bus and an absent bus means the Forge bus.
            Class<?> type = classFor(entry.getKey());
            (("MOD".equals(subscriber.get("bus"))) ? modBus : MinecraftForge.EVENT_BUS).register(type);
        }
        // One event per key, in list order; a registry missing from REGISTRY_ORDER gets no
        // RegisterEvent here.
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            modBus.post(new RegisterEvent(key));
        }
        // Configs load after registration and before setup, so setup listeners can read their
        // values.
        for (ModConfig config : context.getConfigs()) {
            config.load(FMLPaths.CONFIGDIR.get());
        }
        // Common setup is posted before client setup, and both come before ClientRegistration
        // receives the bus.
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        ClientRegistration.post(modBus, rootOf(modsToml));
        return new ModLoading(modId, modBus, instance, context.getConfigs(), rootOf(modsToml));
    }

    /** The mod loaded in this process, or null before the first load. */
    static ModLoading loaded() {
        return loaded;
    }

    /**
     * Prints how many entries of this mod each registry holds, and their ids; then builds each of
     * the mod's creative tabs as the creative inventory does when it opens (the display items
     * generator with a world's default features, the operator items tab off as by default) and
     * prints its title, item count and first items.
     */
    public void printRegistries(PrintStream out) {
        // Registries holding none of this mod's entries print nothing.
        for (ResourceKey<? extends Registry<?>> key : REGISTRY_ORDER) {
            List<String> ids = modEntries(key);
            if (ids.isEmpty()) continue;
            out.println("Registry " + key.m_135782_() + ": " + ids.size() + " " + String.join(", ", ids));
        }
        // Each tab is fetched by the id string modEntries produced, parsed back into a
        // ResourceLocation.
        for (String id : modEntries(Registries.f_279569_)) {
            CreativeModeTab tab = BuiltInRegistries.registry(Registries.f_279569_).m_7745_(new ResourceLocation(id));
            // No holder lookup: the mod's generators look nothing up.
            tab.m_269498_(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, false, null));
            // Lists at most five item ids and adds ", ..." when there are more; for example, seven
            // items print five ids and then ", ...".
            out.println("Creative tab " + id + " \"" + tab.m_40786_().getString() + "\": " + tab.m_260957_().size()
                    + " items " + tab.m_260957_().stream().limit(5)
                            .map(stack -> String.valueOf(BuiltInRegistries.registry(Registries.f_256913_).m_7981_(stack.m_41720_())))
                            .collect(Collectors.joining(", ")) + (tab.m_260957_().size() > 5 ? ", ..." : ""));
        }
        ClientRegistration.print(out);
    }

    /** This mod's entries of one registry, as ids in registration order. */
    public List<String> modEntries(ResourceKey<? extends Registry<?>> key) {
        // The raw cast lets the wildcard key reach registry(); the result is treated as a
        // MappedRegistry.
        @SuppressWarnings({"unchecked", "rawtypes"})
        MappedRegistry<?> registry = BuiltInRegistries.registry((ResourceKey) key);
        List<String> ids = new ArrayList<>();
        for (ResourceLocation id : registry.m_6566_()) {
            // An id is kept when the value of m_135827_ equals modId exactly; the order follows
            // the registry's id set.
            if (id.m_135827_().equals(modId)) ids.add(id.toString());
        }
        return ids;
    }

    /**
     * getConstructors sees only public constructors; one taking just the loading context wins,
     * otherwise the public no-argument one is used.
     */
    private static Object construct(String className, FMLJavaModLoadingContext context) {
        try {
            Class<?> type = classFor(className);
            for (Constructor<?> constructor : type.getConstructors()) {
                if (constructor.getParameterCount() == 1
                        && constructor.getParameterTypes()[0] == FMLJavaModLoadingContext.class) {
                    return constructor.newInstance(context);
                }
            }
            // With neither constructor, NoSuchMethodException arrives here and, like an exception
            // thrown inside the constructor, is wrapped as IllegalStateException.
            return type.getConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod class " + className, e);
        }
    }

    private static Class<?> classFor(String name) {
        try {
            // Passing true initialises the class, so its static blocks run before registration.
            return Class.forName(name, true, ModLoading.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Path rootOf(URL modsToml) {
        try {
            String url = modsToml.toString();
            // A jar URL such as jar:file:/mods/x.jar!/META-INF/mods.toml yields file:/mods/x.jar,
            // the jar file itself.
            if (url.startsWith("jar:")) {
                return Path.of(new URL(url.substring(4, url.indexOf("!/"))).toURI());
            }
            // A folder URL such as file:/build/res/META-INF/mods.toml loses two levels and becomes
            // /build/res.
            return Path.of(modsToml.toURI()).getParent().getParent();
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Class name to its mod annotations (descriptor to value), read with ASM from the mod's root. */
    private static Map<String, Map<String, Object>> scan(URL modsToml) {
        Map<String, Map<String, Object>> found = new HashMap<>();
        try {
            Path root = rootOf(modsToml);
            FileSystem jar = null;
            // A regular file is taken to be a jar and opened as a zip file system, so walking
            // starts at its "/".
            if (Files.isRegularFile(root)) {
                jar = FileSystems.newFileSystem(root);
                root = jar.getPath("/");
            }
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                    Map<String, Object> annotations = annotations(Files.readAllBytes(file));
                    // Only classes that carry @Mod or @Mod.EventBusSubscriber enter the result.
                    if (!annotations.isEmpty()) {
                        // For example, org/x/Y$Z.class becomes org.x.Y$Z, a binary name
                        // Class.forName accepts.
                        String name = root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), ".");
                        found.put(name.substring(0, name.length() - ".class".length()), annotations);
                    }
                }
            } finally {
                // Closed only after every class has been read, because the walked paths live in
                // this file system.
                if (jar != null) jar.close();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return found;
    }

    private static Map<String, Object> annotations(byte[] bytes) {
        Map<String, Object> annotations = new HashMap<>();
        // Only class-level annotations are needed, so code, debug info and frames are skipped to
        // keep the read cheap.
        new ClassReader(bytes).accept(new ClassVisitor(Opcodes.ASM9) {
            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                // Every plain value of @Mod is stored under MOD, so a later attribute would
                // overwrite an earlier one.
                if (MOD.equals(descriptor)) {
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override
                        public void visit(String name, Object value) {
                            annotations.put(MOD, value);
                        }
                    };
                }
                // Returning null makes ASM skip annotations of any other type.
                if (!SUBSCRIBER.equals(descriptor)) return null;
                Map<String, Object> values = new HashMap<>();
                // Stored before its attributes are visited, so an annotation with no explicit
                // values still leaves an empty map.
                annotations.put(SUBSCRIBER, values);
                return new AnnotationVisitor(Opcodes.ASM9) {
                    @Override
                    public void visit(String name, Object value) {
                        values.put(name, value);
                    }

                    @Override
                    public void visitEnum(String name, String descriptor, String value) {
                        // Enum attributes are stored by constant name; array attributes reach
                        // visitArray, which is not overridden, so they are not recorded.
                        values.put(name, value);
                    }
                };
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return annotations;
    }
}
