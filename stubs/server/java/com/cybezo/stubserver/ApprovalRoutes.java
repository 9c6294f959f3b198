// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Handler;
import com.cybezo.stubserver.ReviewRoutes.Review;
import com.cybezo.stubserver.ReviewRoutes.ReviewItem;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): approvals ("behavior reviews", process type 4). When the enterprise's
 * {@code is_behavior_review_enabled} is on, every item shows {@code is_need_behavior_review}, and moving, copying,
 * sharing or downloading it is refused with {@code item_is_encrypted} (the pre-checks of move and copy answer that
 * code) until an approval passes: {@code review/behavior_start} (behavior type 1 move, 2 copy, 3 share, 4 download,
 * with the request's own parameters) starts a two-node review ({@link ReviewRoutes}): the initiator's commit node,
 * then the approvers ({@code behavior_reviewer_ids} of the enterprise, else its admins), one of whom decides. Once
 * passed, the initiator carries the action out once by naming it ({@code behavior_review_id}) to item/move,
 * item/copy, share_link/create or file/download, which then act on the approved parameters.
 * <p>
 * Messages: those of the review engine, of type {@code behavior_review} with the {@code behavior_type}.
 */
final class ApprovalRoutes {
    static final int MOVE = 1;
    static final int COPY = 2;
    static final int SHARE = 3;
    static final int DOWNLOAD = 4;

    private final Store store;
    private final ReviewRoutes reviews;

    ApprovalRoutes(CybezoServer server, ReviewRoutes reviews) {
        store = server.store;
        this.reviews = reviews;
        server.route("POST", V1 + "/review/behavior_start", true, this::start);
        for (String path : new String[]{"/item/pre_move", "/item/pre_copy"}) {
            Handler check = server.handler("POST", V1 + path);
            server.route("POST", V1 + path, true, call -> preCheck(call, check));
        }
        Handler move = server.handler("POST", V1 + "/item/move");
        server.route("POST", V1 + "/item/move", true, call -> carryOut(call, move, MOVE));
        Handler copy = server.handler("POST", V1 + "/item/copy");
        server.route("POST", V1 + "/item/copy", true, call -> carryOut(call, copy, COPY));
        Handler share = server.handler("POST", V1 + "/share_link/create");
        server.route("POST", V1 + "/share_link/create", true, call -> carryOut(call, share, SHARE));
        Handler download = server.handler("GET", V1 + "/file/download");
        server.route("GET", V1 + "/file/download", true, call -> carryOut(call, download, DOWNLOAD));
        store.itemViews.add((o, it, viewer) -> o.addProperty("is_need_behavior_review", enabled()));
    }

    private boolean enabled() {
        JsonElement on = store.enterprise.get("is_behavior_review_enabled");
        return on != null && on.getAsBoolean();
    }

    private List<Long> approvers() {
        List<Long> ids = new ArrayList<>();
        JsonElement configured = store.enterprise.get("behavior_reviewer_ids");
        if (configured != null) {
            configured.getAsJsonArray().forEach(id -> ids.add(id.getAsLong()));
        }
        for (User u : store.users.values()) {
            if (configured == null && "admin".equals(u.user_group)) {
                ids.add(u.id);
            }
        }
        return ids;
    }

    private Item typed(User u, String typedId) {
        String[] parts = String.valueOf(typedId).split("_");
        if (parts.length != 2 || !parts[1].matches("\\d+")) {
            throw new ApiError(404, "resource_not_found", "No such item: " + typedId);
        }
        return store.find(u, Long.parseLong(parts[1]), false);
    }

    /** A folder as the approval shows a move's or copy's source and target; a space's root has id 0 and the space's name. */
    private JsonObject folderJson(Item folder, Item inside, User u, long department) {
        if (folder != null) {
            return store.itemJson(folder, u);
        }
        JsonObject root = new JsonObject();
        root.addProperty("id", 0);
        root.addProperty("type", "folder");
        JsonObject space = new JsonObject();
        long dept = inside != null ? inside.department : department;
        space.addProperty("type", dept > 0 ? "department_space" : "personal_space");
        if (dept > 0) {
            space.add("department", store.departmentJson(store.departments.get(dept)));
        }
        root.addProperty("name", dept > 0 ? store.departments.get(dept).name : "Personal files");
        root.add("full_space", space);
        root.add("path", new JsonArray());
        return root;
    }

    private Object start(Call call) {
        if (!enabled()) {
            throw new ApiError(400, "action_validation_error", "This enterprise does not review these actions");
        }
        int type = (int) call.num("behavior_type", 0);
        JsonElement given = call.params.get("behavior_params");
        JsonObject params = given != null && given.isJsonPrimitive() ? JsonParser.parseString(given.getAsString()).getAsJsonObject()
                : given != null ? given.getAsJsonObject().deepCopy() : new JsonObject();
        List<Item> items = new ArrayList<>();
        if (type == MOVE || type == COPY) {
            params.getAsJsonArray("item_typed_ids").forEach(id -> items.add(typed(call.user, id.getAsString())));
            long department = params.has("department_id") ? params.get("department_id").getAsLong() : 0;
            Item target = store.targetFolder(call.user, params.has("target_folder_id") ? params.get("target_folder_id").getAsLong() : 0, department);
            params.add("source_folder", folderJson(items.isEmpty() ? null : store.items.get(items.get(0).parent), items.isEmpty() ? null : items.get(0), call.user, 0));
            params.add("target_folder", folderJson(target, null, call.user, department));
        } else if (type == SHARE) {
            items.add(typed(call.user, params.has("item_typed_id") ? params.get("item_typed_id").getAsString() : null));
            JsonObject share = new JsonObject();
            for (String name : new String[]{"description", "access", "due_time", "password_protected", "disable_download"}) {
                if (params.has(name)) {
                    share.add(name, params.get(name));
                }
            }
            params.add("share_params", share);
            JsonArray invited = new JsonArray();
            if (params.has("invited_user_ids")) {
                params.getAsJsonArray("invited_user_ids").forEach(id -> invited.add(store.userJson(store.users.get(id.getAsLong()))));
            }
            params.add("share_invited_users", invited);
        } else if (type == DOWNLOAD) {
            items.add(store.findFile(call.user, params.has("file_id") ? params.get("file_id").getAsLong() : 0, false));
        } else {
            throw new ApiError(400, "action_validation_error", "Unknown behavior type: " + type);
        }
        if (items.isEmpty()) {
            throw new ApiError(400, "action_validation_error", "Nothing to approve");
        }
        List<ReviewItem> files = new ArrayList<>();
        Review none = new Review();
        for (Item it : items) {
            files.add(reviews.item(none, it, 0));
            if (type == SHARE && params.has("current_version") && params.get("current_version").getAsBoolean()) {
                files.get(0).version = 0;  // the link follows the newest version
            }
        }
        ReviewRoutes.Node node = reviews.node(ReviewRoutes.SINGLE, approvers());
        Review r = reviews.start(call.user, items.get(0).name, "", files, Collections.singletonList(node),
                Collections.emptyList(), type, params);
        r.executeType = type == DOWNLOAD ? "file_download" : null;
        JsonObject o = new JsonObject();
        o.addProperty("review_id", r.reviewId);
        return o;
    }

    private Object preCheck(Call call, Handler check) throws java.io.IOException {
        JsonObject result = (JsonObject) check.handle(call);
        if (enabled() && !result.has("error_code") && call.str("behavior_review_id") == null) {
            result.addProperty("success", false);
            result.addProperty("error_code", "item_is_encrypted");
            result.addProperty("message", "The action needs an approval");
        }
        return result;
    }

    /** The action itself: with a passed approval named, on its approved parameters; else refused when approval is on. */
    private Object carryOut(Call call, Handler handler, int type) throws java.io.IOException {
        String id = call.str("behavior_review_id");
        if (id == null) {
            if (enabled()) {
                throw new ApiError(403, "item_is_encrypted", "The action needs an approval");
            }
            return handler.handle(call);
        }
        ProcessRoutes.Process p = ProcessRoutes.find(store, call.num("behavior_review_id", 0));
        if (!(p instanceof Review) || ((Review) p).behaviorType != type || p.owner != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "This approval is not for this action");
        }
        Review r = (Review) p;
        if (r.closed || !r.passed() || r.executed) {
            throw new ApiError(403, "action_permission_denied",
                    r.executed ? "The approved action can be carried out once" : "The approval has not passed");
        }
        if (type == DOWNLOAD && call.pathId() != r.items.get(0).file) {
            throw new ApiError(403, "action_permission_denied", "The approval is for another file");
        }
        if (type != DOWNLOAD) {
            for (String name : r.behaviorParams.keySet()) {
                call.params.add(name, r.behaviorParams.get(name));
            }
        }
        Object result = handler.handle(call);
        r.executed = true;
        return result;
    }
}
