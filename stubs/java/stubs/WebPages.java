/* Stand-in for the app's backend (stubs/): the few HTML pages its WebViews open. */
package stubs;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * /authentication: sign-in (and sign-up) form; a good POST redirects to
 * app://login?luser=..&ltoken=..&jwt=.. which the app's web view takes as a sign-in.
 * The live list page (live_list_address without simplerest) lists the rooms, each linked to its channel's profile.
 */
final class WebPages {
    private WebPages() { }

    static Resp authentication(Store store, Req r) {
        boolean signup = "signup".equals(r.q("mode")) || "1".equals(r.field("signup"));
        if (!r.method.equals("POST")) return Resp.html(page(signup, ""));
        String user = r.field("username"), pass = r.field("password");
        if (signup) {
            if (user == null || !user.matches("[A-Za-z0-9_]{3,20}") || store.users.containsKey(user)) {
                return Resp.html(page(true, "This username cannot be used."));
            }
            if (pass == null || pass.length() < 4) return Resp.html(page(true, "The password is too short."));
            Store.User u = new Store.User();
            u.username = user;
            u.name = r.field("name") == null || r.field("name").isEmpty() ? user : r.field("name");
            u.password = pass;
            store.add(u);
        }
        Store.Session s = store.login(user, pass);
        if (s == null) return Resp.html(page(false, "Wrong username or password."));
        r.session = s;
        return Resp.redirect("app://login?luser=" + enc(s.user) + "&ltoken=" + enc(s.token) + "&jwt=" + enc(s.jwt));
    }

    private static String page(boolean signup, String error) {
        return "<!doctype html><html><head><meta name=viewport content='width=device-width'><title>"
                + (signup ? "Sign up" : "Sign in") + "</title></head><body><h2>" + (signup ? "Sign up" : "Sign in") + "</h2>"
                + "<p style='color:#c62828'>" + error + "</p><form method=post action='/authentication?devicetype=android'>"
                + (signup ? "<input type=hidden name=signup value=1><p><input name=name placeholder='Your name'></p>" : "")
                + "<p><input name=username placeholder=Username></p><p><input name=password type=password placeholder=Password></p>"
                + "<p><button type=submit>" + (signup ? "Create account" : "Sign in") + "</button></p></form>"
                + (signup ? "<a href='/authentication?devicetype=android'>Sign in</a>" : "<a href='/authentication?devicetype=android&mode=signup'>Sign up</a>")
                + "</body></html>";
    }

    static Resp liveList(Store store, Views views, Req r) {
        StringBuilder sb = new StringBuilder("<!doctype html><html><head><meta name=viewport content='width=device-width'>"
                + "<title>Live</title></head><body><h2>Live</h2><ul>");
        for (Store.Live l : store.lives.values()) {
            sb.append("<li><img src='").append(views.img("live", l.code)).append("' width=80> <a href='")
                    .append("saba://profile?name=").append(enc(l.user)).append("&title=").append(enc(store.users.get(l.user).name)).append("'>")
                    .append(l.title).append("</a> (").append(Views.statusText(l.status)).append(", ")
                    .append(views.rooms.online(l.code)).append(" watching)</li>");
        }
        return Resp.html(sb.append("</ul></body></html>").toString());
    }

    private static String enc(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
