// Stand-in for Minecraft's DataProvider: one generator of data files, and the stable JSON writer they share.
package net.minecraft.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface DataProvider {
    Logger LOGGER = LoggerFactory.getLogger(DataProvider.class);

    /** Object keys are written "type" first, then "parent", then in alphabetical order. */
    Comparator<String> KEY_COMPARATOR = Comparator.<String>comparingInt(key -> switch (key) {
        case "type" -> 0;
        case "parent" -> 1;
        default -> 2;
    }).thenComparing(Comparator.naturalOrder());

    /** run(output). */
    CompletableFuture<?> m_213708_(CachedOutput output);

    /** getName(). */
    String m_6055_();

    /** saveStable(output, json, path): writes the JSON with two-space indents and sorted keys; a failed write is logged. */
    static CompletableFuture<?> m_253162_(CachedOutput output, JsonElement json, Path path) {
        // Runs on the common ForkJoinPool and hands writeIfNeeded only the bytes, whereas vanilla
        // Minecraft runs this on its background executor and also passes a SHA-1 hash of the bytes
        // for its cache to compare.
        return CompletableFuture.runAsync(() -> {
            try {
                StringWriter text = new StringWriter();
                JsonWriter writer = new JsonWriter(text);
                writer.setSerializeNulls(false);
                writer.setIndent("  ");
                write(writer, json);
                writer.close();
                output.writeIfNeeded(path, text.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException e) {
                LOGGER.error("Failed to save file to {}", path, e);
            }
        });
    }

    private static void write(JsonWriter writer, JsonElement json) throws IOException {
        if (json == null || json.isJsonNull()) {
            writer.nullValue();
        } else if (json instanceof JsonPrimitive primitive) {
            if (primitive.isNumber()) {
                writer.value(primitive.getAsNumber());
            } else if (primitive.isBoolean()) {
                writer.value(primitive.getAsBoolean());
            } else {
                writer.value(primitive.getAsString());
            }
        } else if (json instanceof JsonArray array) {
            writer.beginArray();
            for (JsonElement element : array) {
                write(writer, element);
            }
            writer.endArray();
        } else {
            JsonObject object = (JsonObject) json;
            List<Map.Entry<String, JsonElement>> entries = new ArrayList<>(object.entrySet());
            entries.sort(Map.Entry.comparingByKey(KEY_COMPARATOR));
            writer.beginObject();
            for (Map.Entry<String, JsonElement> entry : entries) {
                writer.name(entry.getKey());
                write(writer, entry.getValue());
            }
            writer.endObject();
        }
    }
}
