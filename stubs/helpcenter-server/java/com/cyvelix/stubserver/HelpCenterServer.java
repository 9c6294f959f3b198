package com.cyvelix.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the help-center server of the bundled help-center SDK (its real server can't be had).
 * Serves the help-center endpoints com.cyvelix.internet.NewSDKInterface builds, from a data file
 * ({"categories": [{id, title, parent_id?}], "articles": [{id, category_id, title, content}]}):
 * categories, a category's child categories, a category's articles (paged by per_page/page), an article, a search.
 * Answers {"error": 0, "message": "", "data": {...}}; "next_page" is null on the last page.
 * Run: java -cp ... com.cyvelix.stubserver.HelpCenterServer stubs/helpcenter-server/helpcenter.json 8090
 */
public class HelpCenterServer {
    private static final Pattern CHILD_CATEGORIES = Pattern.compile("/sdk/help_center/categories/([^/]+)/categories\\.json");
    private static final Pattern CATEGORY_ARTICLES = Pattern.compile("/sdk/help_center/categories/([^/]+)/articles\\.json");
    private static final Pattern ARTICLE = Pattern.compile("/sdk/help_center/articles/([^/]+)\\.json");

    private final JsonArray categories;
    private final JsonArray articles;
    private final HttpServer server;

    public HelpCenterServer(String dataFile, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
            categories = data.getAsJsonArray("categories");
            articles = data.getAsJsonArray("articles");
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sdk/help_center/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        JsonObject data = new JsonObject();
        Matcher matcher;
        if (path.equals("/sdk/help_center/categories.json")) {
            page(data, "categories", filter(categories, c -> !c.has("parent_id")), query);
        } else if ((matcher = CHILD_CATEGORIES.matcher(path)).matches()) {
            String id = matcher.group(1);
            page(data, "categories", filter(categories, c -> c.has("parent_id") && c.get("parent_id").getAsString().equals(id)), query);
        } else if ((matcher = CATEGORY_ARTICLES.matcher(path)).matches()) {
            String id = matcher.group(1);
            page(data, "articles", filter(articles, a -> a.get("category_id").getAsString().equals(id)), query);
        } else if (path.equals("/sdk/help_center/articles/search.json")) {
            String key = query.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            data.add("articles", filter(articles, a -> (a.get("title").getAsString() + " " + a.get("content").getAsString())
                    .toLowerCase(Locale.ROOT).contains(key)));
        } else if ((matcher = ARTICLE.matcher(path)).matches()) {
            String id = matcher.group(1);
            JsonArray found = filter(articles, a -> a.get("id").getAsString().equals(id));
            if (found.size() == 0) {
                reply(exchange, 404, 404, "No article " + id, null);
                return;
            }
            data.add("article", found.get(0));
        } else {
            reply(exchange, 404, 404, "No endpoint " + path, null);
            return;
        }
        reply(exchange, 200, 0, "", data);
    }

    private static JsonArray filter(JsonArray items, Predicate<JsonObject> predicate) {
        JsonArray result = new JsonArray();
        for (JsonElement item : items) {
            if (predicate.test(item.getAsJsonObject())) {
                result.add(item);
            }
        }
        return result;
    }

    private static void page(JsonObject data, String name, JsonArray items, Map<String, String> query) {
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "20"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray slice = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(page * perPage, items.size()); i++) {
            slice.add(items.get(i));
        }
        data.add(name, slice);
        data.add("next_page", page * perPage < items.size() ? new JsonPrimitive(page + 1) : JsonNull.INSTANCE);
    }

    private static Map<String, String> parseQuery(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(pair.substring(0, equals), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                }
            }
        }
        return query;
    }

    private static void reply(HttpExchange exchange, int status, int error, String message, JsonObject data) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("error", error);
        body.addProperty("message", message);
        if (data != null) {
            body.add("data", data);
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        HelpCenterServer server = new HelpCenterServer(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 8090);
        System.out.println("Help-center stand-in server on http://127.0.0.1:" + server.getPort());
    }
}
