// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Cybezo cloud-drive server, which can't be had: a small working server on 127.0.0.1 that
 * serves the endpoints the app's com.cybezo.api classes call and computes every answer from its {@link Store}.
 * Each area registers its routes in its own class ({@link AuthRoutes}, {@link FileRoutes}, {@link TransferRoutes},
 * {@link ProcessRoutes}, {@link ShareLinkRoutes}, {@link CollabRoutes}, {@link ExternalRoutes}, {@link CommentRoutes}, {@link ReviewRoutes},
 * {@link ApprovalRoutes}, {@link CollectionRoutes}, {@link ContactRoutes}, {@link MessageRoutes},
 * {@link BookmarkRoutes}, {@link SettingsRoutes}).
 * Answers are flat JSON objects with {@code success}; errors carry an HTTP status and
 * {@code {"success":false,"error_code":code,"message":text,"errors":{"error":code,"message":text}}}.
 * <p>
 * Start alone: {@code CybezoServer <seed.json> [port, 0 = a free one] [data folder]}; it prints its URL.
 */
public class CybezoServer {
    static final String V1 = "/api/v1";
    static final String V2 = "/api/v2";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final Store store;
    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Route> routes = new HashMap<>();

    public CybezoServer(int port, File dataDir, File seed) throws IOException {
        store = new Store(dataDir, seed);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::dispatch);
        http.setExecutor(executor);
        new AuthRoutes(this);
        new FileRoutes(this);
        new FeedRoutes(this);
        new TransferRoutes(this);
        new ZipRoutes(this);
        new ProcessRoutes(this);
        new ShareLinkRoutes(this);
        new CollabRoutes(this);
        ExternalRoutes external = new ExternalRoutes(this);
        new CommentRoutes(this);
        new ApprovalRoutes(this, new ReviewRoutes(this));
        new CollectionRoutes(this);
        new ContactRoutes(this);
        new MessageRoutes(this);
        new BookmarkRoutes(this, external);
        new SettingsRoutes(this);
        http.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 1) {
            System.err.println("usage: CybezoServer <seed.json> [port, 0 = free] [data folder]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        File data = new File(args.length > 2 ? args[2] : "target/server-data");
        CybezoServer server = new CybezoServer(port, data, new File(args[0]));
        System.out.println("Cybezo stand-in server listening on " + server.getUrl());
    }

    interface Handler {
        Object handle(Call call) throws IOException;
    }

    private static final class Route {
        final boolean token;
        final Handler handler;

        Route(boolean token, Handler handler) {
            this.token = token;
            this.handler = handler;
        }
    }

    /** Registers a handler; {@code token} says whether the call must carry a valid Auth-Token. */
    void route(String method, String path, boolean token, Handler handler) {
        routes.put(method + " " + path, new Route(token, handler));
    }

    /** The handler registered for a path, for an area that adds its own rules in front of it. */
    Handler handler(String method, String path) {
        return routes.get(method + " " + path).handler;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/{2,}", "/");
            if (path.length() > 1 && path.endsWith("/")) {
                path = path.substring(0, path.length() - 1);
            }
            String method = exchange.getRequestMethod();
            Route route = routes.get(method + " " + path);
            String id = null;
            int cut = path.lastIndexOf('/');
            if (route == null && cut > 0) {
                route = routes.get(method + " " + path.substring(0, cut));
                id = path.substring(cut + 1);
            }
            if (route == null) {
                throw new ApiError(404, "resource_not_found", "No such endpoint: " + method + " " + path);
            }
            Call call = new Call(this, exchange, id);
            Object result;
            synchronized (store) {
                store.call = call;
                if (route.token) {
                    call.user = store.userOfToken(exchange.getRequestHeaders().getFirst("Auth-Token"));
                }
                result = route.handler.handle(call);
            }
            send(exchange, 200, result);
        } catch (ApiError e) {
            send(exchange, e.status, e.toJson());
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, new ApiError(500, "service_error", String.valueOf(e)).toJson());
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, Object result) throws IOException {
        if (result instanceof Reply) {
            ((Reply) result).write(exchange);
            return;
        }
        JsonElement json = GSON.toJsonTree(result);
        if (json.isJsonObject() && status == 200 && !json.getAsJsonObject().has("success")) {
            json.getAsJsonObject().addProperty("success", true);
        }
        byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    /** An error answer: the HTTP status and the error code the app's NetworkException switches on. */
    static final class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }

        JsonObject toJson() {
            JsonObject errors = new JsonObject();
            errors.addProperty("error", code);
            errors.addProperty("message", getMessage());
            JsonObject json = new JsonObject();
            json.addProperty("success", false);
            json.addProperty("error_code", code);
            json.addProperty("message", getMessage());
            json.add("errors", errors);
            return json;
        }
    }

    /** An answer that is not JSON: a stored file's bytes, an HTML page or a redirect. */
    static final class Reply {
        private final int status;
        private final String text;
        private final File file;
        private final String name;

        private Reply(int status, String text, File file, String name) {
            this.status = status;
            this.text = text;
            this.file = file;
            this.name = name;
        }

        static Reply file(File file, String name) {
            return new Reply(200, null, file, name);
        }

        static Reply html(String html) {
            return new Reply(200, html, null, null);
        }

        static Reply redirect(String location) {
            return new Reply(302, null, null, location);
        }

        void write(HttpExchange exchange) throws IOException {
            if (status == 302) {
                exchange.getResponseHeaders().set("Location", name);
                exchange.sendResponseHeaders(302, -1);
            } else if (text != null) {
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, bytes.length);
                exchange.getResponseBody().write(bytes);
            } else {
                writeFile(exchange);
            }
        }

        // serves "Range: bytes=N-" as the download engine asks when it resumes
        private void writeFile(HttpExchange exchange) throws IOException {
            long length = file.length();
            long from = 0;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.matches("bytes=\\d+-")) {
                from = Math.min(length, Long.parseLong(range.substring(6, range.length() - 1)));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (length - 1) + "/" + length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            exchange.getResponseHeaders().set("Content-Disposition",
                    "attachment; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, length - from == 0 ? -1 : length - from);
            try (InputStream in = new FileInputStream(file)) {
                in.skip(from);
                OutputStream out = exchange.getResponseBody();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
        }
    }
}
