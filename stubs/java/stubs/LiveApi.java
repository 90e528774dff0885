/* Stand-in for the app's backend (stubs/): the streaming API, /fa/v2/live/live/ACTION/key/value, answers {"data","errors"}. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubs.Json.a;
import static stubs.Json.o;

/** Live list and one live (viewer), and the streamer's init, title, bitrate check, status and ping. */
final class LiveApi {
    static final String PREFIX = "/fa/v2/live/live/";
    private final Store store;
    private final Views views;

    LiveApi(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    Resp handle(Req r) {
        String[] seg = r.seg(PREFIX);
        r.pairs(seg, 1);
        Store.User me = store.me(r);
        String action = seg[0];
        if (action.equals("list")) return r.q("simplerest") == null ? WebPages.liveList(store, views, r) : list(r);
        if (action.equals("init")) {
            if (me == null) return slim(null, 401, "Sign in", "Please sign in to go live");
            return slim(views.liveInit(store.liveOf(me), me), 0, null, null);
        }
        Store.Live l = store.lives.get(r.p("live_code"));
        if (l == null) return Resp.json(404, o("data", null, "errors", Json.errors(404, "Not found", "No live " + r.p("live_code"))));
        boolean owner = me != null && me.username.equals(l.user);
        switch (action) {
            case "get_stream":
                return Resp.json(o("data", views.liveItem(l)));
            case "update_title": {
                String title = r.p("title").trim();
                if (!owner) return slim(null, 403, "Not your live", "Only the streamer can change the title");
                if (title.isEmpty()) return slim(null, 400, "Empty title", "Write a title");
                l.title = title;
                views.rooms.status(l);
                return slim(views.liveInit(l, me), 0, null, null);
            }
            case "check_bitrate": {
                byte[] file = r.file("file");
                if (file == null || file.length == 0) return slim(null, 400, "No file", "The test file did not arrive");
                JsonObject config = views.streamConfig(l);
                config.addProperty("message", "Received " + file.length + " bytes");
                return slim(o("config", config), 0, null, null);
            }
            case "change_status": {
                if (!owner) return slim(null, 403, "Not your live", "Only the streamer can change the status");
                String status = r.p("connection_status");
                if (status.startsWith("ON_PUBLISH_DONE")) {
                    l.status = "ended";
                    l.conn = "ON_PUBLISH_DONE";
                } else if (status.startsWith("ON_PUBLISH")) {
                    l.status = "connected";
                    l.conn = "ON_PUBLISH";
                    l.since = System.currentTimeMillis();
                    l.start = Store.now();
                } else {
                    return slim(null, 400, "Unknown status", status);
                }
                views.rooms.status(l);
                return slim(o("live_code", l.code, "online_cnt", String.valueOf(views.rooms.online(l.code)),
                        "video_time", Views.seconds(l), "total_cnt", l.total, "title", l.title), 0, null, null);
            }
            case "ping":
                return Resp.json(o("data", o("online_cnt", String.valueOf(views.rooms.online(l.code)), "connection_status", l.conn)));
            case "room_status": {
                if (!owner) return Resp.json(403, o("status", "error", "errors", Json.errors(403, "Not your live", "")));
                if (!r.p("can_comment").isEmpty()) l.canComment = r.p("can_comment").equals("yes");
                if (!r.p("show_comment").isEmpty()) l.showComment = r.p("show_comment").equals("yes");
                views.rooms.status(l);
                return Resp.json(o("status", "success"));
            }
            default:
                return Resp.notFound(action);
        }
    }

    /** {"data":..,"errors":[..]}; code 0 = no error. */
    private static Resp slim(JsonObject data, int code, String title, String message) {
        return Resp.json(o("data", data, "errors", code == 0 ? a() : Json.errors(code, title, message)));
    }

    /** Lives on air first, then the others; paged with links. */
    private Resp list(Req r) {
        List<Store.Live> all = new ArrayList<>();
        for (Store.Live l : store.lives.values()) if ("connected".equals(l.status)) all.add(l);
        for (Store.Live l : store.lives.values()) if (!"connected".equals(l.status)) all.add(l);
        int per = store.seed.perPage, page = r.page(), pages = Math.max(1, (all.size() + per - 1) / per);
        JsonArray data = new JsonArray();
        for (Store.Live l : all.subList(Math.min((page - 1) * per, all.size()), Math.min(page * per, all.size()))) data.add(views.liveItem(l));
        return Resp.json(o("data", data, "links", o("self", r.pageUrl(views.base, page), "first", r.pageUrl(views.base, 1),
                "prev", page > 1 ? r.pageUrl(views.base, page - 1) : null, "next", page < pages ? r.pageUrl(views.base, page + 1) : null,
                "last", r.pageUrl(views.base, pages))));
    }
}
