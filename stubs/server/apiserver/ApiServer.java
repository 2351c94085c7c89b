/*
 * Stand-in for the app's own backend, which can't be had: a JDK HTTP server on port 8888 that
 * answers for api.example (stubs/hosts maps that name to this machine). It works from the data
 * files beside it: videos.jsonl (one list item a line), config.json and cover.png.
 * Run: java stubs/server/apiserver/ApiServer.java [data folder, default stubs/server]
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class ApiServer {
    public static final int PORT = 8888;
    /** What the feedback endpoint has received, oldest first. */
    public static final List<String> FEEDBACK = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static void main(String[] args) throws IOException {
        start(Path.of(args.length > 0 ? args[0] : "stubs/server"));
        System.out.println("API server on port " + PORT);
    }

    public static synchronized void start(Path data) throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(PORT), 0);
        // The list, paged; XOR 102 on every byte, as HsGets.post decodes.
        server.createContext("/gcw/getList", ex -> {
            Map<String, String> form = form(ex);
            List<String> items = Files.readAllLines(data.resolve("videos.jsonl"), StandardCharsets.UTF_8);
            items.removeIf(String::isBlank);
            int size = Math.max(1, parse(form.get("pagesize"), 10));
            int from = Math.min(items.size(), Math.max(0, parse(form.get("page"), 1) - 1) * size);
            String json = "{\"total\":" + items.size() + ",\"list\":["
                    + String.join(",", items.subList(from, Math.min(items.size(), from + size))) + "]}";
            reply(ex, 200, xor(json.getBytes(StandardCharsets.UTF_8), 102));
        });
        server.createContext("/gcw/feedback", ex -> {
            String content = form(ex).get("content");
            if (content == null || content.isBlank()) {
                reply(ex, 400, new byte[0]);
                return;
            }
            FEEDBACK.add(content);
            System.out.println("feedback: " + content);
            reply(ex, 200, xor("{\"status\":0}".getBytes(StandardCharsets.UTF_8), 102));
        });
        // The config, XOR'd with the request's pd and then Base64, as DyStar.getNet decodes.
        server.createContext("/adinit/", ex -> {
            int pd = parse(form(ex).get("pd"), -1);
            if (pd < 0) {
                reply(ex, 400, new byte[0]);
                return;
            }
            reply(ex, 200, Base64.getEncoder().encode(xor(Files.readAllBytes(data.resolve("config.json")), pd)));
        });
        server.createContext("/img/", ex -> reply(ex, 200, Files.readAllBytes(data.resolve("cover.png"))));
        server.start();
    }

    /** Stops the server, so a client sees it down. */
    public static synchronized void stop() {
        if (server != null) server.stop(0);
        server = null;
    }

    private static Map<String, String> form(HttpExchange ex) throws IOException {
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (ex.getRequestURI().getRawQuery() != null) body = ex.getRequestURI().getRawQuery() + "&" + body;
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return form;
    }

    private static int parse(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static byte[] xor(byte[] bytes, int key) {
        for (int i = 0; i < bytes.length; i++) bytes[i] = (byte) (bytes[i] ^ key);
        return bytes;
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
