/* Stand-in for the app's backend (stubs/): small builders for the JSON answers. */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Collection;
import java.util.Map;

/** Builds Gson trees from key/value lists; null values are left out of objects. */
final class Json {
    private Json() { }

    static JsonObject o(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) o.add((String) kv[i], el(kv[i + 1]));
        }
        return o;
    }

    static JsonArray a(Collection<?> items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(el(it));
        return a;
    }

    static JsonArray a(Object... items) {
        JsonArray a = new JsonArray();
        for (Object it : items) a.add(el(it));
        return a;
    }

    static JsonElement el(Object v) {
        if (v == null) return JsonNull.INSTANCE;
        if (v instanceof JsonElement) return (JsonElement) v;
        if (v instanceof Number) return new JsonPrimitive((Number) v);
        if (v instanceof Boolean) return new JsonPrimitive((Boolean) v);
        if (v instanceof Collection) return a((Collection<?>) v);
        if (v instanceof Map) return new Gson().toJsonTree(v);
        return new JsonPrimitive(v.toString());
    }

    /** The paging block of the etc API: an empty pagingForward marks the last page. */
    static JsonObject ui(String next, String title) {
        return o("type", "list", "pagingForward", next == null ? "" : next, "pagingBack", "", "pagetitle", title);
    }

    /** The login block of the etc API. */
    static JsonObject login(boolean signedIn) {
        return o("type", signedIn ? "success" : "error", "value", signedIn ? "" : "Please sign in first");
    }

    /** A result object of the etc API ({"type","value"} plus extra pairs). */
    static JsonObject result(boolean ok, String value, Object... more) {
        JsonObject o = o(more);
        o.addProperty("type", ok ? "success" : "error");
        o.addProperty("value", value);
        return o;
    }

    /** The streaming API's error list. */
    static JsonArray errors(int code, String title, String message) {
        return a(o("code", code, "title", title, "message", message));
    }
}
