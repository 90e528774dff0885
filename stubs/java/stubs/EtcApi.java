/* Stand-in for the app's backend (stubs/): the etc API, /etc/api/METHOD/key/value/..., answers keyed by method name. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import static stubs.Json.a;
import static stubs.Json.o;
import static stubs.Json.result;

/** Serves the Retrofit etc API and the Volley layer's etc requests (both hosts, by path). */
final class EtcApi {
    static final String PREFIX = "/etc/api/";
    private final Store store;
    private final Views views;
    private final Forms forms;

    EtcApi(Store store, Views views) {
        this.store = store;
        this.views = views;
        this.forms = new Forms(store, views);
    }

    Resp handle(Req r) {
        String[] seg = r.seg(PREFIX);
        if (seg[0].equals("groupCall")) return Resp.json(group(seg, r));
        r.pairs(seg, 1);
        store.me(r);
        JsonObject out = seg[0].endsWith("post") ? forms.post(seg[0], r) : call(seg[0], r);
        return out == null ? Resp.notFound(seg[0]) : Resp.json(out);
    }

    /**
     * groupCall/../method1/NAME/k/v/../method2/..: each NAME (its own "/" pairs decoded from %2F)
     * answers under groupcall[NAME] as it would alone.
     */
    private JsonObject group(String[] seg, Req r) {
        Map<String, Map<String, String>> calls = new LinkedHashMap<>();
        Map<String, String> top = new LinkedHashMap<>(), cur = top;
        for (int i = 1; i + 1 < seg.length; i += 2) {
            if (seg[i].matches("method\\d+")) {
                String name = Req.dec(seg[i + 1]);
                String[] inner = name.split("/");
                cur = new LinkedHashMap<>();
                for (int j = 1; j + 1 < inner.length; j += 2) cur.put(inner[j], inner[j + 1]);
                calls.put(name, cur);
            } else {
                cur.putIfAbsent(seg[i], Req.dec(seg[i + 1]));
            }
        }
        JsonObject g = o("type", "success", "value", "");
        for (Map.Entry<String, Map<String, String>> c : calls.entrySet()) {
            String method = c.getKey().split("/")[0];
            r.p = c.getValue();
            top.forEach(r.p::putIfAbsent);
            store.me(r);
            r.self = views.etc(method + "/" + Views.creds(r) + "/devicetype/android");
            JsonObject out = call(method, r);
            if (out != null) g.add(c.getKey(), out);
        }
        return o("groupcall", g);
    }

    private JsonObject call(String method, Req r) {
        JsonObject form = forms.issue(method, r);
        if (form != null) return form;
        Store.User me = r.me;
        Store.Video v = store.videos.get(r.p("videohash"));
        Store.User who = store.users.get(r.p("username"));
        switch (method) {
            case "vitrinvideos": return list(r, method, store.source("vitrin"), null);
            case "mostviewedvideos": return list(r, method, store.source("most"), "Most viewed");
            case "lastvideos": return list(r, method, store.source("newest"), "Newest");
            case "videobyhot": return list(r, "videobytag", store.source("hot"), "Trending");
            case "categoryvideos": {
                Store.Category c = store.cats.get(r.p("cat"));
                return list(r, method, store.source("cat:" + r.p("cat")), c == null ? "" : c.name);
            }
            case "videobytag": {
                String tag = Req.dec(r.p("text").replace("+", " "));
                return list(r, method, store.source("tag:" + tag), "#" + tag);
            }
            case "videobysearch": return list(r, method, store.search(r.p("text")), r.p("text"));
            case "videobyfollow":
                return list(r, method, me == null ? new ArrayList<>() : store.videos(x -> me.follows.contains(x.user)), "Following");
            case "videobyuser": return list(r, method, store.source("user:" + r.p("username")), who == null ? "" : who.name);
            case "videobyprofilecat":
                return list(r, method, store.videos(x -> x.user.equals(r.p("username")) && x.cat.equals(r.p("usercat"))), null);
            case "videoshow": return v == null ? null : o(method, views.item(v, r));
            case "videooffact": return v == null ? null : o(method, views.offact(v, r));
            case "advertise": {
                JsonArray ads = new JsonArray();
                for (Map<String, String> ad : store.seed.ads) {
                    ads.add(o("type", "ad", "itemid", ad.get("itemid"), "itemtype", ad.get("itemtype"), "title", ad.get("title"),
                            "autoplay_duration", "5", "pic_ratio", "0.5625", "pic", views.img("ad", ad.get("itemid"))));
                }
                return o(method, ads, "live", a(views.liveRow()));
            }
            case "advertisemenu": {
                JsonArray items = new JsonArray();
                for (Map<String, String> m : store.seed.menu) {
                    JsonObject it = Json.el(m).getAsJsonObject();
                    it.addProperty("image", views.img("menu", m.get("itemid")));
                    it.addProperty("icon", views.img("icon", m.get("itemid")));
                    items.add(it);
                }
                return o(method, items, "login", Json.login(me != null), "ui", Json.ui("", null));
            }
            case "categories": {
                JsonArray cats = new JsonArray();
                for (Store.Category c : store.cats.values()) cats.add(views.category(c));
                return o(method, cats, "login", Json.login(me != null), "ui", Json.ui("", "Categories"));
            }
            case "tv": {
                JsonArray tv = new JsonArray();
                for (Map<String, String> t : store.seed.tv) {
                    tv.add(o("name", t.get("name"), "path", views.base + "/media/tv/" + t.get("path") + ".m3u8", "tv", t.get("path"),
                            "logo", views.img("tv", t.get("path")), "preview", views.img("tvpreview", t.get("path")), "fontChar", t.get("font")));
                }
                return o(method, tv, "ui", Json.ui("", "TV"));
            }
            case "profile":
                return who == null ? o("login", Json.login(me != null)) : o(method, views.profile(who, r));
            case "profilehome": {
                JsonArray rows = new JsonArray();
                if (who != null) {
                    for (Store.Category c : store.cats.values()) {
                        List<Store.Video> vs = store.videos(x -> x.user.equals(who.username) && x.cat.equals(c.id));
                        if (vs.isEmpty()) continue;
                        rows.add(o("cat_id", Integer.parseInt(c.id), "cat_name", c.name, "list_type", "videobyprofilecat", "username", who.username,
                                "link", views.etc("videobyprofilecat/usercat/" + c.id + "/username/" + who.username),
                                "data", views.items(vs.subList(0, Math.min(4, vs.size())), r)));
                    }
                }
                return o(method, rows, "ui", Json.ui("", null));
            }
            case "profilebyfollowed": {
                JsonArray users = new JsonArray();
                if (me != null) for (String f : me.follows) if (store.users.containsKey(f)) users.add(views.profile(store.users.get(f), r));
                return o(method, users, "login", Json.login(me != null), "ui", Json.ui("", null));
            }
            case "profilefollow":
            case "profileunfollow": {
                if (me == null || who == null || who == me) return o(method, result(false, me == null ? "Please sign in first" : "Not possible"));
                boolean now = store.follow(me, who, method.equals("profilefollow"));
                return o(method, result(true, now ? "Followed" : "Unfollowed",
                        "link", views.etc((now ? "profileunfollow" : "profilefollow") + "/username/" + who.username + "/" + Views.creds(r))));
            }
            case "userbysearch": {
                String q = r.p("text").toLowerCase(Locale.ROOT);
                JsonArray users = new JsonArray();
                for (Store.User u : store.users.values()) {
                    if ((u.username + " " + u.name).toLowerCase(Locale.ROOT).contains(q)) users.add(views.profile(u, r));
                }
                return o(method, users, "ui", Json.ui("", q));
            }
            case "about": return o(method, store.seed.about);
            case "page": {
                String body = store.seed.pages.get(r.p("pageid"));
                return body == null ? null : o(method, o("body", body));
            }
            case "login": {
                Store.Session s = store.login(r.p("luser"), r.p("lpass"));
                if (s == null) return o(method, result(false, "Wrong username or password"));
                r.session = s;
                Store.User u = store.users.get(s.user);
                // a user with no mobile number is asked for one (the app's mobile confirmation)
                String action = u.mobile == null || u.mobile.isEmpty() ? "profilemobileset" : "login";
                return o(method, result(true, "", "action", action, "name", u.name, "email", u.email, "ltoken", s.token,
                        "jwt", s.jwt, "id", String.valueOf(u.id), "pic_b", views.img("user", u.username)));
            }
            case "commentdelete": {
                Store.Comment c = null;
                for (Store.Comment x : store.comments) if (x.id.equals(r.p("commentid"))) c = x;
                Store.Video cv = c == null ? null : store.videos.get(c.video);
                boolean may = c != null && me != null && (me.username.equals(c.user) || (cv != null && me.username.equals(cv.user)));
                if (may) store.comments.remove(c);
                return o(method, result(may, may ? "The comment was deleted" : "Not allowed"));
            }
            case "profilemobileset": return forms.mobileSet(r);
            case "mobilesignupstep2": return forms.confirm(r);
            case "gcmregisterandroid": return o("gcmregister", result(true, "registered"));
            case "notificationstat":
            case "video_ad_visited":
                return o(method, result(true, "counted"));
            case "videovisit":
            case "videoVisit":
                if (v != null) v.downloads++;
                return o("videovisit", result(v != null, v == null ? "No such video" : "counted"));
            case "deletevideolink":
                return v == null ? null : o(method, o("deleteurl", views.etc("deletevideo/videohash/" + v.uid + "/" + Views.creds(r))));
            case "deletevideo": {
                boolean may = v != null && me != null && me.username.equals(v.user);
                if (may) {
                    store.videos.remove(v.uid);
                    store.uploads.remove(v.uid);
                }
                return o(method, result(may, may ? "The video was deleted" : "Not allowed"));
            }
            case "update": return update(r);
            case "uploadtagsuggested": {
                String q = r.p("tag").toLowerCase(Locale.ROOT);
                Map<String, Integer> tags = new TreeMap<>();
                for (Store.Video x : store.videos.values()) {
                    for (String t : x.tags) if (t.toLowerCase(Locale.ROOT).contains(q)) tags.merge(t, 1, Integer::sum);
                }
                JsonArray out = new JsonArray();
                tags.forEach((t, n) -> out.add(o("tag_name", t, "video_cnt", n)));
                return o(method, out, "allowTagCnt", store.seed.allowTags, "type", "success", "value", "", "ui", Json.ui("", null));
            }
            case "list": return dynamic(r);
            default: return null;
        }
    }

    /** A paged list: perpage from the path (else the data file's), page from ?page=. */
    private JsonObject list(Req r, String key, List<Store.Video> all, String title) {
        int per;
        try {
            per = Integer.parseInt(r.p("perpage"));
        } catch (NumberFormatException e) {
            per = store.seed.perPage;
        }
        int page = r.page(), from = Math.min((page - 1) * per, all.size()), to = Math.min(page * per, all.size());
        String next = to < all.size() ? r.pageUrl(views.base, page + 1) : "";
        return o(key, views.items(all.subList(from, to), r), "ui", Json.ui(next, title), "login", Json.login(r.me != null));
    }

    /** list/listtype/TYPE/listid/ID: the videos of a category (or tag, user) in one section per tag, a grid when it holds more than two. */
    private JsonObject dynamic(Req r) {
        String type = r.p("listtype"), id = r.p("listid");
        List<Store.Video> vs = store.source((type.equals("tag") || type.equals("user") ? type : "cat") + ":" + id);
        Store.Category c = store.cats.get(id);
        Map<String, List<Store.Video>> byTag = new LinkedHashMap<>();
        for (Store.Video v : vs) for (String t : v.tags) byTag.computeIfAbsent(t, k -> new ArrayList<>()).add(v);
        JsonArray sections = new JsonArray();
        byTag.forEach((tag, list) -> sections.add(o(
                "info", o("title", "#" + tag, "data_type", "video", "more_type", "tag", "more_id", tag,
                        "theme", o("type", list.size() > 2 ? "grid" : "slider", "color_type", "light", "bg_color", "ffffff")),
                "data", views.items(list, r))));
        return o("list", o("list_data", sections, "list_info", o("title", c != null && !type.equals("tag") ? c.name : id)),
                "type", "success", "value", "", "ui", Json.ui("", null));
    }

    /** Update info: a newer version in the data file offers its package (or its store page); appConfig always comes. */
    private JsonObject update(Req r) {
        JsonObject u = store.seed.update;
        String latest = u.get("version").getAsString(), mine = r.p("version");
        boolean newer = compare(latest, mine) > 0, fromStore = u.has("store_url");
        byte[] apk = Media.apk(latest);
        JsonObject config = o("afcn", "", "tvEnable", store.flag("tv"), "packageEnable", false, "qrEnable", false,
                "liveaddress", views.live("init/"), "live_list_address", views.live("list"), "live_one_address", views.live("get_stream"),
                "liveEnable", o("enable", store.flag("live"), "title", "Live"), "hotEnable", o("enable", store.flag("hot"), "title", "Trending"),
                "uploadEnable", o("enable", store.flag("upload"), "title", "Upload"));
        if (u.has("bottom_nav")) config.add("bottomNavItem", u.get("bottom_nav"));
        return o("update", o("title", newer ? u.get("title").getAsString() : "", "change_log", newer ? u.get("change_log").getAsString() : "",
                "highforce_message", "", "store_url", newer && fromStore ? u.get("store_url").getAsString() : "",
                "file_url", newer && !fromStore ? views.base + "/media/app/" + latest + ".apk" : "",
                "file_size", newer ? apk.length : 0, "file_hash", newer ? Store.hex("MD5", apk) : "",
                "force_update", newer && u.has("force_below") && compare(u.get("force_below").getAsString(), mine) > 0,
                "self_update", newer, "show_type", "header", "install_notify", newer, "auto_install", false, "de", false,
                "firebase", o("topic", u.get("topics")), "appConfig", config));
    }

    /** Compares dotted version numbers ("4.10" > "4.9"). */
    static int compare(String a, String b) {
        String[] x = (a + ".0.0.0").split("\\."), y = (b + ".0.0.0").split("\\.");
        for (int i = 0; i < 4; i++) {
            int d = Integer.compare(Integer.parseInt("0" + x[i].replaceAll("\\D", "")), Integer.parseInt("0" + y[i].replaceAll("\\D", "")));
            if (d != 0) return d;
        }
        return 0;
    }
}
