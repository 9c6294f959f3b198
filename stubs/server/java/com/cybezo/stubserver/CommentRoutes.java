// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Reply;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): comments on files, text or voice (the part {@code voice_data} is kept
 * as it came and served back by {@code comment/voice_download}), with @mentions written as the app writes them,
 * {@code @[<user id>:<name>]} or {@code @[g-<group id>:<name>]} (the members of a group, or of the department whose
 * group_id it is). A mentioned colleague who can't see the file is answered in {@code filtered_out_message_receivers}
 * and gets no message. Review comments share the comments'
 * state and rules ({@link ReviewRoutes}). Only a comment's author or the file's owner deletes it.
 * <p>
 * Messages ({@link Store#addMessage}; type {@code comment}, object {@code file_<id>}, bundle {@code item_name, content,
 * user_full_name, is_voice}): to the file's owner and to each mentioned colleague who sees the file, never to the
 * author.
 */
final class CommentRoutes {
    private static final Pattern MENTION = Pattern.compile("@\\[(g-)?(\\d+):([^\\]]*)\\]");

    private final Store store;

    /** A comment on a file ({@code item}) or in a review ({@code review}). */
    static final class Comment {
        long id, user, item, review, created;
        String content, voiceKey;
        int voiceLength;
        boolean voice;
    }

    CommentRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V1 + "/file/comments", true, this::list);
        server.route("POST", V1 + "/comment/create", true, this::create);
        server.route("POST", V1 + "/comment/delete", true, this::delete);
        server.route("GET", V1 + "/comment/voice_download", true, call -> voice(store, call, false));
        store.itemViews.add((o, it, viewer) -> {
            if (!it.folder) {
                o.addProperty("comments_count", count(it));
            }
        });
    }

    private int count(Item it) {
        int n = 0;
        for (Comment c : store.comments.values()) {
            n += c.item == it.id && c.review == 0 ? 1 : 0;
        }
        return n;
    }

    /** A new comment from the call's {@code content}, {@code is_voice}, {@code voice_length} and part {@code voice_data}. */
    static Comment add(Store store, Call call, long item, long review) throws IOException {
        Comment c = new Comment();
        c.id = store.newId();
        c.user = call.user.id;
        c.item = item;
        c.review = review;
        c.created = Store.now();
        c.content = call.str("content") == null ? "" : call.str("content");
        c.voice = call.bool("is_voice");
        if (c.voice) {
            Call.Part part = call.files.get("voice_data");
            if (part == null) {
                throw new ApiError(400, "action_validation_error", "A voice comment needs its part 'voice_data'");
            }
            c.voiceKey = Store.randomKey();
            c.voiceLength = (int) call.num("voice_length", 0);
            Files.write(voiceFile(store, c).toPath(), part.data);
        } else if (c.content.trim().isEmpty()) {
            throw new ApiError(400, "action_validation_error", "The comment is empty");
        }
        store.comments.put(c.id, c);
        return c;
    }

    private static File voiceFile(Store store, Comment c) {
        return new File(store.blobs, "voice-" + c.voiceKey);
    }

    /** The users a text mentions; those {@code canSee} rejects go to {@code filtered}. */
    static Set<User> mentioned(Store store, String content, Predicate<User> canSee, JsonArray filtered) {
        Set<User> users = new LinkedHashSet<>();
        Matcher m = MENTION.matcher(content == null ? "" : content);
        while (m.find()) {
            List<String> ids = Collections.singletonList(m.group(2));
            if (m.group(1) != null) {
                ids = store.withGroupMembers(new ArrayList<>(), ids);
            }
            for (User u : store.users.values()) {
                if (ids.contains(String.valueOf(u.id))) {
                    users.add(u);
                }
            }
        }
        for (User u : new ArrayList<>(users)) {
            if (!canSee.test(u)) {
                users.remove(u);
                filtered.add(store.userJson(u));
            }
        }
        return users;
    }

    static JsonObject json(Store store, Comment c, boolean deletable) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.add("user", store.userJson(store.users.get(c.user)));
        o.addProperty("created_at", c.created);
        o.addProperty("content", c.content);
        o.addProperty("is_voice", c.voice);
        o.addProperty("voice_length", c.voiceLength);
        o.addProperty("voice_storage_path_ogg", c.voiceKey);
        if (c.review > 0) {
            o.addProperty("review_id", c.review);
        } else {
            o.addProperty("item_id", c.item);
            o.addProperty("item_type", "file");
        }
        JsonArray permissions = new JsonArray();
        if (deletable) {
            permissions.add("delete_comment");
        }
        o.add("permissions", permissions);
        return o;
    }

    static Object voice(Store store, Call call, boolean review) {
        Comment c = store.comments.get(call.pathId());
        if (c == null || !c.voice || (c.review > 0) != review) {
            throw new ApiError(404, "resource_not_found", "No such voice comment");
        }
        if (review) {
            ProcessRoutes.Process p = ProcessRoutes.find(store, c.review);
            if (!p.canView(call.user)) {
                throw new ApiError(403, "process_review_access_deny", "You have no access to this review");
            }
        } else {
            store.findFile(call.user, c.item, false);
        }
        return Reply.file(voiceFile(store, c), c.voiceKey + ".ogg");
    }

    private boolean deletable(Comment c, Item file, User u) {
        return c.user == u.id || file.owner == u.id;
    }

    private Object list(Call call) {
        Item file = store.findFile(call.user, call.pathId(), false);
        JsonArray comments = new JsonArray();
        for (Comment c : store.comments.values()) {
            if (c.item == file.id && c.review == 0) {
                comments.add(json(store, c, deletable(c, file, call.user)));
            }
        }
        JsonObject folder = store.items.get(file.parent) == null ? null : store.itemJson(store.items.get(file.parent), call.user);
        JsonObject o = new JsonObject();
        o.add("comments", comments);
        o.addProperty("comment_count", comments.size());
        o.addProperty("is_owned_collab_folder", folder != null && folder.get("is_owned_collab_folder").getAsBoolean());
        o.addProperty("is_invited_collab_folder", folder != null && folder.get("is_invited_collab_folder").getAsBoolean());
        return o;
    }

    private Object create(Call call) throws IOException {
        Item file = store.findFile(call.user, call.num("item_id", 0), false);
        if (!store.itemJson(file, call.user).getAsJsonArray("permissions").contains(new JsonPrimitive("item_create_comment"))) {
            throw new ApiError(403, "action_permission_denied", "Your role does not allow comments");
        }
        Comment c = add(store, call, file.id, 0);
        JsonArray filtered = new JsonArray();
        Set<User> receivers = mentioned(store, c.content, u -> store.canAccess(u, file), filtered);
        receivers.add(store.users.get(file.owner));
        receivers.remove(call.user);
        for (User u : receivers) {
            JsonObject bundle = new JsonObject();
            bundle.addProperty("item_name", file.name);
            bundle.addProperty("content", c.content);
            bundle.addProperty("user_full_name", call.user.name);
            bundle.addProperty("is_voice", c.voice);
            store.addMessage(u.id, "comment", "file_" + file.id, bundle);
        }
        JsonObject o = json(store, c, true);
        if (filtered.size() > 0) {
            o.add("filtered_out_message_receivers", filtered);
        }
        return o;
    }

    private Object delete(Call call) {
        Comment c = store.comments.get(call.pathId());
        if (c == null || c.review > 0) {
            throw new ApiError(404, "resource_not_found", "No such comment");
        }
        if (!deletable(c, store.findFile(call.user, c.item, false), call.user)) {
            throw new ApiError(403, "action_permission_denied", "Only the author or the file's owner deletes a comment");
        }
        store.comments.remove(c.id);
        return new JsonObject();
    }
}
