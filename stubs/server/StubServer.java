/*
 * Stand-in for the app's backend and its other hosts: one small real server on 127.0.0.1.
 * Port 80 answers every host the app names (web.example with the REST API under /api/, and
 * m.example, cdn.example, download.example, m.shop.example, sensor-api.analytics.example with
 * short plain replies); port 6060 is the chat websocket of chat.example (Chat); port 443 is WeChat's
 * sign-in service (WeChat). stubs/server/hosts maps those names to 127.0.0.1 for -Djdk.net.hosts.file. main() starts it and blocks; tests call
 * start()/stop(), read sent SMS codes with lastCode(phone) and a user's feedback with lastFeedback(phone),
 * find a user's newest order with lastOrder(phone), pay an order with markPaid(outTradeNo),
 * publish seed data (a new version, a popup) with publish(key, value), schedule a class, show a product
 * in a live class and drop the connections. cdn.example/live/<room>.flv streams while the class is on air.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

public final class StubServer {
    private static HttpServer http, weChat;
    private static Chat chat;
    private static Backend backend;
    private static final String ADDRESS = System.getProperty("stub.address", "127.0.0.1");

    private StubServer() {}

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server: http://127.0.0.1:80 (web.example and the other hosts), ws://127.0.0.1:6060/newChatStatus/, https://127.0.0.1:443 (api.weixin.qq.com)");
        Thread.currentThread().join();
    }

    /** Starts the HTTP and chat servers with fresh state from the seed; does nothing when running. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
            backend = new Backend(JSON.parseObject(seed, Feature.OrderedField));
            chat = new Chat(backend, new InetSocketAddress(ADDRESS, 6060));
            backend.chat = chat;
            chat.begin();
            listen();
            weChat = WeChat.start(ADDRESS);
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    private static void listen() throws IOException {
        http = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
        http.createContext("/", StubServer::serve);
        http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
        http.start();
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (chat != null) chat.end();
        if (weChat != null) weChat.stop(0);
        http = null;
        weChat = null;
        chat = null;
    }

    /** The last SMS code sent to the phone by /api/util/sign_vcode (and not used yet), or null. */
    public static String lastCode(String phone) {
        synchronized (backend) {
            String[] sent = backend.outbox.get(phone);
            return sent == null ? null : sent[0];
        }
    }

    /** The out_trade_no of the newest order of the user with this phone, or null. */
    public static String lastOrder(String phone) {
        synchronized (backend) {
            Backend.User u = backend.byPhone.get(phone);
            String last = null;
            for (JSONObject order : backend.orders.values()) if (u != null && order.getLongValue("user") == u.id) last = order.getString("out_trade_no");
            return last;
        }
    }

    /** The feedback ({context, contact, time}) the user with this phone sent last, or null. */
    public static JSONObject lastFeedback(String phone) {
        synchronized (backend) {
            Backend.User u = backend.byPhone.get(phone);
            JSONObject last = null;
            for (JSONObject f : backend.feedback) if (u != null && f.getLongValue("user") == u.id) last = f;
            return last;
        }
    }

    /** Pays the order: the only way an order becomes paid. */
    public static void markPaid(String outTradeNo) {
        backend.markPaid(outTradeNo);
    }

    /** Schedules a class as the backend's operators do: a copy of the seeded course, starting startInMs from now and
     *  lasting lengthMs, kept out of the course lists; returns its id (its chat room is room_<id>). */
    public static long schedule(long seedCourseId, long startInMs, long lengthMs) {
        return backend.schedule(seedCourseId, startInMs, lengthMs);
    }

    /** The coach shows a product in the room's live class for the given seconds (chat action 2051). */
    public static void showProduct(String room, String productId, long seconds) {
        chat.showProduct(room, productId, seconds);
    }

    /** The coach sends a small-class message (2060-2066: action, fields and the user_id it is about) to the room. */
    public static void coachMessage(String room, int action, JSONObject fields) {
        chat.coachMessage(room, action, fields);
    }

    /** Drops every connection (chat sockets, live streams, requests under way) at once, as a failing network does. */
    public static synchronized void dropConnections() {
        chat.dropAll();
        http.stop(0);
        try {
            listen();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Publishes seed data as the backend's operators do (a newer "version", an on-line "popup", "popups" by type); returns what it replaced. */
    public static Object publish(String key, Object value) {
        synchronized (backend) { return backend.seed.put(key, value); }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String kv : raw.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                q.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (Exception e) { /* a broken pair is left out */ }
        }
        return q;
    }

    /** The content of the multipart/form-data part named field, or null. */
    static byte[] multipartFile(byte[] raw, String type, String field) {
        if (type == null || !type.contains("boundary=")) return null;
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
        for (String part : new String(raw, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0 || !part.substring(0, h).contains("name=\"" + field + "\"")) continue;
            String body = part.substring(h + 4);
            return (body.endsWith("\r\n") ? body.substring(0, body.length() - 2) : body).getBytes(StandardCharsets.ISO_8859_1);
        }
        return null;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] raw = read(ex.getRequestBody());
            if (path.startsWith("/api/")) { api(ex, path, raw); return; }
            if (path.startsWith("/live/")) { stream(ex, path.substring(6).replace(".flv", "")); return; }
            // the other hosts: uploaded files, else a short reply (pages, images, videos, apk, tracking, analytics)
            byte[] file;
            synchronized (backend) { file = backend.uploads.get(path); }
            boolean page = path.endsWith(".htm") || path.endsWith(".html") || path.endsWith("/");
            String host = String.valueOf(ex.getRequestHeaders().getFirst("Host"));
            byte[] body = file != null ? file : (page ? "<html><body>" + host + path + "</body></html>" : "ok " + host + path).getBytes(StandardCharsets.UTF_8);
            send(ex, 200, file != null ? "image/png" : page ? "text/html; charset=utf-8" : "text/plain; charset=utf-8", body);
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void api(HttpExchange ex, String path, byte[] raw) throws IOException {
        Backend.Req r = new Backend.Req();
        r.method = ex.getRequestMethod();
        r.path = path;
        r.raw = raw;
        r.contentType = ex.getRequestHeaders().getFirst("Content-Type");
        r.q.putAll(query(ex.getRequestURI().getRawQuery()));
        if (raw.length > 0 && (r.contentType == null || !r.contentType.startsWith("multipart/"))) {
            Object body = JSON.parse(new String(raw, StandardCharsets.UTF_8));
            if (body instanceof JSONObject) r.body = (JSONObject) body;
        }
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth != null && auth.startsWith("jwt ")) r.user = backend.userByToken(auth.substring(4).trim());
        JSONObject reply;
        try {
            reply = Backend.o("code", 0, "msg", "ok", "data", backend.call(r));
        } catch (Backend.Fail f) {
            reply = Backend.o("code", f.code, "msg", f.getMessage());
        }
        System.out.println("stub " + r.method + " " + path + " -> " + reply.get("code"));
        for (Map.Entry<String, String> h : r.replyHeaders.entrySet()) ex.getResponseHeaders().set(h.getKey(), h.getValue());
        send(ex, 200, "application/json; charset=utf-8", JSON.toJSONString(reply, SerializerFeature.DisableCircularReferenceDetect).getBytes(StandardCharsets.UTF_8));
    }

    /** A live room's stream (cdn.example/live/<room>.flv): it flows while the room's course is on air and ends with it. */
    private static void stream(HttpExchange ex, String room) throws IOException {
        if (backend.liveStatus(room) != 1) { send(ex, 404, "text/plain", "not on air".getBytes(StandardCharsets.UTF_8)); return; }
        ex.getResponseHeaders().set("Content-Type", "video/x-flv");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(new byte[]{'F', 'L', 'V', 1, 5, 0, 0, 0, 9});
            while (backend.liveStatus(room) == 1) {
                out.write(new byte[]{0, 0, 0, 0});
                out.flush();
                Thread.sleep(300);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) { out.write(body); }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
