/*
 * Each test starts a fresh CybezoServer over a temporary data folder and the example seed, signs
 * in two clients, and stops the server afterwards. The alice client owns the links and the bob
 * client visits them. The owner creates links through create(). The visitor opens them through
 * share_link/info, then reaches the shared file by sending the link name and verification code as
 * extra headers.
 */
package com.cybezo.stubserver;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static com.cybezo.stubserver.ServerClient.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Share links on the stand-in server: password and expiry, the visitor's access through the link headers, saving. */
public class ShareLinkServerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private CybezoServer server;
    private ServerClient alice;
    private ServerClient bob;

    @Before
    public void start() throws IOException {
        server = new CybezoServer(0, data.getRoot(), new File("stubs/server/seed.json"));
        alice = ServerClient.signIn(server, "alice@example.com", "alice-pass");
        bob = ServerClient.signIn(server, "bob@example.com", "bob-pass");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * The file goes in as the typed id "file_<id>"; settings is inserted as further "key":value
     * pairs inside the same JSON object.
     */
    private JsonObject create(long file, String settings) throws IOException {
        return alice.post("/share_link/create", "{\"item_typed_id\":\"file_" + file + "\",\"description\":\"for you\","
                + "\"current_version\":true," + settings + "}");
    }

    @Test
    public void passwordAndExpiryAreCheckedAndClosingEndsTheLink() throws IOException {
        long file = alice.upload(0, "plan.txt", "the plan");
        // due_time is in epoch seconds, as the next due value shows; 1000 lies long in the past,
        // so the create is rejected.
        assertEquals("action_validation_error", code(create(file, "\"access\":\"public\",\"due_time\":1000")));
        // One hour from now in seconds: current millis / 1000 + 3600.
        long due = System.currentTimeMillis() / 1000 + 3600;
        JsonObject link = create(file, "\"access\":\"public\",\"due_time\":" + due + ",\"password_protected\":true,\"password\":\"pw\"")
                .getAsJsonObject("process").getAsJsonObject("share_link");
        String name = link.get("unique_name").getAsString();

        assertEquals("share_link_password_required", code(bob.post("/share_link/info/" + name, "{}")));
        assertEquals("share_link_invalid_password", code(bob.post("/share_link/info/" + name, "{\"password\":\"nope\"}")));
        JsonObject opened = bob.post("/share_link/info/" + name, "{\"password\":\"pw\"}");
        JsonObject shared = opened.getAsJsonObject("process").getAsJsonObject("share_link");
        assertEquals("plan.txt", shared.getAsJsonObject("item").get("name").getAsString());
        assertTrue(opened.get("can_save").getAsBoolean());

        // The visitor has no access of his own; only the two link headers, which then stay on
        // every later call of that client, let the file info through.
        assertEquals("resource_access_denied", code(bob.get("/file/info/" + file)));
        bob.headers.put("Share-Link-Token", name);
        bob.headers.put("Share-Link-Verification-Code", shared.get("share_link_verification_code").getAsString());
        assertEquals("plan.txt", bob.get("/file/info/" + file).get("name").getAsString());

        // Opening the link counts as one finished actor on the link's process, as seen from the
        // owner's side.
        JsonObject owner = alice.get("/process/get_actor_list?process_id=" + link.get("id").getAsLong());
        assertEquals(1, owner.getAsJsonArray("process_actors_finished").size());
        alice.post("/share_link/update/" + name, "{\"closed\":true}");
        // After closing, the same password and headers no longer work for either the link or the
        // file.
        assertEquals("share_link_not_found_or_deleted", code(bob.post("/share_link/info/" + name, "{\"password\":\"pw\"}")));
        assertEquals("resource_access_denied", code(bob.get("/file/info/" + file)));
    }

    @Test
    public void savingCopiesTheFileUnlessDownloadsAreDisabled() throws IOException {
        long file = alice.upload(0, "photo.txt", "pixels");
        // The invite of user id 2 must show up as exactly one share_link message for bob.
        JsonObject link = create(file, "\"access\":\"collaborators\",\"invited_user_ids\":[2],\"disable_download\":true")
                .getAsJsonObject("process").getAsJsonObject("share_link");
        String name = link.get("unique_name").getAsString();
        assertEquals(1, bob.messages("share_link").size());
        // No password is set, so an empty info request returns the verification code directly.
        String code = bob.post("/share_link/info/" + name, "{}").getAsJsonObject("process").getAsJsonObject("share_link")
                .get("share_link_verification_code").getAsString();
        bob.headers.put("Share-Link-Token", name);
        bob.headers.put("Share-Link-Verification-Code", code);
        String copy = "{\"item_typed_ids\":[\"file_" + file + "\"],\"target_folder_id\":0,\"department_id\":0}";
        // With disable_download on, saving a copy through the link is refused.
        assertEquals("action_permission_denied", code(bob.post("/item/copy", copy)));

        alice.post("/share_link/update/" + name, "{\"disable_download\":false}");
        // Once downloads are allowed, the first files_and_folders entry of the copy answer is the
        // new file.
        long saved = bob.post("/item/copy", copy).getAsJsonArray("files_and_folders").get(0).getAsJsonObject().get("id").getAsLong();
        // Cleared so that the download of the copy uses only bob's own token.
        bob.headers.clear();
        assertFalse(saved == file);
        assertArrayEquals("pixels".getBytes(StandardCharsets.UTF_8), bob.download("/file/download/" + saved));
        // The link reports one download in total after this single save.
        assertEquals(1, alice.get("/process/get_info?id=" + link.get("id").getAsLong()).getAsJsonObject("process")
                .getAsJsonObject("share_link").get("download_count_total").getAsInt());
    }
}
