// Stand-in for Minecraft's ShaderInstance: reads and checks the core shader JSON and its programs, keeps uniforms and samplers; compiles nothing.
package net.minecraft.client.renderer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ArrayList;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.Uniform;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance implements AutoCloseable {
    private final String name;
    private final VertexFormat vertexFormat;
    private final String vertexSource;
    private final String fragmentSource;
    private final List<String> samplerNames = new ArrayList<>();
    private final Map<String, Object> samplers = new LinkedHashMap<>();
    private final Map<String, Uniform> uniforms = new LinkedHashMap<>();

    public ShaderInstance(ResourceProvider provider, ResourceLocation shaderLocation, VertexFormat vertexFormat)
            throws IOException {
        this.name = shaderLocation.toString();
        this.vertexFormat = vertexFormat;
        ResourceLocation jsonLocation = ResourceLocation.fromNamespaceAndPath(shaderLocation.m_135827_(),
                "shaders/core/" + shaderLocation.m_135815_() + ".json");
        String json = read(provider, jsonLocation);
        try {
            // Only vertex, fragment, samplers and uniforms are read; vanilla also reads the blend
            // and attributes entries and compiles and links the two programs, which this stub does
            // not.
            JsonObject root = JsonParser.parseString(json).getAsJsonObject();
            String vertex = string(root, "vertex");
            String fragment = string(root, "fragment");
            for (JsonElement sampler : array(root, "samplers")) {
                samplerNames.add(string(sampler.getAsJsonObject(), "name"));
            }
            for (JsonElement uniform : array(root, "uniforms")) {
                Uniform parsed = parseUniform(uniform.getAsJsonObject());
                uniforms.put(parsed.getName(), parsed);
            }
            this.vertexSource = read(provider, program(vertex, ".vsh"));
            this.fragmentSource = read(provider, program(fragment, ".fsh"));
        } catch (JsonParseException | IllegalStateException | UnsupportedOperationException e) {
            throw new IOException("Invalid " + jsonLocation + ": " + e.getMessage(), e);
        }
    }

    private static String read(ResourceProvider provider, ResourceLocation location) throws IOException {
        Resource resource = provider.m_213713_(location)
                .orElseThrow(() -> new FileNotFoundException(location.toString()));
        try (InputStream in = resource.m_215507_()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** A program named "ns:path" (or "path", in minecraft) lives at ns:shaders/core/path + extension. */
    private static ResourceLocation program(String programName, String extension) {
        int colon = programName.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : programName.substring(0, colon);
        String path = colon < 0 ? programName : programName.substring(colon + 1);
        return ResourceLocation.fromNamespaceAndPath(namespace, "shaders/core/" + path + extension);
    }

    private static Uniform parseUniform(JsonObject json) {
        String uniformName = string(json, "name");
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        int type = Uniform.getTypeFromString(string(json, "type"), count);
        if (type < 0) {
            throw new JsonParseException("Unknown uniform type " + json.get("type") + " for " + uniformName);
        }
        JsonArray values = array(json, "values");
        if (values.size() != count && values.size() != 1) {
            throw new JsonParseException("Invalid amount of values specified for " + uniformName
                    + " (expected " + count + ", found " + values.size() + ")");
        }
        Uniform uniform = new Uniform(uniformName, type, count);
        if (type <= 3) {
            int[] ints = new int[count];
            for (int i = 0; i < count; i++) {
                ints[i] = values.get(values.size() == 1 ? 0 : i).getAsInt();
            }
            uniform.setInts(ints);
        } else {
            float[] floats = new float[count];
            for (int i = 0; i < count; i++) {
                floats[i] = values.get(values.size() == 1 ? 0 : i).getAsFloat();
            }
            uniform.m_5941_(floats);
        }
        return uniform;
    }

    private static String string(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new JsonParseException("Missing " + key + ", expected to find a string");
        }
        return element.getAsString();
    }

    private static JsonArray array(JsonObject json, String key) {
        JsonElement element = json.get(key);
        if (element == null) {
            return new JsonArray();
        }
        if (!element.isJsonArray()) {
            throw new JsonParseException("Expected " + key + " to be a JsonArray, was " + element);
        }
        return element.getAsJsonArray();
    }

    /** getUniform: null when the JSON declares no such uniform. */
    public Uniform m_173348_(String uniformName) {
        return uniforms.get(uniformName);
    }

    /** setSampler */
    public void m_173350_(String samplerName, Object texture) {
        samplers.put(samplerName, texture);
    }

    public String getName() {
        return name;
    }

    public VertexFormat getVertexFormat() {
        return vertexFormat;
    }

    public Object getSampler(String samplerName) {
        return samplers.get(samplerName);
    }

    /** The sampler names the JSON declares. */
    public List<String> samplerNames() {
        return Collections.unmodifiableList(samplerNames);
    }

    public Map<String, Uniform> uniforms() {
        return Collections.unmodifiableMap(uniforms);
    }

    public String vertexSource() {
        return vertexSource;
    }

    public String fragmentSource() {
        return fragmentSource;
    }

    /**
     * Closing does nothing here; vanilla closes each uniform and releases its linked program.
     */
    @Override
    public void close() {
    }

    @Override
    public String toString() {
        return "ShaderInstance[" + name + "]";
    }
}
