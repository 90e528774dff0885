/* Stand-in for the app's backend (stubs/): one HTTP request, read from its raw path. */
package stubs;

import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.QueryStringDecoder;
import io.netty.handler.codec.http.multipart.Attribute;
import io.netty.handler.codec.http.multipart.DefaultHttpDataFactory;
import io.netty.handler.codec.http.multipart.FileUpload;
import io.netty.handler.codec.http.multipart.HttpPostRequestDecoder;
import io.netty.handler.codec.http.multipart.InterfaceHttpData;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The raw path is kept as sent (literal %2F and empty segments such as luser//ltoken// survive);
 * path values are decoded one at a time.
 */
final class Req {
    final FullHttpRequest http;
    final String method;
    final String path;
    final String query;
    /** key/value pairs of the path after the method name, filled by the API that routes it. */
    Map<String, String> p = new LinkedHashMap<>();
    /** Who asked, filled by {@link Store#me}. */
    Store.User me;
    Store.Session session;
    /** URL that further pages of this answer come from, when not this request's own path. */
    String self;
    private Map<String, String> form;
    private Map<String, byte[]> files;

    Req(FullHttpRequest http) {
        this.http = http;
        this.method = http.method().name();
        String uri = http.uri();
        int q = uri.indexOf('?');
        this.path = q < 0 ? uri : uri.substring(0, q);
        this.query = q < 0 ? "" : uri.substring(q + 1);
    }

    String q(String name) {
        List<String> v = new QueryStringDecoder("?" + query).parameters().get(name);
        return v == null || v.isEmpty() ? null : v.get(0);
    }

    String header(String name) {
        return http.headers().get(name);
    }

    /** Path segments after prefix, empty ones kept. */
    String[] seg(String prefix) {
        return path.substring(prefix.length()).split("/", -1);
    }

    /** Reads seg[from..] as key/value pairs into {@link #p}; the first value of a key wins. */
    Map<String, String> pairs(String[] seg, int from) {
        for (int i = from; i + 1 < seg.length; i += 2) {
            if (!p.containsKey(seg[i])) p.put(seg[i], dec(seg[i + 1]));
        }
        return p;
    }

    String p(String key) {
        String v = p.get(key);
        return v == null ? "" : v;
    }

    int page() {
        try {
            return Math.max(1, Integer.parseInt(q("page")));
        } catch (RuntimeException e) {
            return 1;
        }
    }

    /** This request's own URL on the stand-in's base, with page=n in place of any page. */
    String pageUrl(String base, int n) {
        if (self != null) return self + "?page=" + n;
        StringBuilder sb = new StringBuilder(base).append(path).append('?');
        for (String kv : query.split("&")) {
            if (!kv.isEmpty() && !kv.startsWith("page=")) sb.append(kv).append('&');
        }
        return sb.append("page=").append(n).toString();
    }

    /** Fields of an urlencoded or multipart body. */
    String field(String name) {
        parseBody();
        return form.get(name);
    }

    byte[] file(String name) {
        parseBody();
        return files.get(name);
    }

    private void parseBody() {
        if (form != null) return;
        form = new LinkedHashMap<>();
        files = new LinkedHashMap<>();
        String type = String.valueOf(header("Content-Type"));
        if (!type.startsWith("multipart/")) {
            for (Map.Entry<String, List<String>> e : new QueryStringDecoder(
                    "?" + http.content().toString(StandardCharsets.UTF_8)).parameters().entrySet()) {
                form.put(e.getKey(), e.getValue().get(0));
            }
            return;
        }
        HttpPostRequestDecoder d = new HttpPostRequestDecoder(new DefaultHttpDataFactory(false), http);
        try {
            for (InterfaceHttpData data : d.getBodyHttpDatas()) {
                if (data instanceof FileUpload) files.put(data.getName(), ((FileUpload) data).get());
                else if (data instanceof Attribute) form.put(data.getName(), ((Attribute) data).getValue());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        } finally {
            d.destroy();
        }
    }

    /** Percent-decodes one path value ('+' stays '+'). */
    static String dec(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
