/*
 * Stand-in for the app's backend and its other hosts: one small real server on 127.0.0.1.
 * Port 80 answers every host the app names (web.example with the REST API under /api/, and
 * m.example, cdn.example, download.example, m.shop.example, sensor-api.analytics.example with
 * short plain replies); port 6060 is the chat websocket of chat.example (Chat). stubs/server/hosts
 * maps those names to 127.0.0.1 for -Djdk.net.hosts.file. main() starts it and blocks; tests call
 * start()/stop(), read sent SMS codes with lastCode(phone) and pay an order with markPaid(outTradeNo).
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
    private static HttpServer http;
    private static Chat chat;
    private static Backend backend;

    private StubServer() {}

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stand-in server: http://127.0.0.1:80 (web.example and the other hosts), ws://127.0.0.1:6060/newChatStatus/");
        Thread.currentThread().join();
    }

    /** Starts the HTTP and chat servers with fresh state from the seed; does nothing when running. */
    public static synchronized void start() {
        if (http != null) return;
        try {
            String seed = new String(Files.readAllBytes(Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"))), StandardCharsets.UTF_8);
            backend = new Backend(JSON.parseObject(seed, Feature.OrderedField));
            chat = new Chat(backend, new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 6060));
            backend.chat = chat;
            chat.begin();
            http = HttpServer.create(new InetSocketAddress(System.getProperty("stub.address", "127.0.0.1"), 80), 0);
            http.createContext("/", StubServer::serve);
            http.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "stub-http"); t.setDaemon(true); return t; }));
            http.start();
        } catch (IOException e) {
            stop();
            throw new UncheckedIOException(e);
        }
    }

    public static synchronized void stop() {
        if (http != null) http.stop(0);
        if (chat != null) chat.end();
        http = null;
        chat = null;
    }

    /** The last SMS code sent to the phone by /api/util/sign_vcode (and not used yet), or null. */
    public static String lastCode(String phone) {
        synchronized (backend) {
            String[] sent = backend.outbox.get(phone);
            return sent == null ? null : sent[0];
        }
    }

    /** Pays the order: the only way an order becomes paid. */
    public static void markPaid(String outTradeNo) {
        backend.markPaid(outTradeNo);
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

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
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
