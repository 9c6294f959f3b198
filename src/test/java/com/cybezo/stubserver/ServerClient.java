/*
 * Calls a CybezoServer's HTTP API as one signed-in user. signIn posts the SSO form, reads the
 * Location header of the redirect it does not follow, and trades the key in it for a token. Later
 * calls go through url() and then send() or download(), which add the Auth-Token header and every
 * entry of headers, and record status. Headers put into the map stay on all later calls of that
 * client until the test removes them.
 */
package com.cybezo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/** One signed-in user of the stand-in server over plain HTTP, as the app calls it; for the server's area tests. */
final class ServerClient {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Redirects are not followed, so signIn can read the Location header of the SSO answer itself.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().followRedirects(false).build();

    final CybezoServer server;
    /**
     * Null only for the anonymous client built during sign-in; send then adds no Auth-Token
     * header.
     */
    final String token;
    final Map<String, String> headers = new HashMap<>();
    /**
     * Response code of the latest send or download.
     */
    int status;

    private ServerClient(CybezoServer server, String token) {
        this.server = server;
        this.token = token;
    }

    /** Signs in through the SSO page and trades the key for a token, as the app does. */
    static ServerClient signIn(CybezoServer server, String login, String password) throws IOException {
        Request page = new Request.Builder().url(server.getUrl() + "/sso/api/mobile_login")
                .post(new FormBody.Builder().add("login", login).add("password", password).build()).build();
        try (Response response = HTTP.newCall(page).execute()) {
            String location = response.header("Location");
            // The Location holds URL-encoded JSON after its first '='; auth_key and client_id are
            // read from that JSON.
            JsonObject info = JsonParser.parseString(URLDecoder.decode(location.substring(location.indexOf('=') + 1), "UTF-8")).getAsJsonObject();
            ServerClient anonymous = new ServerClient(server, null);
            return new ServerClient(server, anonymous.get("/auth/openapi_login?auth_key=" + info.get("auth_key").getAsString()
                    + "&client_id=" + info.get("client_id").getAsString()).get("auth_token").getAsString());
        }
    }

    /** The example seed with changes, written to {@code dir}. */
    static File seed(File dir, java.util.function.Consumer<JsonObject> change) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(new File("stubs/server/seed.json").toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject();
        change.accept(seed);
        File file = new File(dir, "seed.json");
        Files.write(file.toPath(), seed.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    JsonObject get(String path) throws IOException {
        return send(new Request.Builder().url(url(path)));
    }

    JsonObject post(String path, String json) throws IOException {
        return send(new Request.Builder().url(url(path)).post(RequestBody.create(JSON, json)));
    }

    private String url(String path) {
        // "/file/info/7" becomes the server URL plus "/api/v1/file/info/7";
        // "/api/v2/message/get_list" keeps its own version, and absolute URLs pass through
        // unchanged.
        return path.startsWith("http") ? path : server.getUrl() + (path.startsWith("/api/") ? "" : "/api/v1") + path;
    }

    JsonObject send(Request.Builder request) throws IOException {
        if (token != null) {
            request.header("Auth-Token", token);
        }
        // Applied after the token; header() replaces earlier values of the same name, so an
        // Auth-Token map entry would override the token.
        headers.forEach(request::header);
        try (Response response = HTTP.newCall(request.build()).execute()) {
            status = response.code();
            // The body is parsed whatever the status, so error answers also come back as objects
            // for code() to read.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    byte[] download(String path) throws IOException {
        // Unlike send, this sets the token header without a null check and returns the raw body
        // bytes.
        Request.Builder request = new Request.Builder().url(url(path)).header("Auth-Token", token);
        headers.forEach(request::header);
        try (Response response = HTTP.newCall(request.build()).execute()) {
            status = response.code();
            return response.body().bytes();
        }
    }

    /** Uploads through a presign answer: the multipart upload URL with its part {@code file}. */
    JsonObject upload(JsonObject presign, String name, byte[] bytes) throws IOException {
        // The presign's upload_url is used directly, not through url(), and the bytes go as the
        // multipart part named file.
        return send(new Request.Builder().url(presign.get("upload_url").getAsString()).post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", name,
                        RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build()));
    }

    long upload(long folderId, String name, String text) throws IOException {
        // file_size is the UTF-8 byte count: "the plan" gives 8.
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        JsonObject presign = post("/file/presign_upload", "{\"folder_id\":" + folderId + ",\"file_size\":" + bytes.length + "}");
        return upload(presign, name, bytes).get("id").getAsLong();
    }

    long folder(String name) throws IOException {
        return post("/folder/create", "{\"name\":\"" + name + "\",\"parent_id\":0}").get("id").getAsLong();
    }

    /** The most recent bundles of the user's messages of a type, as the message list shows them. */
    List<JsonObject> messages(String type) throws IOException {
        List<JsonObject> bundles = new ArrayList<>();
        get("/api/v2/message/get_list?types=" + type).getAsJsonArray("messages")
                .forEach(m -> bundles.add(m.getAsJsonObject().getAsJsonObject("most_recent_message")));
        return bundles;
    }

    /** The error code of a failed answer. */
    static String code(JsonObject error) {
        // Two error shapes: a nested errors.error string, otherwise a top-level error_code.
        return error.has("errors") ? error.getAsJsonObject("errors").get("error").getAsString() : error.get("error_code").getAsString();
    }
}
