/* Stand-in for the app's backend (stubs/): the HTTP side, routed by path prefix, behind the Socket.IO handlers. */
package stubs;

import com.google.gson.JsonObject;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpUtil;
import io.netty.handler.codec.http.HttpVersion;

import java.util.Map;

/**
 * /etc/api/ (etc API, both host names), /api/fa/v1/ (v1 API and the new home), /fa/v2/live/live/
 * (streaming API), /authentication (web sign-in), /media/ (files); /socket.io/ is taken before
 * this handler. Answers carry Cache-Control: no-store and, after a sign-in or a request that
 * named its user, the session header {@value Store#COOKIE} (lower case, as the app reads it).
 */
@ChannelHandler.Sharable
final class Http extends SimpleChannelInboundHandler<FullHttpRequest> {
    private final Store store;
    private final EtcApi etc;
    private final V1Api v1;
    private final LiveApi live;
    /** Every request as "METHOD uri", in arrival order, for tests that check what the app sent. */
    final java.util.List<String> log = java.util.Collections.synchronizedList(new java.util.ArrayList<>());

    Http(Store store, Views views) {
        this.store = store;
        this.etc = new EtcApi(store, views);
        this.v1 = new V1Api(store, views);
        this.live = new LiveApi(store, views);
    }

    @Override
    protected void channelRead0(ChannelHandlerContext ctx, FullHttpRequest request) {
        Req r = new Req(request);
        log.add(request.method() + " " + request.uri());
        Resp resp;
        synchronized (store) {
            try {
                resp = route(r);
            } catch (RuntimeException | java.io.IOException e) {
                resp = Resp.json(500, Json.o("errors", Json.errors(500, "Server error", String.valueOf(e))));
            }
            String sent = r.header(Store.COOKIE);
            if (r.session != null && !r.session.sid.equals(sent)) resp.header(Store.COOKIE, r.session.sid);
            else if (r.session == null && "".equals(r.p.get("luser")) && sent != null && !sent.isEmpty()) resp.header(Store.COOKIE, "");
        }
        FullHttpResponse out = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.valueOf(resp.status),
                Unpooled.wrappedBuffer(resp.body));
        out.headers().set(HttpHeaderNames.CONTENT_TYPE, resp.type).setInt(HttpHeaderNames.CONTENT_LENGTH, resp.body.length)
                .set(HttpHeaderNames.CACHE_CONTROL, "no-store");
        for (Map.Entry<String, String> h : resp.headers.entrySet()) out.headers().set(h.getKey(), h.getValue());
        boolean keep = HttpUtil.isKeepAlive(request);
        HttpUtil.setKeepAlive(out, keep);
        if (keep) ctx.writeAndFlush(out);
        else ctx.writeAndFlush(out).addListener(ChannelFutureListener.CLOSE);
    }

    private Resp route(Req r) throws java.io.IOException {
        String p = r.path;
        if (p.startsWith(EtcApi.PREFIX)) return etc.handle(r);
        if (p.startsWith(V1Api.PREFIX)) return v1.handle(r);
        if (p.startsWith(LiveApi.PREFIX)) return live.handle(r);
        if (p.startsWith("/media/")) return Media.serve(store, r);
        if (p.equals("/authentication")) return WebPages.authentication(store, r);
        if (p.equals("/")) {
            JsonObject index = Json.o("server", "stand-in for the app's backend", "etc", EtcApi.PREFIX, "v1", V1Api.PREFIX,
                    "live", LiveApi.PREFIX, "socket", "/socket.io/", "login", "/authentication", "media", "/media/");
            return Resp.json(index);
        }
        return Resp.notFound(p);
    }
}
