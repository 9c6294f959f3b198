/*
 * Tests file collections on the local test server with three signed-in users. alice creates a
 * collection that sends submissions to her Inbox folder, inviting one user by id and two groups.
 * The others submit through a presigned upload, and alice changes the deadline and finally closes
 * the collection. Results are checked as items in the folder, in the actor lists, and in the error
 * code a late submit gets.
 */
package com.cybezo.stubserver;

import com.google.gson.JsonArray;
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
import static org.junit.Assert.assertEquals;

/** File collections on the stand-in server: invited users and groups' members submit, a closed one refuses more. */
public class CollectionServerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private CybezoServer server;
    private ServerClient alice;
    private ServerClient bob;
    private ServerClient carol;

    @Before
    public void start() throws IOException {
        server = new CybezoServer(0, data.getRoot(), new File("stubs/server/seed.json"));
        alice = ServerClient.signIn(server, "alice@example.com", "alice-pass");
        bob = ServerClient.signIn(server, "bob@example.com", "bob-pass");
        carol = ServerClient.signIn(server, "carol@example.com", "carol-pass");
    }

    @After
    public void stop() {
        server.stop();
    }

    /** Uploads into the collection and submits; answers the submission answer. */
    private JsonObject submit(ServerClient who, long collection, String name, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        JsonObject presign = who.post("/file/presign_upload", "{\"from_process_id\":" + collection + ",\"file_size\":" + bytes.length + "}");
        if (!presign.get("success").getAsBoolean()) {
            return presign;
        }
        long file = who.upload(presign, name, bytes).get("id").getAsLong();
        return who.post("/process/collection_submit", "{\"id\":" + collection + ",\"file_ids\":[" + file + "],\"is_copy\":false}");
    }

    @Test
    public void submissionsLandInTheFolderUntilTheCollectionIsClosed() throws IOException {
        long inbox = alice.folder("Inbox");
        // typed_id "folder_<id>" names the Inbox as the place submissions land. invited_user_ids
        // and group_ids decide who is counted as an actor.
        long collection = alice.post("/process/add", "{\"name\":\"Reports\",\"description\":\"\",\"expired\":0,\"is_anonymous\":false,"
                + "\"type\":1,\"typed_id\":\"folder_" + inbox + "\",\"invited_user_ids\":[2],\"group_ids\":[20,13]}").getAsJsonObject("process").get("id").getAsLong();
        submit(bob, collection, "report.txt", "bob's");
        JsonArray files = alice.get("/folder/file_list/" + inbox).getAsJsonArray("items");
        assertEquals("report.txt", files.get(0).getAsJsonObject().get("name").getAsString());

        JsonObject actors = alice.get("/process/get_actor_list?process_id=" + collection);
        // After bob's single submission, 1 actor is finished and 2 are not.
        assertEquals(1, actors.getAsJsonArray("process_actors_finished").size());
        assertEquals(2, actors.getAsJsonArray("process_actors_unfinished").size()); // carol (Project Apollo), dave (Mobile)
        JsonObject mine = bob.get("/process/get_actor_item_list?process_id=" + collection).getAsJsonArray("process_actors").get(0).getAsJsonObject();
        assertEquals("report.txt", mine.getAsJsonArray("process_items").get(0).getAsJsonObject().getAsJsonObject("item").get("name").getAsString());

        // The deadline is one day ahead in seconds: now / 1000 + 86400. It is read back unchanged.
        long deadline = System.currentTimeMillis() / 1000 + 86400;
        alice.post("/process/update", "{\"id\":" + collection + ",\"name\":\"Reports\",\"expired\":" + deadline + "}");
        assertEquals(deadline, alice.get("/process/get_info?id=" + collection).getAsJsonObject("process").get("expired").getAsLong());
        // carol is not in invited_user_ids but can still submit. Her file with the same name
        // becomes a second item, making 2.
        submit(carol, collection, "report.txt", "carol's");
        assertEquals(2, alice.get("/folder/file_list/" + inbox).getAsJsonArray("items").size());

        // After closed is set to true, carol's next submit gets process_is_stopped from the
        // presign or the submit answer.
        alice.post("/process/update", "{\"id\":" + collection + ",\"closed\":true}");
        assertEquals("process_is_stopped", code(submit(carol, collection, "late.txt", "too late")));
    }
}
