// Stand-in for Minecraft's GsonHelper: only the members this mod calls, with vanilla's error messages.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;
import org.apache.commons.lang3.StringUtils;

public final class GsonHelper {
    private GsonHelper() {
    }

    /** getAsString(object, name): required. */
    public static String m_13906_(JsonObject json, String name) {
        if (json.has(name)) return convertToString(json.get(name), name);
        throw new JsonSyntaxException("Missing " + name + ", expected to find a string");
    }

    /** getAsString(object, name, fallback). */
    public static String m_13851_(JsonObject json, String name, String fallback) {
        return json.has(name) ? convertToString(json.get(name), name) : fallback;
    }

    /** getAsBoolean(object, name, fallback). */
    public static boolean m_13855_(JsonObject json, String name, boolean fallback) {
        if (!json.has(name)) return fallback;
        JsonElement element = json.get(name);
        if (element.isJsonPrimitive()) return element.getAsBoolean();
        throw new JsonSyntaxException("Expected " + name + " to be a Boolean, was " + getType(element));
    }

    /** getAsFloat(object, name, fallback). */
    public static float m_13820_(JsonObject json, String name, float fallback) {
        if (!json.has(name)) return fallback;
        JsonElement element = json.get(name);
        if (isNumber(element)) return element.getAsFloat();
        throw new JsonSyntaxException("Expected " + name + " to be a Float, was " + getType(element));
    }

    /** getAsInt(object, name, fallback). */
    public static int m_13824_(JsonObject json, String name, int fallback) {
        if (!json.has(name)) return fallback;
        JsonElement element = json.get(name);
        if (isNumber(element)) return element.getAsInt();
        throw new JsonSyntaxException("Expected " + name + " to be a Int, was " + getType(element));
    }

    /** convertToJsonObject(element, name). */
    public static JsonObject m_13918_(JsonElement element, String name) {
        if (element.isJsonObject()) return element.getAsJsonObject();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonObject, was " + getType(element));
    }

    /** getAsJsonObject(object, name): required. */
    public static JsonObject m_13930_(JsonObject json, String name) {
        if (json.has(name)) return m_13918_(json.get(name), name);
        throw new JsonSyntaxException("Missing " + name + ", expected to find a JsonObject");
    }

    /** getAsJsonArray(object, name): required. */
    public static JsonArray m_13933_(JsonObject json, String name) {
        if (!json.has(name)) throw new JsonSyntaxException("Missing " + name + ", expected to find a JsonArray");
        JsonElement element = json.get(name);
        if (element.isJsonArray()) return element.getAsJsonArray();
        throw new JsonSyntaxException("Expected " + name + " to be a JsonArray, was " + getType(element));
    }

    private static String convertToString(JsonElement element, String name) {
        if (element.isJsonPrimitive()) return element.getAsString();
        throw new JsonSyntaxException("Expected " + name + " to be a string, was " + getType(element));
    }

    private static boolean isNumber(JsonElement element) {
        return element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber();
    }

    /** getType(element): how vanilla names a JSON value in its messages. */
    private static String getType(JsonElement element) {
        String text = StringUtils.abbreviateMiddle(String.valueOf(element), "...", 10);
        if (element == null) return "null (missing)";
        if (element.isJsonNull()) return "null (json)";
        if (element.isJsonArray()) return "an array (" + text + ")";
        if (element.isJsonObject()) return "an object (" + text + ")";
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isNumber()) return "a number (" + text + ")";
            if (primitive.isBoolean()) return "a boolean (" + text + ")";
        }
        return text;
    }
}
