/*
 * Exercises the approval flow of the local test server over HTTP through ServerClient. start seeds
 * an enterprise with is_behavior_review_enabled set to true, signs in two users, and has bob
 * upload a file into folder 0 and create an Archive folder as the move target. Each test sees
 * bob's direct move refused and opens a review with behavior_start. It then lets alice answer, and
 * checks whether bob can carry out the move by the review id.
 */
package com.cybezo.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.IOException;

import static com.cybezo.stubserver.ServerClient.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Approvals on the stand-in server, in an enterprise that reviews moves, copies, shares and downloads. */
public class ApprovalServerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private CybezoServer server;
    private ServerClient alice;
    private ServerClient bob;
    private long file;
    private long target;

    @Before
    public void start() throws IOException {
        // ServerClient.seed writes a copy of the seed with the enterprise flag added. The server's
        // own data goes into a separate new folder.
        server = new CybezoServer(0, data.newFolder(), ServerClient.seed(data.getRoot(),
                seed -> seed.getAsJsonObject("enterprise").add("is_behavior_review_enabled", new JsonPrimitive(true))));
        alice = ServerClient.signIn(server, "alice@example.com", "alice-pass");
        bob = ServerClient.signIn(server, "bob@example.com", "bob-pass");
        file = bob.upload(0, "budget.txt", "numbers");
        target = bob.folder("Archive");
    }

    @After
    public void stop() {
        server.stop();
    }

    private String move() {
        // One body is shared by the pre-check, the direct move and the review request, so all
        // three name the same file (as file_<id>) and the same target.
        return "{\"item_typed_ids\":[\"file_" + file + "\"],\"target_folder_id\":" + target + ",\"department_id\":0}";
    }

    /** Bob asks to move the file; answers the approval's review id. */
    private long askToMove() throws IOException {
        // With review enabled, both the pre-check and the move answer item_is_encrypted, and the
        // file is not moved.
        assertEquals("item_is_encrypted", code(bob.post("/item/pre_move", move())));
        assertEquals("item_is_encrypted", code(bob.post("/item/move", move())));
        // The move body is sent again as behavior_params with behavior_type 1. The returned
        // review_id is what alice later answers.
        return bob.post("/review/behavior_start", "{\"behavior_type\":1,\"behavior_params\":" + move() + "}").get("review_id").getAsLong();
    }

    @Test
    public void aPassedMoveIsCarriedOutOnceByItsOwner() throws IOException {
        long review = askToMove();
        assertEquals(1, alice.messages("behavior_review").size());
        JsonObject process = alice.get("/process/get_info?review_id=" + review).getAsJsonObject("process");
        assertEquals(1, process.getAsJsonObject("review").get("behavior_type").getAsInt());
        // Before alice answers, a move by the review id is refused.
        assertEquals("action_permission_denied", code(bob.post("/item/move", "{\"behavior_review_id\":" + review + "}")));

        // After action 1, the move by review id works and the file's parent becomes the target.
        // The review is then marked executed, and a second attempt is refused, so a passed review
        // moves the file only once.
        alice.post("/review/submit", "{\"review_id\":" + review + ",\"action\":1}");
        bob.post("/item/move", "{\"behavior_review_id\":" + review + "}");
        assertEquals(target, bob.get("/file/info/" + file).get("parent_folder_id").getAsLong());
        assertTrue(bob.get("/process/get_info?review_id=" + review).getAsJsonObject("process").getAsJsonObject("review")
                .get("is_behavior_executed").getAsBoolean());
        assertEquals("action_permission_denied", code(bob.post("/item/move", "{\"behavior_review_id\":" + review + "}")));
    }

    @Test
    public void aRejectedMoveLeavesTheFileAndTheCommentsAreListed() throws IOException {
        long review = askToMove();
        alice.post("/review_comment/create", "{\"review_id\":" + review + ",\"content\":\"why @[2:Bob Sales]?\",\"is_voice\":0}");
        assertEquals("why @[2:Bob Sales]?", bob.get("/review/comment_list/" + review).getAsJsonArray("review_comments")
                .get(0).getAsJsonObject().get("content").getAsString());
        assertEquals(5, bob.messages("behavior_review").get(0).get("source").getAsInt());

        alice.post("/review/submit", "{\"review_id\":" + review + ",\"action\":2,\"comment\":\"no\"}");
        // Entry 1 of process_definition_history holds alice's answer, whose action is the 2 sent
        // with submit.
        JsonObject approvers = bob.get("/process/get_info?review_id=" + review).getAsJsonObject("process").getAsJsonObject("review")
                .getAsJsonArray("process_definition_history").get(1).getAsJsonObject();
        assertEquals(2, approvers.get("action").getAsInt());
        assertEquals("action_permission_denied", code(bob.post("/item/move", "{\"behavior_review_id\":" + review + "}")));
        // The file stays in folder 0, where it was uploaded.
        assertEquals(0, bob.get("/file/info/" + file).get("parent_folder_id").getAsLong());
    }
}
