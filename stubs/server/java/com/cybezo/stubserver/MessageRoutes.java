// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.Store.ChildMessage;
import com.cybezo.stubserver.Store.Message;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import static com.cybezo.stubserver.CybezoServer.V1;
import static com.cybezo.stubserver.CybezoServer.V2;

/**
 * Part of the stand-in server (stubs/server): the user's messages, which other areas create with
 * {@link Store#addMessage}: list by type with paging, child messages, mark read and delete (whole messages or
 * children), and message search with the keywords marked in the fields of the app's MessageSearch classes.
 * Lists are newest first.
 */
final class MessageRoutes {
    private static final Comparator<Message> NEWEST = Comparator.comparingLong((Message m) -> m.modified)
            .thenComparingLong(m -> m.id).reversed();
    /**
     * Per message type: the bundle fields searched and the names the search document gives them; the first entry
     * is the type's document layout: "child" (one document a matching child) or the object holding the hints.
     */
    private static final String[][][] SEARCH_FIELDS = {
            {{"share_link", "child"}, {"item_name", "message_share_link_item_name"},
                    {"description", "message_share_link_description"}, {"sender_full_name", "message_share_link_sender_name"}},
            {{"collab", "child"}, {"item_name", "message_collab_item_name"}, {"invitation_message", "message_collab_invitation_message"},
                    {"sender_name", "message_collab_sender_name"}, {"group_name", "message_collab_group_name"}},
            {{"review", "message_review"}, {"review_name", "review_info_name"}, {"reviewer_full_name", "review_info_user_name_ik"},
                    {"content", "review_info_description"}},
            {{"behavior_review", "message_behavior_review"}, {"review_name", "review_info_name"},
                    {"reviewer_full_name", "review_info_user_name_ik"}},
            {{"process_collection", "message_process_collection"}, {"process_name", "message_process_name_ik"},
                    {"process_user_name", "message_process_user_name_ik"}},
            {{"process_collection_notice", "message_process_collection"}, {"process_name", "message_process_name_ik"},
                    {"actor_name", "message_process_user_name_ik"}},
    };

    private final Store store;

    MessageRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V2 + "/message/get_list", true, this::list);
        server.route("GET", V2 + "/message/search", true, this::search);
        server.route("GET", V1 + "/message/child_messages_list", true, this::children);
        server.route("GET", V2 + "/message/child_messages_list", true, this::children);
        server.route("POST", V1 + "/message/mark_read", true, call -> markOrDelete(call, false));
        server.route("POST", V1 + "/message/delete", true, call -> markOrDelete(call, true));
        server.route("POST", V1 + "/message/child_messages_mark_read", true, call -> markOrDeleteChildren(call, false));
        server.route("POST", V1 + "/message/child_messages_delete", true, call -> markOrDeleteChildren(call, true));
    }

    /** The user's messages of the types, all when none. */
    private List<Message> messages(Call call, List<String> types) {
        List<Message> result = new ArrayList<>();
        for (Message m : store.messages.values()) {
            if (m.user == call.user.id && (types.isEmpty() || types.contains(m.type))) {
                result.add(m);
            }
        }
        result.sort(NEWEST);
        return result;
    }

    private Message message(Call call, long id) {
        Message m = store.messages.get(id);
        if (m == null || m.user != call.user.id) {
            throw new ApiError(404, "resource_not_found", "The message does not exist");
        }
        return m;
    }

    /** A child's bundle with its read state, as has_read is typed in the bundle classes (int for collab). */
    private static JsonObject bundleJson(Message m, ChildMessage c) {
        JsonObject o = c.bundle.deepCopy();
        if (m.type.equals("collab")) {
            o.addProperty("has_read", c.read ? 1 : 0);
        } else {
            o.addProperty("has_read", c.read);
        }
        return o;
    }

    private static JsonObject messageJson(Message m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("modified_at", m.modified);
        o.addProperty("type", m.type);
        o.addProperty("object_typed_id", m.objectTypedId);
        o.addProperty("unread_count", m.unread());
        o.addProperty("is_read", m.unread() == 0);
        o.addProperty("message_redirect_target", "/message/" + m.id);
        o.addProperty("include_current_user", m.includeCurrentUser);
        if (m.additionalInfo != null) {
            o.add("additional_info", m.additionalInfo);
        }
        o.add("most_recent_message", bundleJson(m, m.children.get(m.children.size() - 1)));
        return o;
    }

    private Object list(Call call) {
        List<Message> all = messages(call, call.list("types"));
        JsonObject o = new JsonObject();
        JsonArray messages = new JsonArray();
        for (Message m : Store.page(all, call.num("page_number", 1), call.num("messages_per_page", 100), o)) {
            messages.add(messageJson(m));
        }
        o.add("messages", messages);
        return o;
    }

    /** The children newest first; with child_message_id, the page that holds that child. */
    private Object children(Call call) {
        Message m = message(call, call.num("message_id", 0));
        List<String> actions = call.list("feed_actions");
        List<ChildMessage> children = new ArrayList<>();
        for (ChildMessage c : m.children) {
            boolean shown = actions.isEmpty() || !c.bundle.has("feeds");
            for (JsonElement feed : shown ? new JsonArray() : c.bundle.getAsJsonArray("feeds")) {
                shown |= actions.contains(feed.getAsJsonObject().get("action").getAsString());
            }
            if (shown) {
                children.add(c);
            }
        }
        Collections.reverse(children);
        long size = Math.max(1, call.num("messages_per_page", 50));
        long page = call.num("page_number", 1);
        for (int i = 0; i < children.size(); i++) {
            page = children.get(i).id == call.num("child_message_id", -1) ? i / size + 1 : page;
        }
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (ChildMessage c : Store.page(children, page, size, o)) {
            list.add(bundleJson(m, c));
        }
        o.addProperty("total_message_count", children.size());
        o.add("message", messageJson(m));
        o.add("child_messages", list);
        return o;
    }

    private Object markOrDelete(Call call, boolean delete) {
        List<Message> messages = new ArrayList<>();
        if (!delete && call.bool("mark_all_read")) {
            messages = messages(call, Collections.emptyList());
        } else {
            for (String id : call.list("messages")) {
                messages.add(message(call, Long.parseLong(id)));
            }
        }
        for (Message m : messages) {
            if (delete) {
                store.messages.remove(m.id);
            } else {
                store.markMessageRead(m.user, m.id);
            }
        }
        return new JsonObject();
    }

    /** Marks or deletes children by child_message_ids, or marks all of message_id; a message left empty goes. */
    private Object markOrDeleteChildren(Call call, boolean delete) {
        List<String> ids = call.list("child_message_ids");
        if (!delete && ids.isEmpty()) {
            Message m = message(call, call.num("message_id", 0));
            store.markMessageRead(m.user, m.id);
            return new JsonObject();
        }
        for (Message m : messages(call, Collections.emptyList())) {
            for (ChildMessage c : new ArrayList<>(m.children)) {
                if (ids.contains(String.valueOf(c.id)) && delete) {
                    m.children.remove(c);
                } else if (ids.contains(String.valueOf(c.id))) {
                    c.read = true;
                }
            }
            if (m.children.isEmpty()) {
                store.messages.remove(m.id);
            } else {
                m.modified = m.children.get(m.children.size() - 1).created;
            }
        }
        return new JsonObject();
    }

    private static String text(JsonObject bundle, String name) {
        JsonElement value = bundle.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static JsonObject searchDoc(Message m, JsonObject bundle) {
        JsonObject doc = new JsonObject();
        doc.addProperty("type", m.type);
        doc.addProperty("unread_count", m.unread());
        doc.addProperty("modified_at", m.modified);
        doc.addProperty("msg_user_id", m.user);
        doc.add("most_recent_message", bundle);
        return doc;
    }

    /** The comment message when its file name or a comment matches, the matching comments as its replies. */
    private static List<JsonObject> commentDocs(Message m, String words) {
        JsonArray replies = new JsonArray();
        for (ChildMessage c : m.children) {
            String content = Store.highlight(text(c.bundle, "content"), words);
            String user = Store.highlight(text(c.bundle, "user_full_name"), words);
            if (content != null || user != null) {
                JsonObject r = new JsonObject();
                r.addProperty("id", "comment_" + c.id);
                r.addProperty("message_id", m.id);
                r.addProperty("message_comment_index", c.id);
                r.addProperty("message_comment_content", content != null ? content : text(c.bundle, "content"));
                r.addProperty("user_full_name", text(c.bundle, "user_full_name"));
                r.addProperty("message_comment_user_public_name", user);
                r.addProperty("message_comment_item_name", text(c.bundle, "item_name"));
                r.addProperty("message_comment_typed_item_id", m.objectTypedId);
                r.addProperty("message_comment_is_voice", c.bundle.has("is_voice") && c.bundle.get("is_voice").getAsBoolean());
                r.addProperty("msg_user_id", m.user);
                r.addProperty("doc_type", "message_comment");
                r.addProperty("updated", String.valueOf(c.created));
                replies.add(r);
            }
        }
        JsonObject last = bundleJson(m, m.children.get(m.children.size() - 1));
        String itemName = Store.highlight(text(last, "item_name"), words);
        if (itemName == null && replies.size() == 0) {
            return Collections.emptyList();
        }
        JsonObject doc = searchDoc(m, last);
        doc.addProperty("id", m.id);
        doc.addProperty("item_name", itemName != null ? itemName : text(last, "item_name"));
        doc.addProperty("typed_item_id", m.objectTypedId);
        doc.add("message_comments", replies);
        return Collections.singletonList(doc);
    }

    private List<JsonObject> searchDocs(Message m, String words) {
        if (m.type.equals("comment")) {
            return commentDocs(m, words);
        }
        List<JsonObject> docs = new ArrayList<>();
        for (String[][] fields : SEARCH_FIELDS) {
            if (!fields[0][0].equals(m.type)) {
                continue;
            }
            boolean perChild = fields[0][1].equals("child");
            List<ChildMessage> children = new ArrayList<>(m.children);
            Collections.reverse(children);
            JsonObject hints = new JsonObject();
            for (ChildMessage c : children) {
                JsonObject target = perChild ? new JsonObject() : hints;
                for (String[] field : Arrays.copyOfRange(fields, 1, fields.length)) {
                    String highlighted = Store.highlight(text(c.bundle, field[0]), words);
                    if (!target.has(field[1]) && (highlighted != null || perChild || field == fields[1])) {
                        target.addProperty(field[1], highlighted != null ? highlighted : text(c.bundle, field[0]));
                    }
                }
                if (perChild && target.toString().contains("<matchedKeywords>")) {
                    JsonObject doc = searchDoc(m, bundleJson(m, c));
                    for (String name : target.keySet()) {
                        doc.add(name, target.get(name));
                    }
                    String prefix = "message_" + m.type + "_";
                    doc.addProperty("id", m.type + "_" + c.id);
                    doc.addProperty("message_id", m.id);
                    doc.addProperty(prefix + "index", c.id);
                    doc.addProperty(prefix + "id", c.bundle.has(m.type + "_id") ? c.bundle.get(m.type + "_id").getAsLong() : 0);
                    doc.addProperty(prefix + "typed_item_id", m.objectTypedId);
                    doc.addProperty("doc_type", "message_" + m.type);
                    doc.addProperty("updated", c.created);
                    docs.add(doc);
                }
            }
            if (!perChild && hints.toString().contains("<matchedKeywords>")) {
                JsonObject last = bundleJson(m, m.children.get(m.children.size() - 1));
                JsonObject doc = searchDoc(m, last);
                doc.addProperty("id", m.id);
                if (last.has("review_id")) {
                    doc.add("review_id", last.get("review_id"));
                }
                doc.add(fields[0][1], hints);
                docs.add(doc);
            }
        }
        return docs;
    }

    /** Matches of query_words in the messages of doc_search_types, most marked first, then newest first. */
    private Object search(Call call) {
        String words = call.str("query_words");
        List<JsonObject> docs = new ArrayList<>();
        for (Message m : messages(call, call.list("doc_search_types"))) {
            docs.addAll(searchDocs(m, words));
        }
        docs.sort(Comparator.comparingInt((JsonObject doc) -> doc.toString().split("<matchedKeywords>", -1).length).reversed());
        JsonObject o = new JsonObject();
        JsonArray messages = new JsonArray();
        for (JsonObject doc : Store.page(docs, call.num("page_number", 1), Store.PAGE_SIZE, o)) {
            messages.add(doc);
        }
        o.add("messages", messages);
        o.addProperty("keywords", words);
        return o;
    }
}
