package org.bridatro.radstructures.example.mixin;

import java.io.IOException;
import java.io.InputStream;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.security.ProtectionDomain;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

/**
 * The start's Mixin runtime, as Forge's applies a mod's mixins: a Java agent ({@code
 * -javaagent:example/target/radstructures-example-<version>-mixin-host.jar}, which start.sh and the
 * tests pass) that boots Mixin with {@link HostMixinService}, adds the mixin configs that the
 * manifests on the class path name under MixinConfigs (the mod jar's, written by mod/pom.xml) and
 * those given as the agent's argument (comma-separated, for a mod built as a class folder, as in
 * the tests), moves Mixin to its default phase and then hands the bytes of every class the
 * application loads to Mixin's transformer before the class is defined.
 */
public final class MixinHost {
    private static final Logger LOGGER = LoggerFactory.getLogger(MixinHost.class);
    /** Classes of the JVM, of Mixin and of this host are never targets. */
    private static final List<String> NOT_TRANSFORMED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "org/objectweb/asm/", "org/slf4j/", "org/bridatro/radstructures/example/mixin/");

    private MixinHost() {}

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        System.setProperty("mixin.service", HostMixinService.class.getName());
        MixinBootstrap.init();
        Set<String> configs = new LinkedHashSet<>();
        if (args != null) addNames(configs, args);
        Enumeration<URL> manifests = ClassLoader.getSystemResources("META-INF/MANIFEST.MF");
        while (manifests.hasMoreElements()) {
            try (InputStream in = manifests.nextElement().openStream()) {
                String named = new Manifest(in).getMainAttributes().getValue("MixinConfigs");
                if (named != null) addNames(configs, named);
            } catch (IOException e) {
                LOGGER.warn("Could not read a manifest: {}", e.toString());
            }
        }
        configs.forEach(Mixins::addConfiguration);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        LOGGER.info("Mixin configs applied: {}", configs);
        instrumentation.addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader == null || name == null || redefined != null) return null;
                for (String prefix : NOT_TRANSFORMED) {
                    if (name.startsWith(prefix)) return null;
                }
                String className = name.replace('/', '.');
                try {
                    byte[] transformed = HostMixinService.transformer.transformClassBytes(className, className, bytes);
                    return transformed == bytes ? null : transformed;
                } catch (Throwable t) {
                    // The JVM would drop this silently and define the class as it was.
                    LOGGER.error("Mixin could not transform {}", className, t);
                    return null;
                }
            }
        });
    }

    private static void addNames(Set<String> configs, String names) {
        for (String name : names.split(",")) {
            if (!name.isBlank()) configs.add(name.trim());
        }
    }
}
