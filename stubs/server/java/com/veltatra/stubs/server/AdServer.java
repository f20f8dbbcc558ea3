package com.veltatra.stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the ad service, not part of the plug-in: an HTTP server on 127.0.0.1:80 and an
 * HTTPS one on 127.0.0.1:443, reached by the ad hosts through the hosts file stubs/hosts
 * (-Djdk.net.hosts.file). The TLS key is the build's trust store (-Djavax.net.ssl.trustStore).
 * POST /api/feed and /api/video answer one bid in the shape bid/AdResponseStore parses, built
 * from the request: imp tagType gives the creativeType (9 gives video, 5), a tagid of "nofill"
 * gives errorcode 200000. Every URL in the bid points back here: a generated PNG (/img/), a
 * small video file (/video/), an apk with Range support (/apk/), a landing page (/landing) and
 * tracking URLs (/track/<list>). Every hit is printed and kept in {@link #hits()}.
 */
public final class AdServer {
    private static final List<String> HITS = new CopyOnWriteArrayList<>();
    private static final byte[] VIDEO = filler(64 * 1024);
    private static final byte[] APK = filler(256 * 1024);
    private static HttpServer server;

    private AdServer() {
    }

    /** Starts the server once; later calls do nothing. */
    public static synchronized void start() throws IOException, GeneralSecurityException {
        if (server != null) {
            return;
        }
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        HttpsServer tls = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        tls.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
        ExecutorService executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "ad-server");
            t.setDaemon(true);
            return t;
        });
        for (HttpServer each : new HttpServer[] {s, tls}) {
            each.createContext("/", AdServer::handle);
            each.setExecutor(executor);
            each.start();
        }
        server = s;
        // One bid request at start loads the handler's classes and TLS, so that the plug-in's
        // first request, which times out after 800 ms, is not the one that pays for it.
        HttpURLConnection warmUp = (HttpURLConnection) new URL("https://adx.adserver.example/api/feed").openConnection();
        warmUp.setDoOutput(true);
        warmUp.getOutputStream().write("{}".getBytes(StandardCharsets.UTF_8));
        warmUp.getInputStream().readAllBytes();
        warmUp.disconnect();
        HITS.clear();
    }

    private static SSLContext tlsContext() throws IOException, GeneralSecurityException {
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
            keys.load(in, password);
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(factory.getKeyManagers(), null, null);
        return context;
    }

    /** Every request so far, as "METHOD host/path?query" ("METHOD https://host/..." over TLS), oldest first. */
    public static List<String> hits() {
        return new ArrayList<>(HITS);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("[ad-server] listening on 127.0.0.1:80 and :443");
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        String path = ex.getRequestURI().getPath();
        String hit = ex.getRequestMethod() + " " + (ex instanceof HttpsExchange ? "https://" : "") + host + ex.getRequestURI();
        HITS.add(hit);
        System.out.println("[ad-server] " + hit);
        try {
            if ("POST".equals(ex.getRequestMethod()) && (path.equals("/api/feed") || path.equals("/api/video"))) {
                String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                send(ex, 200, "application/json", bid(body, "http://" + host).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/img/")) {
                send(ex, 200, "image/png", png(path.contains("logo") ? 64 : 640, 64));
            } else if (path.startsWith("/video/")) {
                send(ex, 200, "video/mp4", VIDEO);
            } else if (path.startsWith("/apk/")) {
                sendRange(ex, APK);
            } else if (path.equals("/landing")) {
                send(ex, 200, "text/html; charset=utf-8",
                        "<html><body><h1>Landing page</h1><p>Stand-in advertiser page.</p></body></html>"
                                .getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/track/")) {
                send(ex, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** One bid for the request's impression, or errorcode 200000 for tagid "nofill". */
    static String bid(String request, String base) {
        String id = find(request, "\"id\":\"([0-9a-zA-Z]+)\"", "0");
        String tagId = find(request, "\"tagid\":\"([^\"]*)\"", "");
        int tagType = Integer.parseInt(find(request, "\"tagType\":(\\d+)", "1"));
        if ("nofill".equals(tagId)) {
            return "{\"errorcode\":200000}";
        }
        int creativeType = tagType == 9 ? 5 : tagType == 8 ? 7 : tagType == 4 ? 11 : tagType == 2 ? 3 : 1;
        String q = "?id=" + id + "&slot=" + tagId;
        // The click point macros are filled by every click path. ${CLICKID} is left out: no caller
        // supplies a click id, and this server answers 400 to a URL still holding "{".
        String click = q + "&dx=${DOWN_X}&dy=${DOWN_Y}&ux=${UP_X}&uy=${UP_Y}";
        StringBuilder b = new StringBuilder("{\"errorcode\":0,\"seatbid\":[{\"bid\":[{");
        b.append("\"id\":\"").append(id).append("\",\"creativeType\":").append(creativeType)
                .append(",\"title\":\"Stand-in ad\",\"des\":\"An ad from the local ad server\"")
                .append(",\"image\":{\"url\":\"").append(base).append("/img/ad.png\"}")
                .append(",\"logo\":{\"url\":\"").append(base).append("/img/logo.png\"}")
                .append(",\"video\":{\"url\":\"http://video.cdn.example/video/sd_").append(id).append(".mp4\"}")
                .append(",\"fileUrl\":\"http://apk-bucket.example/apk/app.apk\"")
                .append(",\"landingUrl\":\"").append(base).append("/landing\"")
                .append(",\"renderHtml\":\"<html><body><a href='").append(base).append("/landing'>Stand-in ad</a></body></html>\"")
                .append(",\"bundle\":\"com.example.advertised\",\"isDownload\":").append(tagType == 9)
                .append(",\"deeplink\":\"\"");
        track(b, base, "impTracks", "imp", q);
        track(b, base, "clickTracks", "click", click);
        track(b, base, "playSTracks", "play_start", q);
        track(b, base, "playETracks", "play_end", q);
        track(b, base, "playClTracks", "play_close", q);
        track(b, base, "downSTracks", "download_start", q);
        track(b, base, "downETracks", "download_end", q);
        track(b, base, "installSTracks", "install_start", q);
        track(b, base, "installETracks", "install_end", q);
        track(b, base, "dpTracks", "deeplink", q);
        return b.append("}]}]}").toString();
    }

    private static void track(StringBuilder b, String base, String key, String name, String query) {
        b.append(",\"").append(key).append("\":[\"").append(base).append("/track/").append(name).append(query).append("\"]");
    }

    private static String find(String text, String regex, String fallback) {
        Matcher m = Pattern.compile(regex).matcher(text);
        return m.find() ? m.group(1) : fallback;
    }

    private static void sendRange(HttpExchange ex, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = ex.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(range);
        if (m == null || !m.matches()) {
            send(ex, 200, "application/vnd.android.package-archive", data);
            return;
        }
        int from = Integer.parseInt(m.group(1));
        int to = m.group(2).isEmpty() ? data.length - 1 : Math.min(Integer.parseInt(m.group(2)), data.length - 1);
        if (from > to) {
            ex.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            send(ex, 416, "text/plain", new byte[0]);
            return;
        }
        byte[] part = new byte[to - from + 1];
        System.arraycopy(data, from, part, 0, part.length);
        ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(ex, 206, "application/vnd.android.package-archive", part);
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        }
        ex.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] png(int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                img.setRGB(x, y, x * 8 / w % 2 == 0 ? 0xE65100 : 0x1E88E5);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private static byte[] filler(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) {
            data[i] = (byte) (i * 31);
        }
        return data;
    }
}
