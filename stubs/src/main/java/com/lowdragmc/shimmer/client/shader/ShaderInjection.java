// Stand-in for Shimmer's ShaderInjection: records the fragment-shader injections per shader name.
package com.lowdragmc.shimmer.client.shader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class ShaderInjection {
    private static final Map<String, List<Function<String, String>>> FSH_INJECTIONS = new HashMap<>();

    private ShaderInjection() {
    }

    public static synchronized void registerFSHInjection(String shaderName, Function<String, String> injection) {
        FSH_INJECTIONS.computeIfAbsent(shaderName, name -> new ArrayList<>()).add(injection);
    }

    /** Host: the fragment source after every injection registered for the shader name, in order. */
    public static synchronized String injectFSH(String shaderName, String source) {
        for (Function<String, String> injection : FSH_INJECTIONS.getOrDefault(shaderName, List.of())) {
            source = injection.apply(source);
        }
        return source;
    }

    public static synchronized boolean hasInjection(String shaderName) {
        return FSH_INJECTIONS.containsKey(shaderName);
    }
}
