/*
 * Drives the collaboration and comment endpoints of the local test server as two signed-in users,
 * with a fresh server built from the shared seed in a temporary folder for each test. Invites are
 * accepted using ids from the invitee's collab messages or from server.store, and tokens are read
 * straight from server.store. Outcomes are checked by the error code that ServerClient.code pulls
 * from an answer, or by fields of the JSON answers.
 */
package com.cybezo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import static com.cybezo.stubserver.ServerClient.code;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Collaboration and comments on the stand-in server: invite, accept, roles, links, captcha, mentions, voice. */
public class CollabServerTest {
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
     * The accepted collaborators are read as alice sees them. The tests take the collab_id and
     * role of bob's membership from here.
     */
    private JsonArray bobsCollabs(long folder) throws IOException {
        return alice.get("/api/v2/folder/get_collab_info_on_item/" + folder).getAsJsonArray("accepted_collabs");
    }

    @Test
    public void anInviteeAcceptsAndTheRoleDecidesWhatTheySee() throws IOException {
        long team = alice.folder("Team");
        // invited_users has the form "<user id>:<role>", here user 2 as editor. Until bob accepts,
        // his listing of the folder is denied.
        alice.post("/collab/invite", "{\"folder_id\":" + team + ",\"invited_users\":\"2:editor\",\"invitation_message\":\"join\"}");
        assertEquals("resource_access_denied", code(bob.get("/folder/file_list/" + team)));
        // bob accepts with the collab_id from the first collab message he received.
        bob.get("/collab/accept/" + bob.messages("collab").get(0).get("collab_id").getAsLong());
        assertTrue(bob.get("/folder/file_list/" + team).has("items"));
        assertEquals("Team", bob.get("/folder/file_list_for_collabs").getAsJsonArray("items").get(0).getAsJsonObject().get("name").getAsString());
        JsonObject collaber = bobsCollabs(team).get(0).getAsJsonObject();
        assertEquals("editor", collaber.get("final_role").getAsString());

        // Lowering the role to viewer takes item_delete out of bob's permissions but keeps
        // item_preview.
        alice.post("/collab/edit", "{\"item_id\":" + team + ",\"edit_collabs_roles\":[{\"collab_id\":"
                + collaber.get("collab_id").getAsLong() + ",\"role\":\"viewer\"}]}");
        JsonArray permissions = bob.get("/folder/info/" + team).getAsJsonArray("permissions");
        assertFalse(permissions.contains(new JsonPrimitive("item_delete")));
        assertTrue(permissions.contains(new JsonPrimitive("item_preview")));

        // Once the collab is deleted, bob is denied even the collab info for the folder.
        alice.post("/collab/delete", "{\"collab_ids\":[" + collaber.get("collab_id").getAsLong() + "]}");
        assertEquals("collab_operation_denied", code(bob.get("/api/v2/folder/get_collab_info_on_item/" + team)));
    }

    @Test
    public void linksLetColleaguesJoinAndExternalInvitesAskForACaptcha() throws IOException {
        long team = alice.folder("Team");
        String[] contacts = {"ann@partner.com", "(+86)13912345678", "cid@partner.com"};
        // Three external invites to one folder succeed. The fourth gets action_validation_error,
        // after which the captcha status for that folder reports need_captcha.
        for (String contact : contacts) {
            alice.post("/collab/invite_external_user", "{\"folder_id\":" + team + ",\"invited_users\":\"" + contact + ":viewer\"}");
        }
        JsonObject fourth = alice.post("/collab/invite_external_user", "{\"folder_id\":" + team + ",\"invited_users\":\"eve@partner.com:viewer\"}");
        assertEquals("action_validation_error", code(fourth));
        assertTrue(alice.get("/captcha/get_pic_captcha_status?captcha_type=invite_external_collab_captcha&data=" + team).get("need_captcha").getAsBoolean());

        // The invite token is not in any answer here, so it is taken from the server's store, from
        // the collab whose contact is the first address.
        String token = server.store.collabs.values().stream().filter(c -> "ann@partner.com".equals(c.contact)).findFirst().get().token;
        // Viewing with the token leaves accepted at 0. Only join_external_collab sets it to 1,
        // after which bob can read the folder's info.
        assertEquals(0, bob.get("/collab/external_collab?token=" + token).get("accepted").getAsInt());
        assertEquals(1, bob.get("/collab/join_external_collab?token=" + token).get("accepted").getAsInt());
        assertEquals("Team", bob.get("/folder/info/" + team).get("name").getAsString());

        long other = alice.folder("Other");
        alice.post("/collab/invite_external_user", "{\"folder_id\":" + other + ",\"invited_users\":\"dan@partner.com:viewer\"}");
        // After an external invite to Other, server.store.collabLinks holds a token under that
        // folder id. Joining with it answers the item and accepted 1.
        JsonObject joined = bob.get("/collab/join_public_link?token=" + server.store.collabLinks.get(other));
        assertEquals("Other", joined.getAsJsonObject("item").get("name").getAsString());
        assertEquals(1, joined.get("accepted").getAsInt());
    }

    @Test
    public void commentsMentionColleaguesWhoSeeTheFileAndKeepVoices() throws IOException {
        long file = alice.upload(0, "notes.txt", "notes");
        // A mention is written as @[<user id>:<name>]. bob cannot see notes.txt, so he is counted
        // in filtered_out_message_receivers and gets no comment message.
        JsonObject comment = alice.post("/comment/create", "{\"item_id\":" + file + ",\"item_type\":\"file\","
                + "\"content\":\"look @[2:Bob Sales] \",\"is_voice\":0}");
        assertEquals(1, comment.getAsJsonArray("filtered_out_message_receivers").size());
        assertEquals(0, bob.messages("comment").size());

        long team = alice.folder("Team");
        alice.post("/collab/invite", "{\"folder_id\":" + team + ",\"invited_users\":\"2:editor\"}");
        // The first key in server.store.collabs is taken as the invite to accept, so this test
        // relies on the Team invite being the first collab in the store.
        bob.get("/collab/accept/" + server.store.collabs.keySet().iterator().next());
        long shared = alice.upload(team, "shared.txt", "shared");
        // Once bob collaborates on Team, a mention on a file inside it reaches him as one comment
        // message.
        long onShared = alice.post("/comment/create", "{\"item_id\":" + shared + ",\"content\":\"see @[2:Bob Sales]\",\"is_voice\":0}")
                .get("id").getAsLong();
        assertEquals(1, bob.messages("comment").size());

        byte[] voice = "OggS-voice".getBytes(StandardCharsets.UTF_8);
        // A voice comment is sent as a multipart form rather than JSON: empty content, is_voice 1,
        // a voice_length, and the bytes as voice_data.
        JsonObject spoken = bob.send(new Request.Builder().url(server.getUrl() + "/api/v1/comment/create").post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("item_id", String.valueOf(shared)).addFormDataPart("item_type", "file")
                .addFormDataPart("content", "").addFormDataPart("is_voice", "1").addFormDataPart("voice_length", "2")
                .addFormDataPart("voice_data", "v.spx", RequestBody.create(MediaType.parse("application/octet-stream"), voice)).build()));
        // Downloading with voice_format=ogg returns the bytes as uploaded, and the shared file now
        // counts 2 comments.
        assertArrayEquals(voice, alice.download("/comment/voice_download/" + spoken.get("id").getAsLong() + "?voice_format=ogg"));
        assertEquals(2, alice.get("/file/comments/" + shared + "?no_pagination=true").get("comment_count").getAsInt());

        // bob, an editor on Team, is refused when he deletes alice's comment. alice's own delete
        // succeeds, leaving a count of 1.
        assertEquals("action_permission_denied", code(bob.post("/comment/delete/" + onShared, "")));
        alice.post("/comment/delete/" + onShared, "");
        assertEquals(1, alice.get("/file/comments/" + shared).get("comment_count").getAsInt());
    }
}
