/* Stand-in for the app's backend (stubs/): starts and stops it on 127.0.0.1, HTTP and Socket.IO on one port. */
package stubs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.namespace.NamespacesHub;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelPipeline;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

/**
 * The stand-in server: {@code StandInServer.start(0)} binds a free port on 127.0.0.1 and serves
 * every host of the app by path from {@link #url()}; {@code main} runs it alone.
 * The data file is stubs/data/standin.json (found from the working directory upwards), or the
 * file named by the system property {@code stubs.data}.
 */
public final class StandInServer {
    private final SocketIOServer io;
    private final String url;
    private final int port;
    private Http http;

    private StandInServer(SocketIOServer io, int port) {
        this.io = io;
        this.port = port;
        this.url = "http://127.0.0.1:" + port;
    }

    public static StandInServer start(int port) throws IOException {
        return start(port, dataFile());
    }

    public static StandInServer start(int port, Path data) throws IOException {
        Store store = Store.load(data);
        LiveRooms rooms = new LiveRooms(store);
        Http[] http = new Http[1];
        Configuration c = new Configuration();
        c.setHostname("127.0.0.1");
        c.setPort(port);
        c.setAllowCustomRequests(true);
        c.setMaxHttpContentLength(256 << 20);
        c.setHttpCompression(false);
        c.setWebsocketCompression(false);
        c.setBossThreads(1);
        c.setWorkerThreads(4);
        c.getSocketConfig().setReuseAddress(true);
        SocketIOServer io = new SocketIOServer(c);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            public void start(Configuration server, NamespacesHub hub) {
                // a streamer's ingest connection (rtmp:// on this port) sends nothing: it stays open until the
                // broadcast ends (the server's copy of the configuration drops this setting, so it is set here)
                server.setFirstDataTimeout((int) TimeUnit.DAYS.toMillis(1));
                super.start(server, hub);
            }

            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(WRONG_URL_HANDLER, "standin", http[0]);
            }
        });
        ChannelFuture bound = (ChannelFuture) io.startAsync().syncUninterruptibly();
        if (!bound.isSuccess()) throw new IOException("cannot bind 127.0.0.1:" + port, bound.cause());
        StandInServer server = new StandInServer(io, ((InetSocketAddress) bound.channel().localAddress()).getPort());
        Views views = new Views(store, server.url, rooms);
        rooms.attach(io, views);
        http[0] = new Http(store, views);
        server.http = http[0];
        return server;
    }

    /** Base URL, e.g. http://127.0.0.1:34567 (no trailing slash). */
    public String url() {
        return url;
    }

    /** The requests served so far, each as "METHOD uri". */
    public java.util.List<String> requests() {
        synchronized (http.log) {
            return new java.util.ArrayList<>(http.log);
        }
    }

    public int port() {
        return port;
    }

    public void stop() {
        io.stop();
    }

    static Path dataFile() throws IOException {
        String named = System.getProperty("stubs.data");
        if (named != null) return Paths.get(named);
        for (Path dir = Paths.get("").toAbsolutePath(); dir != null; dir = dir.getParent()) {
            Path p = dir.resolve("stubs/data/standin.json");
            if (Files.isRegularFile(p)) return p;
        }
        throw new IOException("stubs/data/standin.json not found from " + Paths.get("").toAbsolutePath());
    }

    /** Runs alone: {@code [port] [data file]}; port 0 or none = a free port. Prints the URL and keeps running. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        StandInServer s = args.length > 1 ? start(port, Paths.get(args[1])) : start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(s::stop));
        System.out.println(s.url());
        System.out.flush();
        Thread.currentThread().join();
    }
}
