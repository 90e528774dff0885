/* Stand-in for the app's backend (stubs/): one HTTP answer. */
package stubs;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/** Status, content type, body bytes and extra headers (names kept exactly as given). */
final class Resp {
    final int status;
    final String type;
    final byte[] body;
    final Map<String, String> headers = new LinkedHashMap<>();

    Resp(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Resp json(JsonElement e) {
        return json(200, e);
    }

    static Resp json(int status, JsonElement e) {
        return new Resp(status, "application/json; charset=utf-8", e.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Resp html(String page) {
        return new Resp(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    static Resp text(int status, String type, String text) {
        return new Resp(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static Resp redirect(String location) {
        Resp r = html("<a href=\"" + location + "\">continue</a>");
        Resp moved = new Resp(302, r.type, r.body);
        moved.headers.put("Location", location);
        return moved;
    }

    static Resp notFound(String what) {
        return json(404, Json.o("errors", Json.errors(404, "Not found", what)));
    }

    Resp header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
