/*
 * Tests run a CybezoServer on port 0 with a temporary data folder and the seed file, and talk to
 * it over plain HTTP through OkHttp, as the app would. Before each test, start signs in as alice
 * and stores the auth token in a field. send attaches that token to every later request and
 * records each response's HTTP code in the shared status field, which tests assert right after a
 * call. Sign-in runs in two steps: a form post whose redirect Location carries JSON login info,
 * then an exchange of its auth_key and client_id for the token. Uploads first call presign to get
 * an upload URL, and downloads expect code 200.
 */
package com.cybezo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The stand-in server over plain HTTP, as the app calls it: sign-in, folders, upload/download, trash, previews. */
public class CybezoServerTest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * Redirects stay off because signIn reads the Location header of the login response itself,
     * and following it would lose that header.
     */
    private final OkHttpClient http = new OkHttpClient.Builder().followRedirects(false).build();
    private CybezoServer server;
    private String token;
    /**
     * status is overwritten by every send, so it only reflects the most recent call; download does
     * not update it.
     */
    private int status;

    @Before
    public void start() throws IOException {
        // Port 0 lets the server pick a free port, so tests read the base address back through
        // getUrl instead of fixing one.
        server = new CybezoServer(0, data.getRoot(), new File("stubs/server/seed.json"));
        token = signIn("alice@example.com", "alice-pass");
    }

    @After
    public void stop() {
        server.stop();
    }

    private String signIn(String login, String password) throws IOException {
        Request page = new Request.Builder().url(server.getUrl() + "/sso/api/mobile_login")
                .post(new FormBody.Builder().add("login", login).add("password", password).build()).build();
        try (Response response = http.newCall(page).execute()) {
            String location = response.header("Location");
            // A rejected login returns no Location, and signIn then gives null, which the first
            // test asserts for a wrong password.
            if (location == null) {
                return null;
            }
            assertTrue(location.startsWith("cybezologin://login?loginInfo="));
            JsonObject info = JsonParser.parseString(URLDecoder.decode(location.substring(30), "UTF-8")).getAsJsonObject();
            // In start this exchange runs while token is still null, so no Auth-Token header is
            // sent with it.
            return call("GET", "/api/v1/auth/openapi_login?api_key=k&auth_key=" + info.get("auth_key").getAsString()
                    + "&client_id=" + info.get("client_id").getAsString(), null).get("auth_token").getAsString();
        }
    }

    private JsonObject call(String method, String path, String json) throws IOException {
        // Paths that already start with "http" are used as they are, which lets tests call the
        // separate upload server URLs returned by presign.
        return send(new Request.Builder().url(path.startsWith("http") ? path : server.getUrl() + path)
                .method(method, json == null ? null : RequestBody.create(JSON, json)));
    }

    private JsonObject send(Request.Builder request) throws IOException {
        if (token != null) {
            request.header("Auth-Token", token);
        }
        try (Response response = http.newCall(request.build()).execute()) {
            status = response.code();
            // Every reply, error replies included, is parsed as a JSON object, so callers can read
            // error_code from failures.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private byte[] download(String url) throws IOException {
        try (Response response = http.newCall(new Request.Builder().url(url).header("Auth-Token", token).build()).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    private JsonObject upload(String url, String name, byte[] bytes) throws IOException {
        return send(new Request.Builder().url(url).post(new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), bytes)).build()));
    }

    /**
     * Every presign asks for resumable upload support, which gives the upload_id, upload_token,
     * checksum and upload_server used by the resumable test.
     */
    private JsonObject presign(long folderId, long size) throws IOException {
        return call("POST", "/api/v1/file/presign_upload",
                "{\"folder_id\":" + folderId + ",\"is_support_resumable_upload\":true,\"file_size\":" + size + "}");
    }

    /**
     * Fails the test unless success is false, then returns the error code for comparison.
     */
    private static String code(JsonObject error) {
        assertFalse(error.get("success").getAsBoolean());
        return error.get("error_code").getAsString();
    }

    @Test
    public void signInGivesATokenForTheAccount() throws IOException {
        JsonObject account = call("GET", "/api/v1/user/account_info", null);
        assertEquals("alice@example.com", account.get("email").getAsString());
        assertEquals("Cybezo Demo Ltd", account.getAsJsonObject("enterprise").get("name").getAsString());
        assertEquals(null, signIn("alice@example.com", "wrong"));

        // Logging out invalidates the same token: the next authenticated call fails with
        // authentication_failed and HTTP 401.
        call("POST", "/sso/api/logout", "");
        assertEquals("authentication_failed", code(call("GET", "/api/v1/user/account_info", null)));
        assertEquals(401, status);
    }

    @Test
    public void foldersAreCreatedListedPagedAndNamedOnce() throws IOException {
        for (String name : new String[]{"Docs", "Photos", "Music"}) {
            assertEquals(name, call("POST", "/api/v1/folder/create", "{\"name\":\"" + name + "\",\"parent_id\":0}").get("name").getAsString());
        }
        // Three folders sorted by name ascending are Docs, Music, Photos; with 2 per page,
        // page_count is 2 and page 2 holds only Photos.
        JsonObject page = call("GET", "/api/v1/folder/file_list/0?page_number=2&page_size=2&sort_by=name&sort_direction=asc", null);
        assertEquals(2, page.get("page_count").getAsInt());
        assertEquals(3, page.get("total_count").getAsInt());
        assertEquals("Photos", page.getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());

        // A second folder with the same name under the same parent is refused with
        // item_name_conflict.
        assertEquals("item_name_conflict", code(call("POST", "/api/v1/folder/create", "{\"name\":\"Docs\",\"parent_id\":0}")));
        assertEquals("resource_not_found", code(call("POST", "/api/v1/folder/update/999", "{\"name\":\"X\"}")));
    }

    @Test
    public void uploadedBytesDownloadAlikeAndTheSameNameAddsAVersion() throws IOException {
        byte[] bytes = "hello cybezo".getBytes(StandardCharsets.UTF_8);
        JsonObject file = upload(presign(0, bytes.length).get("upload_url").getAsString(), "hello.txt", bytes);
        assertTrue(file.has("file_version_key"));
        long id = file.get("id").getAsLong();
        assertArrayEquals(bytes, download(server.getUrl() + "/api/v1/file/download/" + id));

        // Uploading the same name into the same folder keeps the file id and adds a version, so
        // the versions call reports a size of 2.
        JsonObject again = upload(presign(0, 3).get("upload_url").getAsString(), "hello.txt", "new".getBytes(StandardCharsets.UTF_8));
        assertEquals(id, again.get("id").getAsLong());
        assertEquals(2, call("GET", "/api/v1/file/versions/" + id, null).get("size").getAsInt());
    }

    @Test
    public void resumableUploadGoesOnFromTheStartPosition() throws Exception {
        JsonObject pre = presign(0, 20);
        String query = "?upload_id=" + pre.get("upload_id").getAsString() + "&upload_token=" + pre.get("upload_token").getAsString()
                + "&checksum=" + pre.get("checksum").getAsString();
        String uploadServer = pre.get("upload_server").getAsString();
        // A hand-built multipart preamble with boundary B; the first chunk sends only 10 content
        // bytes and no closing boundary.
        String head = "--B\r\nContent-Disposition: form-data; name=\"file\";filename=\"a.bin\"\r\n\r\n";
        send(new Request.Builder().url(uploadServer + "/resumable_upload" + query + "&start_position=0")  // cut short: no closing boundary
                .post(RequestBody.create(MediaType.parse("multipart/form-data;boundary=B"), head + "0123456789")));
        // The server kept those 10 bytes, so it reports 10 as the position to resume from.
        assertEquals(10, call("GET", uploadServer + "/get_start_position" + query, null).get("start_position").getAsLong());

        // The second chunk starts at 10 and ends with the closing boundary, which completes the 20
        // bytes announced in presign.
        send(new Request.Builder().url(uploadServer + "/resumable_upload" + query + "&start_position=10")
                .post(RequestBody.create(MediaType.parse("multipart/form-data;boundary=B"), head + "abcdefghij\r\n--B--\r\n")));
        // Lowercase hex SHA-1 of all 20 bytes, two digits per byte, sent as the sha1 parameter to
        // finish the upload.
        StringBuilder sha1 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest("0123456789abcdefghij".getBytes(StandardCharsets.UTF_8))) {
            sha1.append(String.format("%02x", b));
        }
        JsonObject file = call("POST", uploadServer + "/finish_resumable_upload" + query + "&sha1=" + sha1, "");
        assertArrayEquals("0123456789abcdefghij".getBytes(StandardCharsets.UTF_8),
                download(server.getUrl() + "/api/v1/file/download/" + file.get("id").getAsLong()));
    }

    @Test
    public void moveChecksAndTrashRoundTrip() throws IOException {
        long docs = call("POST", "/api/v1/folder/create", "{\"name\":\"Docs\",\"parent_id\":0}").get("id").getAsLong();
        String move = "{\"item_typed_ids\":[\"folder_" + docs + "\"],\"target_folder_id\":" + docs + ",\"department_id\":0}";
        // Moving a folder into itself is refused in the JSON body, while the HTTP code stays 200.
        assertEquals("action_exception_move_to_itself", code(call("POST", "/api/v1/item/pre_move", move)));
        assertEquals(200, status);

        // Deleting moves the folder to trash: the root listing empties, folder info reports
        // item_is_deleted and the trash lists one item until it is restored.
        call("POST", "/api/v1/item/delete", "{\"items\":[\"folder_" + docs + "\"]}");
        assertEquals(0, call("GET", "/api/v1/folder/file_list/0", null).getAsJsonArray("items").size());
        assertEquals("item_is_deleted", code(call("GET", "/api/v1/folder/info/" + docs, null)));
        assertEquals(1, call("GET", "/api/v1/item/trash_list", null).getAsJsonArray("items").size());
        call("POST", "/api/v1/item/restore_from_trash", "{\"items\":[\"folder_" + docs + "\"]}");
        assertEquals(1, call("GET", "/api/v1/folder/file_list/0", null).getAsJsonArray("items").size());
    }

    @Test
    public void previewIsGeneratedWhilePolledForTheKindsTheFileHas() throws IOException {
        byte[] png = {(byte) 0x89, 'P', 'N', 'G'};
        long id = upload(presign(0, png.length).get("upload_url").getAsString(), "a.png", png).get("id").getAsLong();
        // The first poll for a kind reports generating and the next one reports generated with a
        // download URL that returns the uploaded bytes; kind pdf for this file reports
        // generating_failed.
        assertEquals("generating", call("GET", "/api/v1/file/representation_info/" + id + "?kind=image_1024", null).get("status").getAsString());
        JsonObject ready = call("GET", "/api/v1/file/representation_info/" + id + "?kind=image_1024", null);
        assertEquals("generated", ready.get("status").getAsString());
        assertArrayEquals(png, download(ready.get("download_url").getAsString()));
        assertEquals("generating_failed", call("GET", "/api/v1/file/representation_info/" + id + "?kind=pdf", null).get("status").getAsString());
    }
}
