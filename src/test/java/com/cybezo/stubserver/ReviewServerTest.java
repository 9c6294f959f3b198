/*
 * Tests drive document reviews on one server through four signed-in ServerClient users. Tasks and
 * visitors refer to them as ids 2, 3 and 4 for bob, carol and dave, and alice starts every review.
 * process fetches a review's process as a given user, recent picks the node the app treats as
 * deciding, and decide submits an action on that node. Each decision advances the review, so the
 * tests rely on calls happening in order.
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

import static com.cybezo.stubserver.ServerClient.code;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Document reviews on the stand-in server: nodes in order, reject and resubmit, visitors, history, closing. */
public class ReviewServerTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    private CybezoServer server;
    private ServerClient alice;
    private ServerClient bob;
    private ServerClient carol;
    private ServerClient dave;

    @Before
    public void start() throws IOException {
        server = new CybezoServer(0, data.getRoot(), new File("stubs/server/seed.json"));
        alice = ServerClient.signIn(server, "alice@example.com", "alice-pass");
        bob = ServerClient.signIn(server, "bob@example.com", "bob-pass");
        carol = ServerClient.signIn(server, "carol@example.com", "carol-pass");
        dave = ServerClient.signIn(server, "dave@example.com", "dave-pass");
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Returns only the process object from get_info, seen as the given user.
     */
    private JsonObject process(ServerClient who, long review) throws IOException {
        return who.get("/process/get_info?review_id=" + review).getAsJsonObject("process");
    }

    /** The node that decides, as the app finds it: the first reached and open one, else the last reached one. */
    private static JsonObject recent(JsonObject process) {
        JsonObject last = null;
        // Nodes without review_users count as not yet reached and are skipped; with no reached
        // node the method returns null.
        for (com.google.gson.JsonElement e : process.getAsJsonObject("review").getAsJsonArray("process_definition_history")) {
            JsonObject node = e.getAsJsonObject();
            if (node.has("review_users") && !node.get("is_complete").getAsBoolean()) {
                return node;
            }
            last = node.has("review_users") ? node : last;
        }
        return last;
    }

    private void decide(ServerClient who, long review, int action, String comment) throws IOException {
        // The submit body's review_id is the deciding node's id, not the review's id; the flow
        // below treats action 1 as passing and 2 as rejecting.
        long node = recent(process(who, review)).get("id").getAsLong();
        who.post("/review/submit", "{\"review_id\":" + node + ",\"action\":" + action + ",\"comment\":\"" + comment + "\"}");
    }

    @Test
    public void aTwoNodeReviewIsRejectedResubmittedAndPassed() throws IOException {
        long file = alice.upload(0, "draft.txt", "first draft");
        JsonObject started = alice.post("/review/start", "{\"name\":\"Draft\",\"item_versions\":[{\"source_item_id\":" + file
                + ",\"version\":1}],\"tasks\":[{\"type\":2,\"users\":[{\"id\":2}]},{\"type\":2,\"users\":[{\"id\":3}]}],\"visitor_ids\":[4]}");
        long review = started.getAsJsonObject("process").getAsJsonObject("review").get("id").getAsLong();
        // Carol submitting before her node is reached is refused.
        assertEquals("action_permission_denied", code(carol.post("/review/submit", "{\"review_id\":" + review + ",\"action\":1}")));

        decide(bob, review, 1, "");
        // Once bob passes, the deciding node's first reviewer is user 3, carol.
        assertEquals(3, recent(process(alice, review)).getAsJsonArray("review_users").get(0).getAsJsonObject()
                .getAsJsonObject("user").get("id").getAsInt());
        decide(carol, review, 2, "needs numbers");
        assertEquals(2, recent(process(alice, review)).get("action").getAsInt());
        assertEquals("needs numbers", alice.get("/review/comment_list/" + review).getAsJsonArray("review_comments")
                .get(0).getAsJsonObject().get("content").getAsString());

        // Uploading draft.txt again adds version 2, which alice resubmits on the rejected node.
        alice.upload(0, "draft.txt", "second draft");
        alice.post("/review/submit", "{\"review_id\":" + recent(process(alice, review)).get("id").getAsLong() + ",\"action\":1,"
                + "\"item_versions\":[{\"source_item_id\":" + file + ",\"version\":2}]}");
        decide(bob, review, 1, "");
        decide(carol, review, 1, "");
        JsonObject done = recent(process(alice, review));
        assertEquals(1, done.get("action").getAsInt());
        assertTrue(done.get("is_complete").getAsBoolean());

        // The visitor can read the process but cannot submit.
        assertEquals("Draft", process(dave, review).get("name").getAsString());
        assertEquals("action_permission_denied", code(dave.post("/review/submit", "{\"review_id\":" + review + ",\"action\":1}")));
        long reviewItem = alice.get("/review/get_item_list?review_id=" + review + "&no_pagination=true").getAsJsonArray("items")
                .get(0).getAsJsonObject().get("review_item_id").getAsLong();
        // Both rounds of the review item are archived, with version 2 listed first.
        JsonArray rounds = alice.get("/review/get_item_archived?review_id=" + review + "&review_item_id=" + reviewItem).getAsJsonArray("items");
        assertEquals(2, rounds.size());
        assertEquals(2, rounds.get(0).getAsJsonObject().get("version").getAsInt());

        // After closing, submissions are refused, and dave's latest review message has source 8.
        alice.post("/review/close", "{\"review_id\":" + review + "}");
        assertTrue(process(alice, review).get("is_closed").getAsBoolean());
        assertEquals("action_permission_denied", code(bob.post("/review/submit", "{\"review_id\":" + review + ",\"action\":1}")));
        assertEquals(8, dave.messages("review").get(0).get("source").getAsInt());
    }

    @Test
    public void theFirstVersionsEditAndCompleteAReview() throws IOException {
        long file = alice.upload(0, "memo.txt", "memo");
        // Item versions keyed by id, and a first task given by definition_sort instead of type,
        // are accepted as well.
        long review = alice.post("/review/start", "{\"item_versions\":[{\"id\":" + file + ",\"version\":1}],"
                + "\"tasks\":[{\"definition_sort\":1,\"users\":[{\"id\":1}]},{\"type\":2,\"users\":[{\"id\":2}]}]}")
                .getAsJsonObject("process").getAsJsonObject("review").get("id").getAsLong();
        // Adding reviewer 3 sends carol an invitation message without a source field; the edit
        // reports two reviewers.
        JsonObject edited = alice.post("/review/edit/" + review, "{\"name\":\"Memo\",\"added_reviewers\":[3],\"due_date\":\"2999-01-31\"}");
        assertEquals(2, edited.getAsJsonArray("reviewers").size());
        assertFalse(carol.messages("review").get(0).has("source")); // the first versions' invitation
        assertTrue(carol.messages("review").get(0).get("is_review_invitation").getAsBoolean());
        // Removing both reviewers 2 and 3 is rejected with action_validation_error.
        assertEquals("action_validation_error", code(alice.post("/review/edit/" + review, "{\"deleted_reviewers\":[2,3]}")));
        // due_time is compared with System.currentTimeMillis() / 1000, so it is read as seconds.
        assertTrue(carol.get("/review/info/" + review).get("due_time").getAsLong() > System.currentTimeMillis() / 1000);

        // Completing the review as alice marks it complete for other users too.
        alice.post("/review/complete/" + review, "");
        assertTrue(bob.get("/review/info/" + review).get("is_complete").getAsBoolean());
    }
}
