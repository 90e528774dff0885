/* Stand-in for the app's backend (stubs/): the data, loaded from stubs/data/standin.json, and every change to it. */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * Users, videos, comments, categories and live rooms, with the sessions that sign-in creates.
 * Callers hold the Store's lock (synchronized on it) while they read or change it.
 */
final class Store {
    /** Name of the response/request header that carries the session ("cookie" headers of the app). */
    static final String COOKIE = "cookie_session";

    static final class User {
        int id;
        String username, password, name, email, descr, mobile;
        boolean official;
        int fans;
        Set<String> follows = new LinkedHashSet<>();
    }

    static final class Video {
        String uid, title, descr, cat, user, date;
        int id, duration, visits, fans, downloads, reports;
        List<String> tags = new ArrayList<>();
        boolean vitrin, hot, advert;
        Set<String> likers = new LinkedHashSet<>(), sharers = new LinkedHashSet<>();
    }

    static final class Comment {
        String id, video, user, body, date;
    }

    static final class Category {
        String id, name, color;
    }

    static final class Live {
        String code, user, title, status, start;
        int total, peak;
        String conn = "INIT";
        long since;
        int likes;
        boolean canComment = true, showComment = true, canLike = true, showLike = true;
    }

    static final class Session {
        String user, token, jwt, sid;
    }

    /** An issued form: its id names the user and the thing it acts on. */
    static final class Form {
        String id, kind, user, target;
    }

    /** The data file's shape. */
    static final class Seed {
        List<User> users = new ArrayList<>();
        List<Category> categories = new ArrayList<>();
        List<Video> videos = new ArrayList<>();
        List<Comment> comments = new ArrayList<>();
        List<Live> lives = new ArrayList<>();
        JsonObject update = new JsonObject();
        List<Map<String, String>> tv = new ArrayList<>(), ads = new ArrayList<>(), menu = new ArrayList<>(),
                rows = new ArrayList<>(), reasons = new ArrayList<>();
        Map<String, String> pages = new LinkedHashMap<>();
        List<String> profanity = new ArrayList<>();
        String about = "";
        int maxComment = 160, allowTags = 5, perPage = 6;
    }

    final Seed seed;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final Map<String, Category> cats = new LinkedHashMap<>();
    final Map<String, Live> lives = new LinkedHashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    final Map<String, Form> forms = new HashMap<>();
    /** Sign-ups and mobile numbers waiting for their code: conf_id → {username,password,mobile,code}. */
    final Map<String, String[]> pending = new HashMap<>();
    private final Map<String, Session> byToken = new HashMap<>(), byJwt = new HashMap<>(), bySid = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private int seq = 100;

    private Store(Seed seed) {
        this.seed = seed;
        for (User u : seed.users) add(u);
        for (Category c : seed.categories) cats.put(c.id, c);
        for (Video v : seed.videos) {
            v.id = ++seq;
            videos.put(v.uid, v);
        }
        for (Live l : seed.lives) {
            if ("connected".equals(l.status)) {
                l.conn = "ON_PUBLISH";
                l.since = System.currentTimeMillis();
            }
            lives.put(l.code, l);
        }
        for (Comment c : seed.comments) {
            c.id = String.valueOf(++seq);
            comments.add(c);
        }
    }

    static Store load(Path file) throws IOException {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return new Store(new Gson().fromJson(r, Seed.class));
        }
    }

    /**
     * Who sent r: the luser/ltoken path pair when the path has one (empty = signed out), else the
     * Authorization bearer jwt, else the session header.
     */
    User me(Req r) {
        Session s = null;
        if (r.p.containsKey("luser")) s = session(r.p("luser"), r.p("ltoken"));
        else {
            String auth = r.header("Authorization");
            if (auth != null && auth.startsWith("Bearer ")) s = byJwt.get(auth.substring(7).trim());
            if (s == null && r.header(COOKIE) != null) s = bySid.get(r.header(COOKIE));
        }
        r.session = s;
        r.me = s == null ? null : users.get(s.user);
        return r.me;
    }

    Session session(String username, String token) {
        Session s = byToken.get(token);
        return s != null && s.user.equals(username) ? s : null;
    }

    /** Checks the password (plain, or hex md5, sha1 or sha1(md5)) and opens a session. */
    Session login(String username, String pass) {
        User u = users.get(username);
        if (u == null || pass == null) return null;
        String p = u.password;
        String md5 = hex("MD5", p);
        if (!pass.equals(p) && !pass.equalsIgnoreCase(md5) && !pass.equalsIgnoreCase(hex("SHA-1", p))
                && !pass.equalsIgnoreCase(hex("SHA-1", md5))) return null;
        Session s = new Session();
        s.user = username;
        s.token = token(24);
        s.jwt = token(32);
        s.sid = token(20);
        byToken.put(s.token, s);
        byJwt.put(s.jwt, s);
        bySid.put(s.sid, s);
        return s;
    }

    String token(int len) {
        String abc = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < len; i++) sb.append(abc.charAt(random.nextInt(abc.length())));
        return sb.toString();
    }

    static String hex(String algorithm, String s) {
        return hex(algorithm, s.getBytes(StandardCharsets.UTF_8));
    }

    static String hex(String algorithm, byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance(algorithm).digest(bytes)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    Form form(String kind, User me, String target) {
        Form f = new Form();
        f.id = "F" + token(10);
        f.kind = kind;
        f.user = me == null ? null : me.username;
        f.target = target;
        forms.put(f.id, f);
        return f;
    }

    int followers(User u) {
        int n = u.fans;
        for (User o : users.values()) if (o.follows.contains(u.username)) n++;
        return n;
    }

    /** A switch of the data file's "update" block (absent = on). */
    boolean flag(String name) {
        return !seed.update.has(name) || seed.update.get(name).getAsBoolean();
    }

    int likes(Video v) {
        return v.fans + v.likers.size();
    }

    /** Videos matching test, newest first. */
    List<Video> videos(Predicate<Video> test) {
        return videos.values().stream().filter(test)
                .sorted(Comparator.comparing((Video v) -> v.date).reversed()).collect(Collectors.toList());
    }

    /** The videos a home row or list names: vitrin, newest, hot, most, cat:ID, user:NAME, tag:TAG. */
    List<Video> source(String src) {
        String arg = src.contains(":") ? src.substring(src.indexOf(':') + 1) : "";
        if (src.startsWith("cat:")) return videos(v -> arg.equals(v.cat));
        if (src.startsWith("user:")) return videos(v -> arg.equals(v.user));
        if (src.startsWith("tag:")) return videos(v -> v.tags.contains(arg));
        if (src.equals("vitrin")) return videos(v -> v.vitrin);
        List<Video> l = videos(v -> !src.equals("hot") || v.hot);
        // hot: by likes and visits; most: by visits; else newest first
        if (!src.equals("newest")) l.sort(Comparator.comparingInt((Video v) -> v.visits + (src.equals("hot") ? likes(v) * 10 : 0)).reversed());
        return l;
    }

    /** Words of the query all found in title, description, tags, owner or category. */
    List<Video> search(String query) {
        String[] words = query.toLowerCase(Locale.ROOT).trim().split("\\s+");
        return videos(v -> {
            String text = (v.title + " " + v.descr + " " + String.join(" ", v.tags) + " " + v.user + " "
                    + (cats.containsKey(v.cat) ? cats.get(v.cat).name : "")).toLowerCase(Locale.ROOT);
            for (String w : words) if (!text.contains(w)) return false;
            return true;
        });
    }

    boolean isNew(Video v) {
        return videos(x -> true).indexOf(v) < 3;
    }

    List<Comment> comments(String uid) {
        List<Comment> l = comments.stream().filter(c -> c.video.equals(uid)).collect(Collectors.toList());
        java.util.Collections.reverse(l);
        return l;
    }

    boolean profane(String text) {
        String t = text.toLowerCase(Locale.ROOT);
        for (String w : seed.profanity) if (t.contains(w)) return true;
        return false;
    }

    /** The user's live room, made on first use. */
    Live liveOf(User u) {
        for (Live l : lives.values()) if (l.user.equals(u.username)) return l;
        Live l = new Live();
        l.code = "L" + (++seq);
        l.user = u.username;
        l.title = u.name + " live";
        l.status = "nolive";
        l.start = now();
        lives.put(l.code, l);
        return l;
    }

    /** Follow or unfollow; returns whether me now follows u. */
    boolean follow(User me, User u, Boolean want) {
        boolean now = want != null ? want : !me.follows.contains(u.username);
        if (now) me.follows.add(u.username);
        else me.follows.remove(u.username);
        return now;
    }

    boolean like(User me, Video v) {
        if (!v.likers.remove(me.username)) v.likers.add(me.username);
        return v.likers.contains(me.username);
    }

    boolean share(User me, Video v) {
        if (!v.sharers.remove(me.username)) v.sharers.add(me.username);
        return v.sharers.contains(me.username);
    }

    Comment comment(User me, String uid, String body) {
        Comment c = new Comment();
        c.id = String.valueOf(++seq);
        c.video = uid;
        c.user = me.username;
        c.body = body;
        c.date = now();
        comments.add(c);
        return c;
    }

    /** Adds a user (from the data file, a sign-up or a confirmed mobile sign-up). */
    User add(User u) {
        u.id = users.size() + 1;
        if (u.email == null) u.email = "";
        if (u.descr == null) u.descr = "";
        if (u.name == null) u.name = u.username;
        users.put(u.username, u);
        return u;
    }

    /** Adds an uploaded video; its bytes are served as its file. */
    Video upload(User me, byte[] bytes, String title, String cat, String tags, String descr) {
        Video v = new Video();
        v.id = ++seq;
        do v.uid = token(5); while (videos.containsKey(v.uid));
        v.user = me.username;
        v.title = title == null || title.trim().isEmpty() ? "Untitled" : title.trim();
        v.cat = cats.containsKey(cat) ? cat : cats.keySet().iterator().next();
        v.descr = descr == null ? "" : descr;
        v.date = now();
        v.duration = Math.max(1, bytes.length / 50000);
        if (tags != null) {
            for (String t : tags.split(" - ")) if (!t.trim().isEmpty()) v.tags.add(t.trim());
        }
        videos.put(v.uid, v);
        uploads.put(v.uid, bytes);
        return v;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date());
    }
}
