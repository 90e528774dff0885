/* Stand-in for the app's backend (stubs/): forms of the etc API (issue, then take the POST to formAction). */
package stubs;

import com.google.gson.JsonObject;

import static stubs.Json.o;
import static stubs.Json.result;

/**
 * A form request answers {"KEY":{"frm-id","formAction",..}}; its frm-id names the user and target,
 * since the POSTs to formAction carry no cookie or token. Each POST answers {"KEYpost":{"type","value",..}}.
 */
final class Forms {
    private final Store store;
    private final Views views;

    Forms(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    /** Issues a form, or null when method names none. */
    JsonObject issue(String method, Req r) {
        String key = method.toLowerCase(java.util.Locale.ROOT);
        String post;
        String target = null;
        switch (key) {
            case "commentnewform": post = "commentnewpost"; target = r.p("videohash"); break;
            case "profileeditform": post = "profileeditpost"; break;
            case "changepassform": post = "changepasspost"; break;
            case "mobilesignupstep1form": post = "mobilesignupstep1post"; break;
            case "forgetform": post = "forgetpost"; break;
            case "uploadform": post = "uploadpost"; break;
            default: return null;
        }
        boolean anonymous = post.equals("mobilesignupstep1post") || post.equals("forgetpost");
        if (r.me == null && !anonymous) {
            // the Volley forms take a lone "login" as a sign-in error; the upload form reads its own key
            return post.equals("uploadpost") ? o(key, result(false, "Please sign in first")) : o("login", Json.login(false));
        }
        if (target != null && !store.videos.containsKey(target)) return o(key, result(false, "No such video"));
        Store.Form f = store.form(post, r.me, target);
        return o(key, result(true, "", "frm-id", f.id, "formAction", views.etc(post + "/frm-id/" + f.id)));
    }

    /** Takes a POST to a formAction. */
    JsonObject post(String method, Req r) {
        String id = r.field("frm-id") != null ? r.field("frm-id") : r.p("frm-id");
        Store.Form f = store.forms.get(id);
        if (f == null || !f.kind.equals(method)) return o(method, result(false, "This form has expired", "text", "This form has expired"));
        Store.User u = f.user == null ? null : store.users.get(f.user);
        switch (method) {
            case "commentnewpost": {
                String body = r.field("data[comment_body]");
                if (body == null || body.trim().isEmpty()) return o(method, result(false, "The comment is empty"));
                if (store.profane(body)) return o(method, result(false, "The comment was not accepted"));
                store.comment(u, f.target, body.trim());
                return o(method, result(true, "Your comment was posted"));
            }
            case "profileeditpost": {
                String name = r.field("data[name]");
                if (name == null || name.trim().isEmpty()) return o(method, result(false, "The name is empty"));
                u.name = name.trim();
                return o(method, result(true, "Your name was changed"));
            }
            case "changepasspost": {
                String pass = r.field("data[newpass]");
                if (pass == null || pass.length() < 4) return o(method, result(false, "The password is too short"));
                u.password = pass;
                return o(method, result(true, "Your password was changed"));
            }
            case "mobilesignupstep1post": {
                String name = r.field("data[username]"), pass = r.field("data[password]"), mobile = r.field("data[mobileno]");
                if (name == null || !name.matches("[A-Za-z0-9_]{3,20}")) return o(method, result(false, "Choose a username of 3 to 20 letters", "conf_id", ""));
                if (store.users.containsKey(name)) return o(method, result(false, "This username is taken", "conf_id", ""));
                if (pass == null || pass.length() < 4) return o(method, result(false, "The password is too short", "conf_id", ""));
                return o(method, result(true, "A code was sent to " + mobile, "conf_id", pend(name, pass, mobile)));
            }
            case "forgetpost": {
                String email = r.field("data[email]");
                for (Store.User x : store.users.values()) {
                    if (x.email != null && x.email.equalsIgnoreCase(email)) return o(method, result(true, "A reset link was sent to " + email));
                }
                return o(method, result(false, "No account has this email"));
            }
            case "uploadpost": {
                byte[] bytes = r.file("video");
                if (bytes == null || bytes.length == 0) return o(method, result(false, "No video file", "text", "No video file was sent"));
                Store.Video v = store.upload(u, bytes, r.field("data[title]"), r.field("data[category]"), r.field("data[tags]"), r.field("data[descr]"));
                store.forms.remove(id);
                return o(method, result(true, "ok", "text", "Your video \"" + v.title + "\" was uploaded", "uid", v.uid));
            }
            default:
                return o(method, result(false, "Unknown form"));
        }
    }

    /** A waiting confirmation; its code is the mobile number's last four digits. */
    String pend(String name, String pass, String mobile) {
        String digits = mobile == null ? "" : mobile.replaceAll("\\D", "");
        String code = digits.length() >= 4 ? digits.substring(digits.length() - 4) : "0000";
        String conf = "C" + store.token(8);
        store.pending.put(conf, new String[] {name, pass, mobile, code});
        return conf;
    }

    /** profilemobileset: a signed-in user's new mobile number waits for its code. */
    JsonObject mobileSet(Req r) {
        if (r.me == null) return o("profilemobileset", result(false, "Please sign in first", "conf_id", ""));
        return o("profilemobileset", result(true, "A code was sent", "conf_id", pend(r.me.username, null, r.p("mobileno"))));
    }

    /** mobilesignupstep2: the code makes the account (or sets the mobile number). */
    JsonObject confirm(Req r) {
        String[] p = store.pending.get(r.p("conf_id"));
        if (p == null || !p[3].equals(r.p("code"))) return o("mobilesignupstep2", result(false, "The code is wrong"));
        store.pending.remove(r.p("conf_id"));
        Store.User u = store.users.get(p[0]);
        if (u == null) {
            u = new Store.User();
            u.username = p[0];
            u.password = p[1];
            store.add(u);
        }
        u.mobile = p[2];
        return o("mobilesignupstep2", result(true, "Your account is ready"));
    }
}
