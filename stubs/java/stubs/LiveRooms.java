/* Stand-in for the app's backend (stubs/): the live rooms' Socket.IO events (Engine.IO 3 clients, via netty-socketio). */
package stubs;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubs.Json.o;

/**
 * join_room puts a client in the room of its live code and answers with history and status;
 * comments go to the whole room (profane ones only back to their sender), likes to the others;
 * pingpong and visitor_update carry the room's viewer count.
 */
final class LiveRooms {
    private static final int HISTORY = 20;
    private final Store store;
    private final Map<String, List<JsonObject>> history = new HashMap<>();
    private SocketIOServer server;
    private Views views;

    LiveRooms(Store store) {
        this.store = store;
    }

    void attach(SocketIOServer server, Views views) {
        this.server = server;
        this.views = views;
        server.addEventListener("join_room", Map.class, (c, m, ack) -> join(c, m, ack));
        server.addEventListener("comment", Map.class, (c, m, ack) -> comment(c, m, ack));
        server.addEventListener("like", Map.class, (c, m, ack) -> like(c, m, ack, "like"));
        server.addEventListener("biglike", Map.class, (c, m, ack) -> like(c, m, ack, "biglike"));
        server.addEventListener("pingpong", Map.class, (c, m, ack) -> {
            String key = text(m, "data", "key");
            if (ack.isAckRequested()) ack.sendAckData(plain(o("result", o("online_users", online(key)))));
        });
        server.addDisconnectListener(c -> {
            String key = c.get("key");
            if (key != null) {
                c.leaveRoom(key);
                visitors(key);
            }
        });
    }

    /** Viewers (not streamers) in the room of code. */
    int online(String code) {
        if (server == null || code == null) return 0;
        int n = 0;
        for (SocketIOClient c : server.getRoomOperations(code).getClients()) if (!"STREAMER".equals(c.get("role"))) n++;
        return n;
    }

    /** Sends the live's state to its room as live_status. */
    void status(Store.Live l) {
        if (server != null) server.getRoomOperations(l.code).sendEvent("live_status", plain(o("data", o("attributes", views.liveItem(l)))));
    }

    private void join(SocketIOClient c, Map<?, ?> m, AckRequest ack) {
        String key = text(m, "data", "key");
        Store.User u;
        JsonObject answer;
        synchronized (store) {
            Store.Live l = store.lives.get(key);
            u = user(m);
            if (l == null) {
                answer = o("status", "error", "message", "No live " + key);
            } else {
                String old = c.get("key");
                if (old != null) c.leaveRoom(old);
                c.set("key", key);
                c.set("role", String.valueOf(text(m, "data", "live_role")));
                c.set("user", u == null ? "" : u.username);
                c.joinRoom(key);
                if (!"STREAMER".equals(c.get("role"))) l.total++;
                l.peak = Math.max(l.peak, online(key));
                answer = o("status", "success", "history", Json.a(history.getOrDefault(key, new ArrayList<>())), "is_guest", u == null,
                        "last_status", o("data", o("attributes", views.liveItem(l))), "max_chars", store.seed.maxComment);
            }
        }
        if (ack.isAckRequested()) ack.sendAckData(plain(answer));
        if (key != null && answer.get("status").getAsString().equals("success")) {
            if (u != null) server.getRoomOperations(key).sendEvent("user_joined", c, plain(o("luser", u.username)));
            visitors(key);
        }
    }

    private void comment(SocketIOClient c, Map<?, ?> m, AckRequest ack) {
        String key = c.get("key"), text = text(m, "data", "comment");
        Store.User u = user(m);
        JsonObject msg = null;
        String error = null;
        synchronized (store) {
            Store.Live l = key == null ? null : store.lives.get(key);
            if (l == null) error = "Join a room first";
            else if (u == null) error = "Guests cannot comment";
            else if (!l.canComment) error = "Comments are closed";
            else if (text == null || text.trim().isEmpty()) error = "Empty comment";
            else {
                boolean bad = store.profane(text);
                msg = o("isProfanity", bad, "comment", text.length() > store.seed.maxComment ? text.substring(0, store.seed.maxComment) : text,
                        "username", u.username, "avatar", views.img("user", u.username));
                if (!bad) {
                    List<JsonObject> h = history.computeIfAbsent(key, k -> new ArrayList<>());
                    h.add(msg);
                    if (h.size() > HISTORY) h.remove(0);
                }
            }
        }
        if (msg != null) {
            if (msg.get("isProfanity").getAsBoolean()) c.sendEvent("comment", plain(msg));
            else server.getRoomOperations(key).sendEvent("comment", plain(msg));
        }
        if (ack.isAckRequested()) ack.sendAckData(plain(error == null ? o("status", "success") : o("status", "error", "message", error)));
    }

    private void like(SocketIOClient c, Map<?, ?> m, AckRequest ack, String event) {
        String key = c.get("key");
        int likes = -1;
        synchronized (store) {
            Store.Live l = key == null ? null : store.lives.get(key);
            if (l != null && l.canLike) likes = l.likes += event.equals("biglike") ? 10 : 1;
        }
        if (likes >= 0) {
            String who = c.get("user");
            server.getRoomOperations(key).sendEvent(event, c, plain(o("username", who, "likes", likes)));
        }
        if (ack.isAckRequested()) ack.sendAckData(plain(likes >= 0 ? o("status", "success", "likes", likes) : o("status", "error")));
    }

    private void visitors(String key) {
        server.getRoomOperations(key).sendEvent("visitor_update", plain(o("online_users", String.valueOf(online(key)))));
    }

    /** The signed-in user named by the event's header {luser, ltoken}, or null (a guest). */
    private Store.User user(Map<?, ?> m) {
        synchronized (store) {
            Store.Session s = store.session(String.valueOf(text(m, "header", "luser")), String.valueOf(text(m, "header", "ltoken")));
            return s == null ? null : store.users.get(s.user);
        }
    }

    private static String text(Map<?, ?> m, String outer, String inner) {
        Object o = m == null ? null : m.get(outer);
        Object v = o instanceof Map ? ((Map<?, ?>) o).get(inner) : null;
        return v == null ? null : v.toString();
    }

    /** Gson tree to maps, lists and numbers that keep integers integral, for the Socket.IO encoder. */
    static Object plain(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        if (e.isJsonObject()) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) m.put(x.getKey(), plain(x.getValue()));
            return m;
        }
        if (e.isJsonArray()) {
            List<Object> l = new ArrayList<>();
            for (JsonElement x : e.getAsJsonArray()) l.add(plain(x));
            return l;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (p.isBoolean()) return p.getAsBoolean();
        if (p.isString()) return p.getAsString();
        BigDecimal d = p.getAsBigDecimal();
        try {
            return d.longValueExact();
        } catch (ArithmeticException x) {
            return d.doubleValue();
        }
    }
}
