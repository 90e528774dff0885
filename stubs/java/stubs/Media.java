/* Stand-in for the app's backend (stubs/): the small files its URLs serve, made by code. */
package stubs;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * /media/img/KIND/ID.png pictures, /media/video/UID-PROFILE.mp4 files (uploaded bytes, or an
 * ISO-BMFF box pair), /media/hls/UID.m3u8, /media/live/CODE.m3u8 and /media/tv/NAME.m3u8 playlists with MPEG-TS
 * segments, /media/sub/UID.srt subtitles and /media/app/VERSION.apk update packages.
 */
final class Media {
    private static final Map<String, byte[]> PICTURES = new ConcurrentHashMap<>();

    private Media() { }

    static Resp serve(Store store, Req r) throws IOException {
        String path = r.path.substring("/media/".length());
        String name = path.substring(path.lastIndexOf('/') + 1);
        String stem = name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        if (path.startsWith("img/") && name.endsWith(".png")) {
            return new Resp(200, "image/png", PICTURES.computeIfAbsent(path, Media::png));
        }
        if (path.startsWith("video/") && name.endsWith(".mp4")) {
            int dash = stem.lastIndexOf('-');
            Store.Video v = store.videos.get(dash < 0 ? stem : stem.substring(0, dash));
            if (v == null) return Resp.notFound(path);
            return new Resp(200, "video/mp4", video(store, v, dash < 0 ? "360p" : stem.substring(dash + 1)));
        }
        if (path.startsWith("hls/") && name.endsWith(".m3u8")) {
            Store.Video v = store.videos.get(stem);
            if (v == null) return Resp.notFound(path);
            return Resp.text(200, "application/vnd.apple.mpegurl", playlist(stem, 0, (v.duration + 9) / 10, true));
        }
        if ((path.startsWith("live/") || path.startsWith("tv/")) && name.endsWith(".m3u8")) {
            if (path.startsWith("live/") && !store.lives.containsKey(stem)) return Resp.notFound(path);
            int seq = (int) (System.currentTimeMillis() / 10000);
            return Resp.text(200, "application/vnd.apple.mpegurl", playlist(stem, seq, 3, false));
        }
        if (name.endsWith(".ts")) return new Resp(200, "video/mp2t", ts(20));
        if (path.startsWith("sub/") && name.endsWith(".srt")) {
            Store.Video v = store.videos.get(stem);
            if (v == null) return Resp.notFound(path);
            return Resp.text(200, "application/x-subrip", "1\n00:00:00,500 --> 00:00:04,000\n" + v.title
                    + "\n\n2\n00:00:04,500 --> 00:00:08,000\n" + v.descr + "\n");
        }
        if (path.startsWith("app/") && name.endsWith(".apk")) {
            return new Resp(200, "application/vnd.android.package-archive", apk(stem));
        }
        return Resp.notFound(path);
    }

    /** A PNG whose colour follows its path: 160x90 for videos and lives, 64x64 otherwise. */
    static byte[] png(String path) {
        boolean wide = path.contains("video/") || path.contains("live/") || path.contains("cover/") || path.contains("ad/");
        BufferedImage img = new BufferedImage(wide ? 160 : 64, wide ? 90 : 64, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color c = Color.getHSBColor((path.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
        g.setColor(c);
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        g.setColor(c.darker());
        g.fillOval(img.getWidth() / 2 - 16, img.getHeight() / 2 - 16, 32, 32);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** An upload's own bytes, or an ftyp box and an mdat box sized by duration and profile. */
    static byte[] video(Store store, Store.Video v, String profile) {
        byte[] up = store.uploads.get(v.uid);
        if (up != null) return up;
        int body = v.duration * ("720p".equals(profile) ? 80 : 40);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        box(out, "ftyp", "isom\0\0\2\0isomiso2mp41".getBytes(StandardCharsets.ISO_8859_1));
        byte[] data = new byte[body];
        for (int i = 0; i < body; i++) data[i] = (byte) (v.uid.charAt(i % v.uid.length()) + i);
        box(out, "mdat", data);
        return out.toByteArray();
    }

    private static void box(ByteArrayOutputStream out, String type, byte[] data) {
        int size = data.length + 8;
        out.write(size >>> 24);
        out.write(size >>> 16);
        out.write(size >>> 8);
        out.write(size);
        out.write(type.getBytes(StandardCharsets.ISO_8859_1), 0, 4);
        out.write(data, 0, data.length);
    }

    static String playlist(String stem, int first, int count, boolean ended) {
        StringBuilder sb = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:")
                .append(first).append('\n');
        for (int i = first; i < first + count; i++) sb.append("#EXTINF:10.0,\n").append(stem).append('/').append(i).append(".ts\n");
        if (ended) sb.append("#EXT-X-ENDLIST\n");
        return sb.toString();
    }

    /** MPEG-TS null packets (sync byte 0x47, PID 0x1FFF). */
    static byte[] ts(int packets) {
        byte[] b = new byte[188 * packets];
        for (int p = 0; p < packets; p++) {
            b[p * 188] = 0x47;
            b[p * 188 + 1] = 0x1f;
            b[p * 188 + 2] = (byte) 0xff;
            b[p * 188 + 3] = (byte) (0x10 | (p & 0x0f));
        }
        return b;
    }

    /** A zip package holding a text manifest, the same bytes for the same version. */
    static byte[] apk(String version) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            ZipEntry e = new ZipEntry("AndroidManifest.xml");
            e.setTime(0);
            zip.putNextEntry(e);
            zip.write(("<manifest versionName=\"" + version + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
