/* Stand-in for the app's backend (stubs/): the JSON shapes of the app's model classes, and the URLs handed out. */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;

import static stubs.Json.a;
import static stubs.Json.o;

/** Renders store objects for the asking user (r.me); every URL points at the stand-in itself. */
final class Views {
    final Store store;
    final String base;
    final LiveRooms rooms;

    Views(Store store, String base, LiveRooms rooms) {
        this.store = store;
        this.base = base;
        this.rooms = rooms;
    }

    String etc(String path) {
        return base + "/etc/api/" + path;
    }

    String v1(String path) {
        return base + "/api/fa/v1/" + path;
    }

    String live(String path) {
        return base + "/fa/v2/live/live/" + path;
    }

    String img(String kind, String id) {
        return base + "/media/img/" + kind + "/" + id + ".png";
    }

    String file(Store.Video v, String profile) {
        return base + "/media/video/" + v.uid + "-" + profile + ".mp4";
    }

    String hls(Store.Video v) {
        return base + "/media/hls/" + v.uid + ".m3u8";
    }

    String rtmp(Store.Live l) {
        return "rtmp://" + base.replaceFirst("^https?://", "") + "/live/" + l.code;
    }

    /** The luser/ltoken pair of the asking session (empty when signed out). */
    static String creds(Req r) {
        return "luser/" + (r.session == null ? "" : r.session.user) + "/ltoken/" + (r.session == null ? "" : r.session.token);
    }

    static String yes(boolean b) {
        return b ? "yes" : "no";
    }

    static String time(int sec) {
        return sec >= 3600 ? String.format("%d:%02d:%02d", sec / 3600, sec / 60 % 60, sec % 60)
                : String.format("%02d:%02d", sec / 60, sec % 60);
    }

    /** An etc-API list item: fits VideoItem, KVideoItem and TrendingVideoItem. */
    JsonObject item(Store.Video v, Req r) {
        Store.User owner = store.users.get(v.user);
        Store.Category c = store.cats.get(v.cat);
        boolean liked = r.me != null && v.likers.contains(r.me.username);
        JsonArray tags = new JsonArray();
        for (String t : v.tags) tags.add(o("name", t, "cnt", String.valueOf(store.source("tag:" + t).size())));
        JsonObject item = o("id", String.valueOf(v.id), "uid", v.uid, "title", v.title, "description", v.descr,
                "username", v.user, "sender_name", owner.name, "profilePhoto", img("user", v.user),
                "small_poster", img("video", v.uid), "big_poster", img("video", v.uid + "-big"),
                "duration", String.valueOf(v.duration), "visit_cnt", String.valueOf(v.visits), "sdate", v.date,
                "cat_id", v.cat, "cat_name", c == null ? "" : c.name, "official", yes(owner.official),
                "video_date_status", store.isNew(v) ? "new" : "old", "autoplay", false,
                "preview", o("type", "video", "src", file(v, "360p")), "file_link", file(v, "360p"),
                "can_download", true, "like_cnt", store.likes(v),
                "like", o("status", liked ? "like" : "unlike", "link", v1("video/video/like/videohash/" + v.uid)),
                "share", o("status", yes(r.me != null && v.sharers.contains(r.me.username)), "link", v1("video/video/share/videohash/" + v.uid)),
                "tag_str", String.join(" - ", v.tags), "tags", tags, "hls", o("enable", true, "link", hls(v)),
                "has_comment", "yes", "video_cnt", store.source("user:" + v.user).size(), "subtitle_link", base + "/media/sub/" + v.uid + ".srt");
        if (r.me != null && !r.me.username.equals(v.user)) {
            boolean f = r.me.follows.contains(v.user);
            item.addProperty("follow_status", yes(f));
            item.addProperty("follow_link", etc((f ? "profileunfollow" : "profilefollow") + "/username/" + v.user + "/" + creds(r)));
        } else if (r.me != null) {
            item.addProperty("deleteurl", etc("deletevideo/videohash/" + v.uid + "/" + creds(r)));
        }
        return item;
    }

    JsonArray items(List<Store.Video> list, Req r) {
        JsonArray a = new JsonArray();
        for (Store.Video v : list) a.add(item(v, r));
        return a;
    }

    /** The player's Video (v1 show / related). */
    JsonObject video(Store.Video v, Req r) {
        Store.User owner = store.users.get(v.user);
        Store.Category c = store.cats.get(v.cat);
        boolean liked = r.me != null && v.likers.contains(r.me.username);
        JsonObject o = o("id", String.valueOf(v.id), "uid", v.uid, "title", v.title, "description", v.descr,
                "visit_cnt", String.valueOf(v.visits), "sdate", v.date, "small_poster", img("video", v.uid),
                "big_poster", img("video", v.uid + "-big"), "time", time(v.duration), "duration", v.duration,
                "subtitle_link", base + "/media/sub/" + v.uid + ".srt",
                "video_cnt", String.valueOf(store.source("user:" + v.user).size()), "official", yes(owner.official),
                "autoplay", true, "can_download", true,
                "category", c == null ? null : o("name", c.name, "name_en", c.name, "id", c.id),
                "tags", a(v.tags), "file_link", file(v, "360p"),
                "file_link_all", a(o("profile", "360p", "urls", a(file(v, "360p"))), o("profile", "720p", "urls", a(file(v, "720p")))),
                "hls", o("enable", true, "link", hls(v)),
                "share", o("status", yes(r.me != null && v.sharers.contains(r.me.username)), "link", v1("video/video/share/videohash/" + v.uid)),
                "reportCategory", a(store.seed.reasons), "Channel", channel(owner, r),
                "Like", o("link", v1("video/video/like/videohash/" + v.uid), "status", liked ? "like" : "unlike", "cnt", String.valueOf(store.likes(v))));
        // The player reads the advert's link of every video: one without an advert carries an empty one.
        o.add("playeradvert_arr", v.advert ? o("type", "video", "link", v1("video/video/advert/videohash/" + v.uid), "time", 0)
                : o("type", "none", "link", "", "time", 0));
        return o;
    }

    /** The new home's Video. */
    JsonObject homeVideo(Store.Video v, Req r) {
        return o("id", String.valueOf(v.id), "uid", v.uid, "title", v.title, "username", v.user, "description", v.descr,
                "visit_cnt", String.valueOf(v.visits), "sdate", v.date, "small_poster", img("video", v.uid),
                "big_poster", img("video", v.uid + "-big"), "profilePhoto", img("user", v.user), "duration", v.duration,
                "time", time(v.duration), "channel", channel(store.users.get(v.user), r));
    }

    /** VideoOffact: download profiles with sizes of the files served. */
    JsonObject offact(Store.Video v, Req r) {
        JsonArray streams = new JsonArray();
        for (String p : new String[] {"360p", "720p"}) {
            streams.add(o("profile", p, "size", Media.video(store, v, p).length, "src", a(file(v, p))));
        }
        return o("type", "success", "value", "", "offact", "download", "index", 0, "stream", streams,
                "download_alert", etc("videovisit/videohash/" + v.uid + "/" + creds(r)));
    }

    JsonObject comment(Store.Comment c, Req r) {
        Store.User u = store.users.get(c.user);
        Store.Video v = store.videos.get(c.video);
        boolean mine = r.me != null && (r.me.username.equals(c.user) || (v != null && r.me.username.equals(v.user)));
        return o("id", c.id, "username", c.user, "name", u == null ? c.user : u.name, "profilePhoto", img("user", c.user),
                "sdate", c.date, "body", c.body, "delete_url", mine ? etc("commentdelete/commentid/" + c.id + "/" + creds(r)) : null);
    }

    /** Home Channel with its Follow. */
    JsonObject channel(Store.User u, Req r) {
        return o("type", "channel", "id", String.valueOf(u.id), "username", u.username, "avatar", img("user", u.username),
                "name", u.name, "displayName", u.name, "follower_cnt", String.valueOf(store.followers(u)), "priority", "0",
                "link", u.username + "," + u.name, "follow", follow(u, r));
    }

    /** Follow: status "login" when signed out; no link on one's own channel. */
    JsonObject follow(Store.User u, Req r) {
        String status = r.me == null ? "login" : r.me.follows.contains(u.username) ? "follow" : "unfollow";
        boolean own = r.me != null && r.me.username.equals(u.username);
        return o("type", "follow", "id", String.valueOf(u.id), "status", status,
                "link", own ? null : v1("user/user/follow/username/" + u.username), "userid", String.valueOf(u.id),
                "follower_cnt", String.valueOf(store.followers(u)));
    }

    /** ProfileItem (also read as UserProfile and FollowingItem/UserItem). */
    JsonObject profile(Store.User u, Req r) {
        boolean f = r.me != null && r.me.follows.contains(u.username);
        JsonObject o = o("username", u.username, "name", u.name, "descr", u.descr, "pic_s", img("user", u.username),
                "pic_m", img("user", u.username), "pic_b", img("user", u.username), "small_poster", img("user", u.username),
                "cover_src", img("cover", u.username), "url", base + "/" + u.username,
                "video_cnt", String.valueOf(store.source("user:" + u.username).size()),
                "follower_cnt", String.valueOf(store.followers(u)), "official", yes(u.official),
                "profile_videos", "videoByUser", "follow_status", yes(f),
                "follow_link", etc((f ? "profileunfollow" : "profilefollow") + "/username/" + u.username + "/" + creds(r)));
        for (Store.Live l : store.lives.values()) {
            if (l.user.equals(u.username) && "connected".equals(l.status)) {
                o.add("live_info", o("live_code", l.code, "live_type", "new", "online_cnt", String.valueOf(rooms.online(l.code)),
                        "thumb_mobile", img("live", l.code), "title", l.title, "userid", String.valueOf(u.id)));
            }
        }
        return o;
    }

    JsonObject category(Store.Category c) {
        return o("id", c.id, "name", c.name, "imgSrc", img("cat", c.id), "videoCnt", String.valueOf(store.source("cat:" + c.id).size()),
                "patternBgSrc", img("pattern", c.id), "patternBgColor", c.color, "patternIconSrc", img("icon", c.id));
    }

    /** NewLiveItem, as the list, get_stream and the socket's live_status carry it. */
    JsonObject liveItem(Store.Live l) {
        Store.User u = store.users.get(l.user);
        JsonObject room = o("can_comment", yes(l.canComment), "can_like", yes(l.canLike),
                "show_comment", yes(l.showComment), "show_like", yes(l.showLike));
        return o("title", l.title, "live_code", l.code, "username", l.user,
                "live_status", o("type", l.status, "attributes", o("text", statusText(l.status), "show_stat", true,
                        "cover", img("live", l.code), "show_loading", "connected".equals(l.status), "profile_pos", "top",
                        "readable_start_date", l.start)),
                "stat", o("online_cnt", rooms.online(l.code), "peak_cnt", Math.max(l.peak, rooms.online(l.code)),
                        "total_cnt", l.total, "video_time", seconds(l)),
                "rotatable", false, "room_status", room,
                "guest_room_status", o("can_comment", "no", "can_like", yes(l.canLike), "show_comment", yes(l.showComment), "show_like", yes(l.showLike)),
                "stream_line", o("hls", base + "/media/live/" + l.code + ".m3u8", "rtmp", rtmp(l)),
                "thumb_mobile", img("live", l.code), "profile", o("name", u.name, "username", u.username, "pic_m", img("user", u.username)),
                "oneping", o("duration", 10000, "socket_server", base), "stream_priority", a("hls"));
    }

    static long seconds(Store.Live l) {
        return l.since > 0 ? (System.currentTimeMillis() - l.since) / 1000 : 0;
    }

    static String statusText(String status) {
        switch (status) {
            case "connected": return "Live now";
            case "ended": return "This live has ended";
            case "disconnected": return "Reconnecting";
            default: return "Not started yet";
        }
    }

    /** LiveInitAttributes for the streamer's own room. */
    JsonObject liveInit(Store.Live l, Store.User u) {
        String at = "/live_code/" + l.code;
        return o("userid", String.valueOf(u.id), "title", l.title, "ingest_point", rtmp(l), "live_code", l.code,
                "checkbitrate", o("url", live("check_bitrate" + at), "file_size", "20000"),
                "liveping", o("url", live("ping" + at), "duration", 10000, "socket_server", base, "room_status_api", live("room_status" + at)),
                "changestatus", o("change_status_url", live("change_status" + at + "/")),
                "online_cnt", String.valueOf(rooms.online(l.code)), "config", streamConfig(l),
                "profile", o("name", u.name, "username", u.username, "pic_m", img("user", u.username)));
    }

    JsonObject streamConfig(Store.Live l) {
        boolean on = store.flag("live");
        return o("enable", on, "title", "Go live", "id", 1, "idle_time", 30, "message", "",
                "video_bitrate", a("800", "500", "300"), "video_size", a("1280X720", "854X480", "640X360"),
                "fps_range", a("30", "25"), "channel_count", a("2", "1"), "key_frame_interval", 2, "ingestpoint_url", rtmp(l),
                "connection_mode", o("audio", true, "video", true), "audio_bitrate", o("sterio", "128", "mono", "64"),
                "sample_rate", o("sterio", "44100", "mono", "44100"), "liveEnable", o("enable", on, "title", on ? "Live" : "Live is off"));
    }

    /** The home's live row item. */
    JsonObject liveRow() {
        int n = 0;
        for (Store.Live l : store.lives.values()) if ("connected".equals(l.status)) n++;
        return o("type", "live", "live_cnt", n, "title", "Live now", "live_one_address", live("get_stream"),
                "live_list_address", live("list"));
    }
}
