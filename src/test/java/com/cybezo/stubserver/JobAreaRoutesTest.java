/*
 * Tests call the server's people, admin, message, search, bookmark, recent item and settings
 * routes over HTTP with JSON bodies. Instead of signing in, start writes the tokens "alice", "bob"
 * and "dave" straight into server.store.tokens for user ids 1, 2 and 4. The token field picks the
 * caller, and a test switches users by assigning it. Some tests also change server.store directly,
 * adding messages or enterprise properties, and then check the effect through HTTP. The helpers
 * share call for every JSON request, code for expected failures, names for comparing lists and
 * uploadFile for making files to mark as used.
 */
package com.cybezo.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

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

/** The stand-in server's job areas over plain HTTP: contacts, admin, invite link, messages, bookmarks, search, settings. */
public class JobAreaRoutesTest {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    @Rule
    public TemporaryFolder data = new TemporaryFolder();
    /**
     * The default client is used here because no sign-in redirect has to be read.
     */
    private final OkHttpClient http = new OkHttpClient();
    private CybezoServer server;
    /**
     * The initial value makes alice the caller; JUnit builds a new instance per test, so
     * reassignments in one test do not leak into the next.
     */
    private String token = "alice";

    @Before
    public void start() throws IOException {
        server = new CybezoServer(0, data.getRoot(), new File("stubs/server/seed.json"));
        // Tokens are inserted straight into the store's map rather than earned through sign-in;
        // the assertions below treat user 2 as Bob Sales and user 4 as Dave Mobile.
        server.store.tokens.put("alice", 1L);
        server.store.tokens.put("bob", 2L);
        server.store.tokens.put("dave", 4L);
    }

    @After
    public void stop() {
        server.stop();
    }

    private JsonObject call(String method, String path, String json) throws IOException {
        // The Auth-Token header is set on every request, and unlike CybezoServerTest no HTTP
        // status is recorded, so tests check only the JSON.
        Request.Builder request = new Request.Builder().url(path.startsWith("http") ? path : server.getUrl() + path)
                .method(method, json == null ? null : RequestBody.create(JSON, json)).header("Auth-Token", token);
        try (Response response = http.newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    private static String code(JsonObject error) {
        assertFalse(error.get("success").getAsBoolean());
        return error.get("error_code").getAsString();
    }

    /**
     * Joins the name fields of a JSON array with commas and no spaces, so a whole list is compared
     * as one string; an empty array gives an empty string.
     */
    private static String names(JsonArray list) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            sb.append(i > 0 ? "," : "").append(list.get(i).getAsJsonObject().get("name").getAsString());
        }
        return sb.toString();
    }

    /**
     * Presigns 3 bytes in the root folder and posts "abc" under the given name, returning the new
     * file id.
     */
    private long uploadFile(String name) throws IOException {
        String url = call("POST", "/api/v1/file/presign_upload", "{\"folder_id\":0,\"file_size\":3}").get("upload_url").getAsString();
        RequestBody file = RequestBody.create(MediaType.parse("application/octet-stream"), "abc".getBytes(StandardCharsets.UTF_8));
        // The upload request carries no Auth-Token header and relies only on the URL returned by
        // presign.
        try (Response response = http.newCall(new Request.Builder().url(url).post(new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("file", name, file).build()).build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("id").getAsLong();
        }
    }

    @Test
    public void contactsFollowTheirSwitchesAndDepartmentsTheirTree() throws IOException {
        // The query ends with "exclude_inactive=" so each call appends its own value and any
        // further parameters.
        String query = "/api/v1/user/contacts?include_users=true&include_departments=false&include_groups=true&exclude_inactive=";
        // With inactive users and the caller excluded, three contacts remain; with
        // exclude_inactive=false and exclude_self left out, contacts_count rises to 5.
        assertEquals("Bob Sales,Carol Engineer,Dave Mobile", names(call("GET", query + "true&exclude_self=true", null).getAsJsonArray("contacts")));
        JsonObject all = call("GET", query + "false", null);
        assertEquals(5, all.get("contacts_count").getAsInt());
        assertEquals("Project Apollo,Lunch Club", names(all.getAsJsonArray("groups")));
        // The search string "CAR" finds Carol Engineer, so matching ignores case.
        assertEquals("Carol Engineer", names(call("GET", query + "true&search_string=CAR", null).getAsJsonArray("contacts")));

        // With direct true, department 12 lists only Carol Engineer; with direct false, the list
        // grows to include Dave Mobile as well.
        assertEquals("Carol Engineer", names(call("POST", "/api/v1/department/user_list", "{\"department_id\":12,\"direct\":true}").getAsJsonArray("users")));
        assertEquals("Carol Engineer,Dave Mobile", names(call("POST", "/api/v1/department/user_list", "{\"department_id\":12,\"direct\":false}").getAsJsonArray("users")));
        JsonObject tree = call("GET", "/api/v1/department/find_user_in_departments_tree", null).getAsJsonObject("departments");
        assertEquals("Sales,Engineering", names(tree.getAsJsonArray("children")));
        // A department's path joins names from the enterprise root with ">", here three levels
        // down to Mobile.
        assertEquals("Cybezo Demo Ltd>Engineering>Mobile", tree.getAsJsonArray("children").get(1).getAsJsonObject()
                .getAsJsonArray("children").get(0).getAsJsonObject().get("path").getAsString());
        assertEquals("department_not_found", code(call("POST", "/api/v1/department/info", "{\"department_id\":99}")));

        // Bookmarking user 2 lists Bob Sales among bookmarked users and sets
        // is_frequently_used_user in that user's detail.
        call("POST", "/api/v1/bookmark_user/add", "{\"user_id\":2}");
        assertEquals("Bob Sales", names(call("GET", "/api/v1/bookmark_user/get_list", null).getAsJsonArray("users")));
        assertTrue(call("POST", "/api/v1/user/detail", "{\"user_id\":2}").getAsJsonObject("user").get("is_frequently_used_user").getAsBoolean());
        // The group's user list is filtered by the search string, and each member reports whether
        // they are a group admin.
        JsonArray members = call("POST", "/api/v1/group/user_list", "{\"group_id\":21,\"search_string\":\"dave\"}").getAsJsonArray("users");
        assertEquals("Dave Mobile", names(members));
        assertTrue(members.get(0).getAsJsonObject().get("is_group_admin").getAsBoolean());
    }

    @Test
    public void adminDeletesColleaguesAndManagesTheInviteLink() throws IOException {
        // No invite link exists at first.
        assertEquals("invite_link_not_exist", code(call("GET", "/api/v1/enterprise/get_invite_link", null)));
        JsonObject link = call("POST", "/api/v1/user/invite", "{\"expire_time\":3600}").getAsJsonObject("invite_link");
        // The link's due_time must fall within 5 of Store.now() plus the 3600 requested, which
        // allows for time passing between the call and the check.
        assertTrue(Math.abs(link.get("due_time").getAsLong() - Store.now() - 3600) < 5);
        // Fetching the link again returns the same unique_name, and disinvite removes it.
        assertEquals(link.get("unique_name"), call("GET", "/api/v1/enterprise/get_invite_link", null).getAsJsonObject("invite_link").get("unique_name"));
        call("POST", "/api/v1/user/disinvite", "");
        assertEquals("invite_link_not_exist", code(call("GET", "/api/v1/enterprise/get_invite_link", null)));

        // User 2 is marked as not deletable, and deleting them fails with
        // cannot_delete_department_director.
        assertFalse(call("POST", "/api/v1/user/detail", "{\"user_id\":2}").getAsJsonObject("user").get("delete_allowed").getAsBoolean());
        assertEquals("cannot_delete_department_director", code(call("POST", "/api/v1/user/delete", "{\"users\":[2]}")));
        // After user 4 is deleted, a second delete reports user_already_deleted, a contact search
        // no longer finds them and their token stops authenticating.
        call("POST", "/api/v1/user/delete", "{\"users\":[4]}");
        assertEquals("user_already_deleted", code(call("POST", "/api/v1/user/delete", "{\"users\":[4]}")));
        assertEquals(0, call("GET", "/api/v1/user/contacts?include_users=true&search_string=dave", null).get("contacts_count").getAsInt());
        token = "dave";
        assertEquals("authentication_failed", code(call("GET", "/api/v1/user/account_info", null)));
        token = "bob";
        // Switching to bob: inviting is refused for this non-admin, while editing his own name
        // still works.
        assertEquals("action_permission_denied", code(call("POST", "/api/v1/user/invite", "{\"expire_time\":3600}")));
        call("POST", "/api/v1/user/edit", "{\"name\":\"Robert\"}");
        assertEquals("Robert", call("GET", "/api/v1/user/account_info", null).get("name").getAsString());
    }

    @Test
    public void messagesPageByTypeAndTheUnreadCountGoesDownWhenRead() throws IOException {
        // Four messages for user 1 are written straight into the store: three comments, two of
        // them on file_7, and one collab on folder_9.
        Store store = server.store;
        JsonObject comment = JsonParser.parseString("{\"item_name\":\"plan.txt\",\"content\":\"see the budget\",\"user_full_name\":\"Bob Sales\"}").getAsJsonObject();
        long first = store.addMessage(1, "comment", "file_7", comment).id;
        store.addMessage(1, "comment", "file_7", comment);
        store.addMessage(1, "comment", "file_8", comment);
        store.addMessage(1, "collab", "folder_9", JsonParser.parseString("{\"item_name\":\"Team\",\"collab_id\":3}").getAsJsonObject());
        assertEquals(4, call("GET", "/api/v1/user/account_info", null).get("unread_message_count").getAsInt());

        // With two per page over types comment and collab, page_count is 2, and on page 2 the
        // entry with id first reports unread_count 2, matching the two file_7 comments.
        JsonObject page = call("GET", "/api/v2/message/get_list?messages_per_page=2&page_number=2&types=comment,collab", null);
        assertEquals(2, page.get("page_count").getAsInt());
        assertEquals(first, page.getAsJsonArray("messages").get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(2, page.getAsJsonArray("messages").get(0).getAsJsonObject().get("unread_count").getAsInt());
        assertEquals(1, call("GET", "/api/v2/message/get_list?types=collab", null).getAsJsonArray("messages").size());

        // Marking that one entry read lowers the unread count from 4 to 2, so both file_7 comments
        // are cleared together.
        call("POST", "/api/v1/message/mark_read", "{\"messages\":[" + first + "]}");
        assertEquals(2, call("GET", "/api/v1/user/account_info", null).get("unread_message_count").getAsInt());
        // The two file_7 comments appear as child messages of first; deleting one leaves a total
        // of 1.
        JsonObject children = call("GET", "/api/v1/message/child_messages_list?message_id=" + first, null);
        assertEquals(2, children.get("total_message_count").getAsInt());
        long child = children.getAsJsonArray("child_messages").get(0).getAsJsonObject().get("id").getAsLong();
        call("POST", "/api/v1/message/child_messages_delete", "{\"child_message_ids\":[" + child + "],\"type\":\"comment\"}");
        assertEquals(1, call("GET", "/api/v1/message/child_messages_list?message_id=" + first, null).get("total_message_count").getAsInt());
        // mark_all_read brings the unread count to 0, and after first is deleted its child list
        // answers resource_not_found.
        call("POST", "/api/v1/message/mark_read", "{\"mark_all_read\":true}");
        assertEquals(0, call("GET", "/api/v1/user/account_info", null).get("unread_message_count").getAsInt());
        call("POST", "/api/v1/message/delete", "{\"messages\":[" + first + "]}");
        assertEquals("resource_not_found", code(call("GET", "/api/v1/message/child_messages_list?message_id=" + first, null)));
    }

    @Test
    public void searchMarksMatchesInNamesDescriptionsAndMessages() throws IOException {
        // Folders Reports, Q1 inside Reports with description "quarterly report", and Photos;
        // "report" should match Q1 by its description and Reports by its name.
        long reports = call("POST", "/api/v1/folder/create", "{\"name\":\"Reports\",\"parent_id\":0}").get("id").getAsLong();
        call("POST", "/api/v1/folder/create", "{\"name\":\"Q1\",\"parent_id\":" + reports + ",\"description\":\"quarterly report\"}");
        call("POST", "/api/v1/folder/create", "{\"name\":\"Photos\",\"parent_id\":0}");
        JsonArray hits = call("GET", "/api/v1/item/search?keywords=report&page_number=1", null).getAsJsonArray("items");
        assertEquals(2, hits.size());
        // Matches are wrapped in matchedKeywords tags and keep the stored case, as "Report" shows;
        // Q1 comes first in the results.
        assertEquals("quarterly <matchedKeywords>report</matchedKeywords>", hits.get(0).getAsJsonObject().get("highlighted_description").getAsString());
        assertEquals("<matchedKeywords>Report</matchedKeywords>s", hits.get(1).getAsJsonObject().get("highlighted_name").getAsString());
        // search_in_folder limits the hits to Q1 inside Reports, and bob sees none of alice's
        // folders.
        assertEquals(1, call("GET", "/api/v1/item/search?keywords=report&search_in_folder=" + reports, null).getAsJsonArray("items").size());
        token = "bob";
        assertEquals(0, call("GET", "/api/v1/item/search?keywords=report", null).getAsJsonArray("items").size());

        // This message goes to user 2, the current caller, so bob's message search finds it.
        server.store.addMessage(2, "comment", "file_7", JsonParser.parseString(
                "{\"item_name\":\"plan.txt\",\"content\":\"the Budget is late\",\"user_full_name\":\"Alice Admin\"}").getAsJsonObject());
        JsonObject found = call("GET", "/api/v2/message/search?query_words=budget&page_number=1&doc_search_types=comment,share_link", null)
                .getAsJsonArray("messages").get(0).getAsJsonObject();
        // The comment content comes back with "Budget" tagged in its stored case, although the
        // query was lowercase; restricting types to collab finds nothing.
        assertEquals("the <matchedKeywords>Budget</matchedKeywords> is late", found.getAsJsonArray("message_comments")
                .get(0).getAsJsonObject().get("message_comment_content").getAsString());
        assertEquals(0, call("GET", "/api/v2/message/search?query_words=budget&doc_search_types=collab", null).getAsJsonArray("messages").size());
        assertEquals("Sales", names(call("GET", "/api/v1/department/search?keywords=sal", null).getAsJsonArray("departments")));
    }

    @Test
    public void bookmarksPinToTopAndRecentsClear() throws IOException {
        long folder = call("POST", "/api/v1/folder/create", "{\"name\":\"Docs\",\"parent_id\":0}").get("id").getAsLong();
        // The bookmark reply carries the new item and its id, which is later used to pin it.
        JsonObject added = call("POST", "/api/v1/bookmark/add", "{\"typed_id\":\"folder_" + folder + "\"}").getAsJsonObject("new_frequently_used_item");
        // own_0 bookmarks the caller's own space; get_space_info then reports has_own.
        call("POST", "/api/v1/bookmark/add", "{\"typed_id\":\"own_0\"}");
        assertTrue(call("GET", "/api/v1/folder/info/" + folder, null).get("is_frequently_used").getAsBoolean());
        assertTrue(call("GET", "/api/v1/bookmark/get_space_info", null).get("has_own").getAsBoolean());
        // Pinning sets a positive top value on the folder bookmark, yet in the listing it appears
        // second, after the own-space entry.
        call("POST", "/api/v1/bookmark/top", "{\"frequently_used_item_id\":" + added.get("id").getAsLong() + ",\"top\":true}");
        JsonArray list = call("GET", "/api/v1/bookmark/get_list", null).getAsJsonArray("frequent_used_items");
        assertEquals(2, list.size());
        JsonObject docs = list.get(1).getAsJsonObject();
        assertEquals("Docs", docs.getAsJsonObject("item").get("name").getAsString());
        assertTrue(docs.get("top").getAsLong() > 0);
        // The own-space entry counts 1 item, since the root holds only the Docs folder at this
        // point.
        assertEquals(1, list.get(0).getAsJsonObject().getAsJsonObject("own").get("item_count").getAsInt());
        call("POST", "/api/v1/bookmark/delete", "{\"typed_id\":\"folder_" + folder + "\"}");
        assertEquals(1, call("GET", "/api/v1/bookmark/get_list", null).get("total_count").getAsInt());

        // Two files are marked as used; limit=1 returns one entry with last_used, and clear
        // empties the list.
        long a = uploadFile("a.txt");
        long b = uploadFile("b.txt");
        call("POST", "/api/v1/recent_item/mark_as_used", "{\"item_id\":" + a + ",\"item_type\":\"file\"}");
        call("POST", "/api/v1/recent_item/mark_as_used", "{\"item_id\":" + b + ",\"item_type\":\"file\"}");
        JsonArray recent = call("GET", "/api/v1/recent_item/get_list?limit=1", null).getAsJsonArray("items");
        assertEquals(1, recent.size());
        assertTrue(recent.get(0).getAsJsonObject().has("last_used"));
        call("POST", "/api/v1/recent_item/clear", "");
        assertEquals(0, call("GET", "/api/v1/recent_item/get_list", null).getAsJsonArray("items").size());
    }

    @Test
    public void settingsCheckUpdatesTwoStepIdentityAndExpiry() throws IOException {
        // The update folder under the data root holds the apk whose name supplies the compared
        // code 200 and the reported new_version 2.0.0.
        File updates = new File(data.getRoot(), "update");
        updates.mkdirs();
        byte[] apk = "apk bytes".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(updates, "200_2.0.0.apk").toPath(), apk);
        // Version code 100 is below 200, so an update is offered; 200 itself gets "No".
        JsonObject update = call("GET", "/api/v1/device/check_update?versionCode=100&versionName=1.0.0", null);
        assertEquals("Yes", update.get("update").getAsString());
        assertEquals("2.0.0", update.get("new_version").getAsString());
        // The apk URL is fetched without an Auth-Token header and must return the stored bytes.
        try (Response response = http.newCall(new Request.Builder().url(update.get("apk_url").getAsString()).build()).execute()) {
            assertArrayEquals(apk, response.body().bytes());
        }
        assertEquals("No", call("GET", "/api/v1/device/check_update?versionCode=200", null).get("update").getAsString());

        assertTrue(call("POST", "/api/v1/user/device_register", "{\"device_token\":\"d1\",\"current_app_version\":\"1.0\"}").get("is_available").getAsBoolean());
        // Setting two_step_verification to force on the enterprise makes device registration fail,
        // while check_two_step still reports false for this user.
        server.store.enterprise.addProperty("two_step_verification", "force");
        assertEquals("force_to_open_two_step_verification", code(call("POST", "/api/v1/user/device_register", "{\"device_token\":\"d1\"}")));
        assertFalse(call("GET", "/api/v1/user/check_two_step", null).get("two_step_verification").getAsBoolean());

        // The identity number is left open so the two calls differ only in their final character:
        // the first is rejected, the second accepted.
        String identity = "{\"identity_name\":\"Alice\",\"identity_image\":\"face\",\"identity_number\":\"11010519491231002";
        assertEquals("invalid_identity_card_number_from_service_provider", code(call("POST", "/api/v1/user/verify_identity", identity + "1\"}")));
        call("POST", "/api/v1/user/verify_identity", identity + "X\"}");
        // The accepted check shows up in account_info as success_to_verify.
        assertEquals("success_to_verify", call("GET", "/api/v1/user/account_info", null)
                .get("enterprise_admin_user_real_name_identity_status").getAsString());

        // An expires_at one before now makes account_info fail with enterprise_expired.
        server.store.enterprise.addProperty("expires_at", Store.now() - 1);
        assertEquals("enterprise_expired", code(call("GET", "/api/v1/user/account_info", null)));
    }
}
