/* Stand-in for the app's backend (stubs/): the v1 API, /api/fa/v1/GROUP/KIND/ACTION/key/value, answers {"data":..}. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static stubs.Json.o;

/** Video page, comments, related, likes, shares, follows, ads, new-home rows and login_check. */
final class V1Api {
    static final String PREFIX = "/api/fa/v1/";
    /** Rows on one page of the new home. */
    private static final int ROWS_PER_PAGE = 4;
    private final Store store;
    private final Views views;

    V1Api(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    Resp handle(Req r) {
        String[] seg = r.seg(PREFIX);
        if (seg.length < 3) return Resp.notFound(r.path);
        String route = seg[0] + "/" + seg[1] + "/" + seg[2];
        r.pairs(seg, 3);
        Store.User me = store.me(r);
        Store.Video v = store.videos.get(r.p("videohash"));
        if (route.startsWith("video/") && !route.equals("video/video/list") && v == null) return Resp.notFound("video " + r.p("videohash"));
        switch (route) {
            case "video/video/show":
                v.visits++;
                return data(views.video(v, r));
            case "video/video/offact": {
                JsonObject off = views.offact(v, r);
                return Resp.json(o("data", off, "videooffact", off));
            }
            case "video/comment/list": {
                JsonArray list = new JsonArray();
                for (Store.Comment c : store.comments(v.uid)) list.add(views.comment(c, r));
                return data(list);
            }
            case "video/recom/list": {
                JsonArray list = new JsonArray();
                for (Store.Video x : store.videos(x -> x != v && (x.cat.equals(v.cat) || !java.util.Collections.disjoint(x.tags, v.tags)))) {
                    list.add(views.video(x, r));
                }
                return data(list);
            }
            case "video/video/report":
                v.reports++;
                return data(o("type", "success", "value", "Thank you, the video will be reviewed", "reason", r.q("reason")));
            case "video/video/like":
                if (me == null) return unauthorized();
                store.like(me, v);
                return data(o("link", views.v1("video/video/like/videohash/" + v.uid), "status", v.likers.contains(me.username) ? "like" : "unlike",
                        "cnt", String.valueOf(store.likes(v))));
            case "video/video/share":
                if (me == null) return unauthorized();
                return data(o("status", Views.yes(store.share(me, v)), "link", views.v1("video/video/share/videohash/" + v.uid)));
            case "video/video/advert":
                return Resp.json(o("type", "success", "value", "", "click_url", views.etc("video_ad_visited/videohash/" + v.uid),
                        "click_time_per", 50, "video_url", views.file(v, "ad"),
                        "skip_time", 5, "skip_image", views.img("skip", v.uid), "callback_data", v.uid,
                        "button_text", "Open", "button_url", views.base + "/"));
            case "video/video/list":
                return rows(r, r.p("tagid"));
            case "user/user/follow": {
                Store.User u = store.users.get(r.p("username"));
                if (u == null) return Resp.notFound("user " + r.p("username"));
                if (me == null) return unauthorized();
                if (me != u) store.follow(me, u, null);
                return data(views.follow(u, r));
            }
            case "user/authenticate/login_check":
                if (me == null) return unauthorized();
                return Resp.json(o("username", me.username, "name", me.name, "pic_m", views.img("user", me.username)));
            default:
                return Resp.notFound(route);
        }
    }

    private static Resp data(Object payload) {
        return Resp.json(o("data", payload));
    }

    private static Resp unauthorized() {
        return Resp.json(401, o("errors", Json.errors(401, "Sign in", "Please sign in first")));
    }

    /** tagid/1 is the home (its rows, four a page); tagid/ROW is that row alone as a paged list. */
    private Resp rows(Req r, String id) {
        List<Map<String, String>> all = store.seed.rows;
        int page = r.page();
        JsonArray data = new JsonArray();
        String next = null;
        if (id.equals("1")) {
            int from = Math.min((page - 1) * ROWS_PER_PAGE, all.size()), to = Math.min(page * ROWS_PER_PAGE, all.size());
            for (Map<String, String> spec : all.subList(from, to)) data.add(row(spec, r, false, 1));
            if (to < all.size()) next = r.pageUrl(views.base, page + 1);
        } else {
            for (Map<String, String> spec : all) {
                if (!spec.get("id").equals(id)) continue;
                JsonObject row = row(spec, r, true, page);
                data.add(row);
                if (row.has("link")) next = row.getAsJsonObject("link").get("next").getAsString();
            }
            if (data.size() == 0) return Resp.notFound("row " + id);
        }
        return Resp.json(o("data", data, "links", next == null ? null : o("next", next)));
    }

    /**
     * One Row of at most perPage items; full = the row alone as its own list (infinity). The
     * link of an infinity row is its next page, which the home follows after its last page.
     */
    private JsonObject row(Map<String, String> spec, Req r, boolean full, int page) {
        String id = spec.get("id"), out = spec.get("out"), src = spec.get("src");
        String listUrl = views.v1("video/video/list/tagid/" + id);
        JsonArray items = new JsonArray();
        List<Object> source = new ArrayList<>();
        if (out.equals("live")) {
            for (Store.Live l : store.lives.values()) if ("connected".equals(l.status)) source.add(l);
        } else if (out.equals("channel")) {
            source.addAll(store.users.values());
        } else {
            source.addAll(store.source(src));
        }
        int per = store.seed.perPage;
        int from = Math.min((page - 1) * per, source.size()), to = Math.min(page * per, source.size());
        for (Object x : source.subList(from, to)) items.add(item(out, x, r));
        JsonObject button;
        if (src.startsWith("user:") && store.users.containsKey(src.substring(5))) {
            JsonObject f = views.follow(store.users.get(src.substring(5)), r);
            String status = f.get("status").getAsString();
            String type = status.equals("login") ? "login" : status.equals("follow") ? "unfollow" : "follow";
            button = o("text", type.equals("unfollow") ? "Unfollow" : "Follow", "color", "#e53935",
                    "link", o("link_type", type, "link_key", f.has("link") ? f.get("link").getAsString() : null));
        } else {
            button = o("text", "More", "color", "#1e88e5", "link", o("link_type", "list", "link_key", listUrl));
        }
        boolean paged = full || "infinity".equals(spec.get("more"));
        String more = !paged ? listUrl : to < source.size() ? listUrl + "?page=" + (page + 1) : null;
        return o("type", "row", "id", id, "more_type", full ? "infinity" : spec.get("more"), "output_type", out,
                "title", o("text", spec.get("title"), "caption", source.size() + " items", "text_color", "#212121",
                        "caption_color", "#757575", "link", o("link_type", "list", "link_key", listUrl)),
                "button", button, "link", more == null ? null : o("next", more),
                out.equals("channel") ? "channels" : out, items);
    }

    private JsonObject item(String out, Object x, Req r) {
        switch (out) {
            case "live": {
                Store.Live l = (Store.Live) x;
                return o("id", l.code, "title", l.title, "live_code", l.code, "thumb_mobile", views.img("live", l.code), "username", l.user,
                        "stat", o("formatted_total_cnt", String.valueOf(l.total), "online_cnt", String.valueOf(views.rooms.online(l.code))),
                        "channel", views.channel(store.users.get(l.user), r));
            }
            case "channel":
                return views.channel((Store.User) x, r);
            case "poster": {
                Store.Video v = (Store.Video) x;
                return o("type", "video", "id", v.uid, "poster", views.img("video", v.uid + "-big"), "title", v.title,
                        "duration", v.duration, "link", o("link_type", "video", "link_key", v.uid));
            }
            default:
                return views.homeVideo((Store.Video) x, r);
        }
    }
}
