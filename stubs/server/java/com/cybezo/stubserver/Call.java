// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server (stubs/server): one request, its parameters read alike from the query string, a JSON
 * body, a form body or the fields of a multipart body (the app sends each of these), and its uploaded file parts.
 */
final class Call {
    private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("\\bfilename=\"([^\"]*)\"");

    final CybezoServer server;
    final HttpExchange exchange;
    /** The path segment after the endpoint's path, as in /file/info/{id}; null if none. */
    final String id;
    final JsonObject params = new JsonObject();
    final Map<String, Part> files = new HashMap<>();
    Store.User user;

    /** A file part of a multipart body; {@code complete} is false when the body ended before its closing boundary. */
    static final class Part {
        String filename;
        byte[] data;
        boolean complete;
    }

    Call(CybezoServer server, HttpExchange exchange, String id) throws IOException {
        this.server = server;
        this.exchange = exchange;
        this.id = id;
        parseForm(exchange.getRequestURI().getRawQuery());
        byte[] body = readBody(exchange.getRequestBody());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim());
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            mergeJson(new String(body, StandardCharsets.UTF_8));
        }
    }

    String str(String name) {
        JsonElement value = params.get(name);
        if (value == null || value.isJsonNull()) {
            return null;
        }
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    long num(String name, long fallback) {
        String value = str(name);
        try {
            return value == null || value.isEmpty() ? fallback : Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new CybezoServer.ApiError(400, "action_validation_error", "Not a number: " + name + "=" + value);
        }
    }

    boolean bool(String name) {
        String value = str(name);
        return "true".equals(value) || "1".equals(value);
    }

    /** A list parameter: a JSON array, or a comma-separated value. */
    List<String> list(String name) {
        JsonElement value = params.get(name);
        List<String> result = new ArrayList<>();
        if (value != null && value.isJsonArray()) {
            for (JsonElement element : value.getAsJsonArray()) {
                result.add(element.getAsString());
            }
        } else if (value != null && !value.isJsonNull() && !value.getAsString().isEmpty()) {
            result.addAll(Arrays.asList(value.getAsString().split(",")));
        }
        return result;
    }

    /** The path id as a number, e.g. the 12 of /file/info/12. */
    long pathId() {
        try {
            return Long.parseLong(id);
        } catch (NumberFormatException e) {
            throw new CybezoServer.ApiError(404, "resource_not_found", "No such item: " + id);
        }
    }

    // a body cut short (an upload paused or cancelled by the client) keeps the bytes that came
    private static byte[] readBody(InputStream in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // keep what was read
        }
        return out.toByteArray();
    }

    private void parseForm(String form) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            params.addProperty(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private void mergeJson(String json) {
        JsonElement element = JsonParser.parseString(json);
        if (element.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                params.add(entry.getKey(), entry.getValue());
            }
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] next = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0 && pos + delimiter.length + 2 <= body.length && body[pos + delimiter.length] != '-') {
            int headerStart = pos + delimiter.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            if (headerEnd < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            int end = indexOf(body, next, headerEnd + 4);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, end < 0 ? body.length : end);
            Matcher name = NAME.matcher(headers);
            Matcher filename = FILENAME.matcher(headers);
            if (filename.find()) {
                Part part = new Part();
                part.filename = filename.group(1);
                part.data = data;
                part.complete = end >= 0;
                files.put(name.find() ? name.group(1) : "file", part);
            } else if (name.find()) {
                params.addProperty(name.group(1), new String(data, StandardCharsets.UTF_8));
            } else if (data.length > 0) {
                mergeJson(new String(data, StandardCharsets.UTF_8));
            }
            pos = end < 0 ? -1 : end + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
