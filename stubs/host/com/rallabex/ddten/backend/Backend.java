// Stand-in for the SDK's game server and its log center: an in-process HTTP server on 127.0.0.1 that keeps its state in memory and computes every answer from the request.
package com.rallabex.ddten.backend;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server listens on the port of gameUrl in the SDK's settings (src/main/assets/r7_sdk_config.json),
 * so the app reaches it unchanged. Each area of the server is one class that registers its routes;
 * a new area is a field here and an entry in {@link #areas}.
 */
public final class Backend {
    public static final String SETTINGS = "src/main/assets/r7_sdk_config.json";
    private static final Gson GSON = new Gson();
    private static Backend sRunning;

    public final LogCenter logCenter = new LogCenter();
    public final InitService init = new InitService();
    public final AccountService account = new AccountService();
    public final PayService pay = new PayService();
    private final List<Area> areas = Arrays.asList(logCenter, init, account, new ServicePages(), pay);

    private final HttpServer server;
    private final String baseUrl;

    /**
     * A part of the server: registers its routes, and forgets its state on reset.
     */
    public interface Area {
        void register(Backend backend);

        void reset();
    }

    /**
     * One endpoint: the answer, computed from the call, goes back as JSON (an {@link Html} as a page).
     */
    public interface Route {
        Object answer(Call call) throws Exception;
    }

    /**
     * A request: its path, and its parameters from the query and the JSON body.
     */
    public static final class Call {
        public final String path;
        public final Map<String, Object> params;

        Call(String path, Map<String, Object> params) {
            this.path = path;
            this.params = params;
        }

        public String text(String key) {
            Object value = params.get(key);
            return value == null ? "" : String.valueOf(value);
        }
    }

    public static final class Html {
        final String text;

        public Html(String text) {
            this.text = text;
        }
    }

    /**
     * Starts the server, or gives the one already running.
     */
    public static synchronized Backend start() throws IOException {
        if (sRunning == null) {
            sRunning = new Backend();
        }
        return sRunning;
    }

    /**
     * Stops the running server: requests then fail to connect. The next start begins with empty state.
     */
    public static synchronized void stop() {
        if (sRunning != null) {
            sRunning.server.stop(0);
            sRunning = null;
        }
    }

    private Backend() throws IOException {
        Map<String, Object> settings = GSON.fromJson(new String(Files.readAllBytes(Paths.get(SETTINGS)), StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        int port = URI.create(String.valueOf(settings.get("gameUrl"))).getPort();
        baseUrl = "http://127.0.0.1:" + port;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        for (Area area : areas) {
            area.register(this);
        }
        server.start();
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void reset() {
        for (Area area : areas) {
            area.reset();
        }
    }

    /**
     * Serves path and everything below it.
     */
    public void route(String path, Route route) {
        server.createContext(path, exchange -> handle(exchange, route));
    }

    public static Map<String, Object> ok(Object data) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", 0);
        answer.put("message", "success");
        answer.put("data", data);
        return answer;
    }

    public static Map<String, Object> fail(int code, String message) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("code", code);
        answer.put("message", message);
        return answer;
    }

    private static void handle(HttpExchange exchange, Route route) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        String text;
        try {
            Map<String, Object> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    params.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                Map<String, Object> json = GSON.fromJson(body, new TypeToken<Map<String, Object>>() { }.getType());
                params.putAll(json);
            }
            Object answer = route.answer(new Call(exchange.getRequestURI().getPath(), params));
            if (answer instanceof Html) {
                type = "text/html; charset=utf-8";
                text = ((Html) answer).text;
            } else {
                text = GSON.toJson(answer);
            }
        } catch (Exception e) {
            status = 500;
            text = GSON.toJson(fail(500, String.valueOf(e)));
        }
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        // No connection outlives its exchange, so none is left open when the server stops.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
