package com.galvovex.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the site's news server, which can't be had here. It serves the requests the app
 * makes, computed from the data in news-data.json (loaded into memory at start, changed by the
 * requests that change state). Replies that the app reads as a result carry the envelope
 * {"success", "msg", "data"}. Start: {@code NewsServer.start(port)}, or run main with a port.
 */
public class NewsServer {

    /**
     * Answers one request: its query and form fields in (a body that is not a form comes as "_body",
     * one char a byte), the reply body out (null: 404).
     */
    public interface Endpoint {
        String handle(Map<String, String> params, JsonObject data);
    }

    private static final Gson GSON = new Gson();
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final AtomicInteger inFlight = new AtomicInteger();

    private NewsServer(int port) throws IOException {
        InputStream in = NewsServer.class.getResourceAsStream("/news-data.json");
        data = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::serve);
        register();
        server.start();
    }

    public static NewsServer start(int port) throws IOException {
        return new NewsServer(port);
    }

    public static void main(String[] args) throws IOException {
        NewsServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8720);
        System.out.println("news server at " + s.url());
    }

    /** The root address the app's "server_url" setting names. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A table of the server's data (the rows a request added are in it too). */
    public synchronized JsonArray table(String name) {
        return table(data, name);
    }

    static JsonArray table(JsonObject data, String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    static String ok(Object value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", true);
        reply.addProperty("msg", "");
        reply.add("data", value instanceof JsonElement ? (JsonElement) value : GSON.toJsonTree(value));
        return reply.toString();
    }

    static String fail(String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", false);
        reply.addProperty("msg", msg);
        return reply.toString();
    }

    static JsonObject find(JsonArray rows, String key, String value) {
        for (JsonElement row : rows) {
            JsonObject o = row.getAsJsonObject();
            if (o.has(key) && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** This moment as the server writes times. */
    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** One more than the largest id under key in rows, at least floor. */
    static int nextId(JsonArray rows, String key, int floor) {
        int id = floor;
        for (JsonElement row : rows) {
            id = Math.max(id, row.getAsJsonObject().get(key).getAsInt() + 1);
        }
        return id;
    }

    /** The first row of the table whose key has the value (compared as text); null for none. */
    public synchronized JsonObject row(String table, String key, Object value) {
        return find(table(table), key, String.valueOf(value));
    }

    /** Each area of the server adds its endpoints here, one class an area. */
    private void register() {
        SiteEndpoints.register(endpoints);
        ActionEndpoints.register(endpoints);
        SubscribeEndpoints.register(endpoints);
        ColumnPageEndpoints.register(endpoints);
        TipOffEndpoints.register(endpoints);
        LiveEndpoints.register(endpoints);
        MemberEndpoints.register(endpoints);
        DetailEndpoints.register(endpoints);
        AskGovEndpoints.register(endpoints);
    }

    /** The number of requests being answered now. */
    public int inFlight() {
        return inFlight.get();
    }

    private void serve(HttpExchange exchange) throws IOException {
        inFlight.incrementAndGet();
        try {
            answer(exchange);
        } finally {
            inFlight.decrementAndGet();
        }
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = readAll(exchange.getRequestBody());
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body, StandardCharsets.UTF_8), params);
        } else {
            params.put("_body", new String(body, StandardCharsets.ISO_8859_1));
        }
        String name = exchange.getRequestURI().getPath().replaceAll("^.*/", "");
        Endpoint endpoint = endpoints.get(name);
        String reply;
        synchronized (this) {
            reply = endpoint == null ? null : endpoint.handle(params, data);
        }
        byte[] out = (reply == null ? "not found" : reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static void parse(String query, Map<String, String> into) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
