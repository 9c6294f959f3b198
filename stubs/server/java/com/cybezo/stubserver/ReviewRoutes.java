// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.cybezo.stubserver.Store.Version;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): document reviews (process type 3), and the review engine approvals
 * ({@link ApprovalRoutes}) run on. A review goes through ordered nodes: the initiator's commit node (type 1), then
 * reviewer nodes, single (type 2: one reviewer's decision settles it) or multiple (type 3: every reviewer passes).
 * Its {@code process_definition_history} holds one entry a node: a node reached in this round has its
 * {@code review_users} (each with {@code action}, {@code is_complete}, {@code finished}), a node not reached yet has
 * its {@code users} only. A pass moves on to the next node or ends the review passed; a reject ends it rejected; a
 * send-back ({@code action} 3, {@code target_definition_id}) reopens an earlier node, the commit node asking the
 * initiator to resubmit. The initiator resubmits a rejected or sent-back review as a new round (its files kept per
 * round for {@code review/get_item_archived}), changes its visitors, or closes it. A review is named by its process
 * id, its review id or any node's id; its owner, reviewers and visitors see it, and its files and what is below them
 * through requests naming it ({@code from_review_id}, {@code behavior_review_id}, {@code review_id}). The first
 * versions' view of a review ({@code review/info}, {@code review/edit}, {@code review/complete}) shows one list of
 * reviewers, a due date and whether it is complete.
 * <p>
 * Messages ({@link Store#addMessage}; type {@code review}, or {@code behavior_review} for an approval with
 * {@code behavior_type}; object {@code review_<review id>}; bundle {@code source, content, review_id,
 * reviewer_full_name (who acted), review_name, is_voice}; {@code additional_info.review_owner_id}): to the
 * reviewers of a node reached (and the visitors) when started (source 1) or resubmitted (source 2); to the owner
 * on each pass (6) and on a reject (7); to the node sent back to (9); to the owner and the mentioned on a comment
 * (5); to added visitors (1); to all others involved when closed (8). A review edited through the first versions'
 * {@code review/edit} sends the first versions' messages from then on: no source, {@code is_review_invitation} instead.
 */
final class ReviewRoutes {
    static final int COMMIT = 1;
    static final int SINGLE = 2;
    static final int MULTIPLE = 3;
    static final int PASS = 1;
    static final int REJECT = 2;
    static final int BACK = 3;

    private final Store store;

    static final class Review extends ProcessRoutes.Process {
        long reviewId;
        int behaviorType, round;
        JsonObject behaviorParams;
        boolean executed, legacy;
        String executeType;
        final List<Node> nodes = new ArrayList<>();
        final Set<Long> visitors = new LinkedHashSet<>();
        final List<ReviewItem> items = new ArrayList<>();
        final List<Feed> feeds = new ArrayList<>();

        @Override
        boolean named(long id) {
            if (id == this.id || id == reviewId) {
                return true;
            }
            for (Node n : nodes) {
                if (n.definitionId == id || n.reached && n.instanceId == id) {
                    return true;
                }
            }
            return false;
        }

        @Override
        boolean concerns(Item it) {
            for (ReviewItem ri : items) {
                if (ri.file == it.id) {
                    return true;
                }
            }
            return false;
        }

        @Override
        boolean canView(User u) {
            if (owner == u.id || visitors.contains(u.id)) {
                return true;
            }
            for (Node n : nodes) {
                if (n.users.contains(u.id)) {
                    return true;
                }
            }
            return false;
        }

        List<ReviewItem> current() {
            List<ReviewItem> result = new ArrayList<>();
            for (ReviewItem ri : items) {
                if (ri.round == round) {
                    result.add(ri);
                }
            }
            return result;
        }

        /** The node that decides the state: the first reached and open one, else the last reached one. */
        Node recent() {
            Node last = nodes.get(0);
            for (Node n : nodes) {
                if (n.reached && !n.complete) {
                    return n;
                }
                last = n.reached ? n : last;
            }
            return last;
        }

        boolean passed() {
            Node last = nodes.get(nodes.size() - 1);
            return last.reached && last.complete && last.action == PASS;
        }

        /** Rejected, or sent back to the commit node: the initiator may resubmit. */
        boolean awaitsResubmit() {
            Node r = recent();
            return r.complete && r.action == REJECT || r.type == COMMIT && !r.complete;
        }

        @Override
        void addJson(JsonObject o, Store store, User viewer) {
            JsonArray history = new JsonArray();
            for (int i = 0; i < nodes.size(); i++) {
                history.add(nodeJson(store, nodes.get(i), i + 1));
            }
            JsonObject review = new JsonObject();
            review.addProperty("id", reviewId);
            review.add("process_definition_history", history);
            review.add("recent_review_info", nodeJson(store, recent(), nodes.indexOf(recent()) + 1));
            review.addProperty("behavior_type", behaviorType);
            if (behaviorParams != null) {
                review.add("behavior_params", behaviorParams);
            }
            review.addProperty("is_behavior_executed", executed);
            review.addProperty("behavior_execute_type", executeType);
            o.add("review", review);
            JsonArray visitorList = new JsonArray();
            for (long v : visitors) {
                visitorList.add(store.userJson(store.users.get(v)));
            }
            o.add("visitors", visitorList);
        }
    }

    /** A node's definition; reached in this round when {@code reached}, with an instance id and one step a user. */
    static final class Node {
        long definitionId, instanceId;
        int type, action;
        boolean reached, complete;
        List<Long> users = new ArrayList<>();
        final Map<Long, Step> steps = new LinkedHashMap<>();
        JsonObject returnInfo;
    }

    static final class Step {
        int action;
        boolean complete;
        long finished;
    }

    /** A file of a round: {@code reviewItemId} names the same file in every round. */
    static final class ReviewItem {
        long id, reviewItemId, file, versionId, size, created;
        int version, round;
        String name, key;
    }

    static final class Feed {
        long id, user, created;
        int action;
        JsonObject reviewInfo, visitorInfo, targetInfo;
    }

    ReviewRoutes(CybezoServer server) {
        store = server.store;
        server.route("POST", V1 + "/review/start", true, this::start);
        server.route("POST", V1 + "/review/submit", true, this::submit);
        server.route("POST", V1 + "/review/close", true, this::close);
        server.route("GET", V1 + "/review/get_item_list", true, this::items);
        server.route("GET", V1 + "/review/get_feed_list", true, this::feeds);
        server.route("GET", V1 + "/review/get_item_archived", true, this::archived);
        server.route("GET", V1 + "/review/comment_list", true, this::comments);
        server.route("POST", V1 + "/review_comment/create", true, this::comment);
        server.route("POST", V1 + "/review_comment/delete", true, this::deleteComment);
        server.route("GET", V1 + "/review_comment/voice_download", true, call -> CommentRoutes.voice(store, call, true));
        server.route("POST", V1 + "/process/update_actor", true, this::updateVisitors);
        server.route("POST", V1 + "/item/bulk_get_info", true, this::bulkInfo);
        server.route("GET", V1 + "/review/info", true, call -> legacyJson(review(call, "review_id"), call.user));
        server.route("POST", V1 + "/review/edit", true, this::legacyEdit);
        server.route("POST", V1 + "/review/complete", true, this::legacyComplete);
        store.grants.add(this::reachedThroughReview);
    }

    private boolean reachedThroughReview(User u, Item it) {
        if (store.call == null) {
            return false;
        }
        for (String name : new String[]{"from_review_id", "behavior_review_id", "review_id"}) {
            String id = store.call.str(name);
            for (ProcessRoutes.Process p : store.processes.values()) {
                if (id != null && id.matches("\\d+") && p instanceof Review && p.named(Long.parseLong(id)) && p.canView(u)) {
                    for (ReviewItem ri : ((Review) p).current()) {
                        Item reviewed = store.items.get(ri.file);
                        if (reviewed != null && store.isBelow(it, reviewed)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    static JsonObject nodeJson(Store store, Node n, int sort) {
        return nodeJson(store, n, sort, !n.reached);
    }

    /** A node as reached (with its {@code review_users}) or as its definition (with its {@code users}). */
    static JsonObject nodeJson(Store store, Node n, int sort, boolean definition) {
        JsonObject o = new JsonObject();
        o.addProperty("id", definition ? n.definitionId : n.instanceId);
        o.addProperty("definition_id", n.definitionId);
        o.addProperty("definition_sort", sort);
        o.addProperty("type", n.type);
        if (definition) {
            JsonArray users = new JsonArray();
            for (long u : n.users) {
                users.add(store.userJson(store.users.get(u)));
            }
            o.add("users", users);
            return o;
        }
        o.addProperty("action", n.action);
        o.addProperty("is_complete", n.complete);
        JsonArray actors = new JsonArray();
        for (Map.Entry<Long, Step> e : n.steps.entrySet()) {
            JsonObject actor = new JsonObject();
            actor.add("user", store.userJson(store.users.get(e.getKey())));
            actor.addProperty("action", e.getValue().action);
            actor.addProperty("is_complete", e.getValue().complete);
            actor.addProperty("finished", e.getValue().finished);
            actors.add(actor);
        }
        o.add("review_users", actors);
        if (n.returnInfo != null) {
            o.add("return_review_info", n.returnInfo);
        }
        return o;
    }

    private JsonObject itemJson(ReviewItem ri, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", ri.id);
        o.addProperty("review_item_id", ri.reviewItemId);
        o.addProperty("source_item_id", ri.file);
        o.addProperty("name", ri.name);
        o.addProperty("version", ri.version);
        o.addProperty("file_version_id", ri.versionId);
        o.addProperty("file_version_key", ri.key);
        o.addProperty("size", ri.size);
        o.addProperty("created_at", ri.created);
        Item file = store.items.get(ri.file);
        o.addProperty("is_deleted", file == null || store.deleted(file));
        if (file != null) {
            o.add("item", store.itemJson(file, viewer));
            o.addProperty("current_version", file.folder ? 0 : file.versions.size());
        }
        return o;
    }

    private JsonArray itemsJson(Collection<ReviewItem> items, User viewer) {
        JsonArray array = new JsonArray();
        for (ReviewItem ri : items) {
            array.add(itemJson(ri, viewer));
        }
        return array;
    }

    // ---- starting and resubmitting ----

    private static long longOf(JsonObject o, String... names) {
        for (String name : names) {
            if (o.has(name) && o.get(name).isJsonPrimitive()) {
                return o.get(name).getAsLong();
            }
        }
        return 0;
    }

    /** The files of a round from {@code item_versions}: objects naming the file and its version, or "id[:version]". */
    private List<ReviewItem> files(User owner, JsonElement itemVersions, Review r) {
        List<ReviewItem> result = new ArrayList<>();
        if (itemVersions == null || !itemVersions.isJsonArray()) {
            return result;
        }
        for (JsonElement e : itemVersions.getAsJsonArray()) {
            long fileId;
            long version = 0;
            if (e.isJsonObject()) {
                fileId = longOf(e.getAsJsonObject(), "source_item_id", "item_id", "file_id", "id");
                version = longOf(e.getAsJsonObject(), "version");
            } else {
                String[] parts = e.getAsString().split(":");
                fileId = Long.parseLong(parts[0].replace("file_", ""));
                version = parts.length > 1 ? Long.parseLong(parts[1]) : 0;
            }
            result.add(item(r, store.findFile(owner, fileId, false), (int) version));
        }
        return result;
    }

    /** A file of this round at {@code version} (1-based; 0 or out of range: the current one). */
    ReviewItem item(Review r, Item file, int version) {
        Version v = file.folder ? null : version > 0 && version <= file.versions.size() ? file.versions.get(version - 1) : file.current();
        ReviewItem ri = new ReviewItem();
        ri.id = store.newId();
        ri.reviewItemId = ri.id;
        for (ReviewItem earlier : r.items) {
            if (earlier.file == file.id) {
                ri.reviewItemId = earlier.reviewItemId;
            }
        }
        ri.file = file.id;
        ri.name = file.name;
        ri.round = r.round;
        ri.created = Store.now();
        if (v != null) {
            ri.version = file.versions.indexOf(v) + 1;
            ri.versionId = v.id;
            ri.key = v.key;
            ri.size = v.size;
        }
        return ri;
    }

    private List<Node> tasks(JsonElement tasks, User owner) {
        List<Node> nodes = new ArrayList<>();
        if (tasks == null || !tasks.isJsonArray()) {
            return nodes;
        }
        for (JsonElement e : tasks.getAsJsonArray()) {
            JsonObject task = e.getAsJsonObject();
            Node n = node((int) longOf(task, "type"), new ArrayList<>());
            for (String name : new String[]{"users", "user_ids", "reviewers"}) {
                if (task.has(name) && task.get(name).isJsonArray()) {
                    for (JsonElement u : task.getAsJsonArray(name)) {
                        n.users.add(u.isJsonObject() ? longOf(u.getAsJsonObject(), "id") : u.getAsLong());
                    }
                }
            }
            if (n.type == COMMIT || n.type == 0 && nodes.isEmpty() && n.users.size() == 1 && n.users.get(0) == owner.id) {
                continue;  // the initiator's own node, which every review starts with
            }
            if (n.users.isEmpty()) {
                throw new ApiError(400, "action_validation_error", "A reviewer node needs its reviewers");
            }
            if (n.type != SINGLE && n.type != MULTIPLE) {
                n.type = n.users.size() == 1 ? SINGLE : MULTIPLE;  // as the app sets it: one reviewer or several
            }
            for (long u : n.users) {
                if (!store.users.containsKey(u)) {
                    throw new ApiError(400, "action_validation_error", "No such reviewer: " + u);
                }
            }
            nodes.add(n);
        }
        return nodes;
    }

    Node node(int type, List<Long> users) {
        Node n = new Node();
        n.definitionId = store.newId();
        n.type = type;
        n.users = users;
        return n;
    }

    private void reach(Node n) {
        n.reached = true;
        n.instanceId = store.newId();
        n.complete = false;
        n.action = 0;
        n.returnInfo = null;
        n.steps.clear();
        for (long u : n.users) {
            n.steps.put(u, new Step());
        }
    }

    private void unreach(Node n) {
        n.reached = false;
        n.complete = false;
        n.action = 0;
        n.steps.clear();
        n.returnInfo = null;
    }

    private static void decide(Node n, long user, int action) {
        Step s = n.steps.get(user);
        s.action = action;
        s.complete = true;
        s.finished = Store.now();
    }

    /** A new round: the commit node done by the owner, the first reviewer node reached, the rest not yet. */
    private void newRound(Review r) {
        r.round++;
        for (Node n : r.nodes) {
            unreach(n);
        }
        Node commit = r.nodes.get(0);
        reach(commit);
        decide(commit, r.owner, PASS);
        commit.complete = true;
        commit.action = PASS;
        reach(r.nodes.get(1));
    }

    /** Starts a review (or an approval: {@code behaviorType} > 0) of {@code files} through {@code reviewers}. */
    Review start(User owner, String name, String description, List<ReviewItem> files, List<Node> reviewers, Collection<Long> visitors,
                 int behaviorType, JsonObject behaviorParams) {
        if (files.isEmpty() || reviewers.isEmpty()) {
            throw new ApiError(400, "action_validation_error", "A review needs files and at least one reviewer node");
        }
        Review r = new Review();
        r.id = store.newId();
        r.reviewId = store.newId();
        r.type = behaviorType > 0 ? ProcessRoutes.APPROVAL : ProcessRoutes.REVIEW;
        r.owner = owner.id;
        r.name = name == null || name.isEmpty() ? files.get(0).name : name;
        r.description = description == null ? "" : description;
        r.serial = ProcessRoutes.serial(behaviorType > 0 ? "BR" : "RV", r.id);
        r.created = Store.now();
        r.behaviorType = behaviorType;
        r.behaviorParams = behaviorParams;
        r.item = store.items.get(files.get(0).file);
        r.visitors.addAll(visitors);
        List<Long> initiator = new ArrayList<>();
        initiator.add(owner.id);
        r.nodes.add(node(COMMIT, initiator));
        r.nodes.addAll(reviewers);
        newRound(r);
        for (ReviewItem ri : files) {
            ri.round = r.round;
            r.items.add(ri);
        }
        store.processes.put(r.id, r);
        feed(r, owner, 1, false);
        notifyNode(r, r.nodes.get(1), owner, 1, "");
        for (long v : r.visitors) {
            notify(r, v, owner, 1, "", false);
        }
        return r;
    }

    private Feed feed(Review r, User user, int action, boolean definitionUpdate) {
        Feed f = new Feed();
        f.id = store.newId();
        f.user = user.id;
        f.created = Store.now();
        f.action = action;
        if (action == 1 || action == 4) {
            f.reviewInfo = new JsonObject();
            f.reviewInfo.addProperty("name", r.name);
            f.reviewInfo.addProperty("description", r.description);
            f.reviewInfo.add("items", itemsJson(r.current(), user));
            f.reviewInfo.addProperty("definition_update", definitionUpdate);
        }
        r.feeds.add(0, f);
        return f;
    }

    void notify(Review r, long user, User actor, int source, String content, boolean voice) {
        if (user == actor.id) {
            return;
        }
        JsonObject bundle = new JsonObject();
        if (r.legacy) {
            bundle.addProperty("is_review_invitation", source == 1 || source == 2);
        } else {
            bundle.addProperty("source", source);
        }
        bundle.addProperty("content", content);
        bundle.addProperty("review_id", r.reviewId);
        bundle.addProperty("reviewer_full_name", actor.name);
        bundle.addProperty("review_name", r.name);
        bundle.addProperty("is_voice", voice);
        if (r.behaviorType > 0) {
            bundle.addProperty("behavior_type", r.behaviorType);
        }
        JsonObject info = new JsonObject();
        info.addProperty("review_owner_id", r.owner);
        store.addMessage(user, r.behaviorType > 0 ? "behavior_review" : "review", "review_" + r.reviewId, bundle).additionalInfo = info;
    }

    private void notifyNode(Review r, Node n, User actor, int source, String content) {
        for (long u : n.users) {
            notify(r, n.type == COMMIT ? r.owner : u, actor, source, content, false);
        }
    }

    private Review review(Call call, String param) {
        ProcessRoutes.Process p = ProcessRoutes.find(store, call.id != null ? call.pathId() : call.num(param, 0));
        if (!(p instanceof Review) || !p.canView(call.user)) {
            throw new ApiError(403, "process_review_access_deny", "You have no access to this review");
        }
        return (Review) p;
    }

    private Review open(Call call, String param) {
        Review r = review(call, param);
        if (r.closed || !r.isValid(store)) {
            throw new ApiError(403, "action_permission_denied", "The review is closed");
        }
        return r;
    }

    private List<Long> ids(Call call, String name) {
        List<Long> ids = new ArrayList<>();
        for (String id : call.list(name)) {
            ids.add(Long.parseLong(id.trim()));
        }
        return ids;
    }

    private List<Item> files(List<ReviewItem> items) {
        List<Item> files = new ArrayList<>();
        for (ReviewItem ri : items) {
            files.add(store.items.get(ri.file));
        }
        return files;
    }

    private Object start(Call call) {
        List<ReviewItem> files = files(call.user, call.params.get("item_versions"), new Review());
        Review started = start(call.user, call.str("name"), call.str("description"), files,
                tasks(call.params.get("tasks"), call.user), ids(call, "visitor_ids"), 0, null);
        JsonObject o = new JsonObject();
        o.add("process", ProcessRoutes.json(store, started, call.user));
        return o;
    }

    // ---- deciding ----

    private Object submit(Call call) throws IOException {
        Review r = open(call, "review_id");
        int action = (int) call.num("action", 0);
        String comment = call.str("comment") == null ? "" : call.str("comment");
        Node n = r.recent();
        if (action == PASS && r.owner == call.user.id && r.awaitsResubmit()) {
            return resubmit(call, r);
        }
        Step step = n.reached && !n.complete && n.type != COMMIT ? n.steps.get(call.user.id) : null;
        if (step == null || step.complete || action < PASS || action > BACK) {
            throw new ApiError(403, "action_permission_denied", "The review is not waiting for you");
        }
        if (!comment.isEmpty()) {
            call.params.addProperty("content", comment);
            CommentRoutes.add(store, call, 0, r.reviewId);
        }
        decide(n, call.user.id, action);
        if (action == PASS) {
            feed(r, call.user, 5, false);
            boolean all = true;
            for (Step s : n.steps.values()) {
                all &= s.complete;
            }
            if (n.type == SINGLE || all) {
                n.complete = true;
                n.action = PASS;
                int next = r.nodes.indexOf(n) + 1;
                if (next < r.nodes.size()) {
                    reach(r.nodes.get(next));
                    notifyNode(r, r.nodes.get(next), call.user, 1, "");
                }
            }
            notify(r, r.owner, call.user, 6, comment, false);
        } else if (action == REJECT) {
            n.complete = true;
            n.action = REJECT;
            feed(r, call.user, 6, false);
            notify(r, r.owner, call.user, 7, comment, false);
        } else {
            long targetId = call.num("target_definition_id", 0);
            Node target = null;
            for (Node t : r.nodes.subList(0, r.nodes.indexOf(n))) {
                target = t.definitionId == targetId || t.instanceId == targetId ? t : target;
            }
            if (target == null) {
                throw new ApiError(400, "action_validation_error", "Send back to an earlier node");
            }
            n.complete = true;
            n.action = BACK;
            JsonObject returned = nodeJson(store, n, r.nodes.indexOf(n) + 1);
            for (Node later : r.nodes.subList(r.nodes.indexOf(target), r.nodes.size())) {
                unreach(later);
            }
            reach(target);
            target.returnInfo = returned;
            feed(r, call.user, 7, false).targetInfo = nodeJson(store, target, r.nodes.indexOf(target) + 1, true);
            notifyNode(r, target, call.user, 9, comment);
        }
        return new JsonObject();
    }

    private Object resubmit(Call call, Review r) {
        List<ReviewItem> files = files(call.user, call.params.get("item_versions"), r);
        List<Node> reviewers = tasks(call.params.get("tasks"), call.user);
        if (call.params.has("tasks") && reviewers.isEmpty()) {
            throw new ApiError(400, "action_validation_error", "A review needs at least one reviewer node");
        }
        if (call.str("name") != null && !call.str("name").isEmpty()) {
            r.name = call.str("name");
        }
        if (call.str("description") != null) {
            r.description = call.str("description");
        }
        if (!reviewers.isEmpty()) {
            Node commit = r.nodes.get(0);
            r.nodes.clear();
            r.nodes.add(commit);
            r.nodes.addAll(reviewers);
        }
        if (call.params.has("visitor_ids")) {
            r.visitors.clear();
            r.visitors.addAll(ids(call, "visitor_ids"));
        }
        List<Item> kept = files.isEmpty() ? files(r.current()) : null;
        List<Integer> keptVersions = new ArrayList<>();
        for (ReviewItem ri : r.current()) {
            keptVersions.add(ri.version);
        }
        newRound(r);
        if (kept != null) {
            for (int i = 0; i < kept.size(); i++) {
                r.items.add(item(r, kept.get(i), keptVersions.get(i)));
            }
        } else {
            for (ReviewItem ri : files) {
                ri.round = r.round;
                r.items.add(ri);
            }
        }
        r.item = store.items.get(r.current().get(0).file);
        feed(r, call.user, 4, !reviewers.isEmpty());
        notifyNode(r, r.nodes.get(1), call.user, 2, "");
        return new JsonObject();
    }

    private Object close(Call call) {
        Review r = open(call, "review_id");
        if (r.owner != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "Only the initiator closes a review");
        }
        r.closed = true;
        feed(r, call.user, 3, false);
        Set<Long> involved = new LinkedHashSet<>(r.visitors);
        for (Node n : r.nodes) {
            involved.addAll(n.users);
        }
        for (long u : involved) {
            notify(r, u, call.user, 8, "", false);
        }
        return new JsonObject();
    }

    private Object updateVisitors(Call call) {
        Review r = open(call, "id");
        if (r.owner != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "Only the initiator changes the visitors");
        }
        List<Long> now = ids(call, "user_ids");
        JsonArray added = new JsonArray();
        JsonArray deleted = new JsonArray();
        for (long v : now) {
            if (!store.users.containsKey(v)) {
                throw new ApiError(400, "action_validation_error", "No such user: " + v);
            }
            if (!r.visitors.contains(v)) {
                added.add(store.userJson(store.users.get(v)));
                notify(r, v, call.user, 1, "", false);
            }
        }
        for (long v : r.visitors) {
            if (!now.contains(v)) {
                deleted.add(store.userJson(store.users.get(v)));
            }
        }
        r.visitors.clear();
        r.visitors.addAll(now);
        JsonObject info = new JsonObject();
        info.add("add_visitors", added);
        info.add("delete_visitors", deleted);
        feed(r, call.user, 2, false).visitorInfo = info;
        return new JsonObject();
    }

    // ---- lists ----

    private Object items(Call call) {
        Review r = review(call, "review_id");
        JsonObject o = new JsonObject();
        o.add("items", itemsJson(r.current(), call.user));
        o.addProperty("page_count", 1);
        o.addProperty("is_end", true);
        return o;
    }

    private Object archived(Call call) {
        Review r = review(call, "review_id");
        long reviewItemId = call.num("review_item_id", 0);
        List<ReviewItem> rounds = new ArrayList<>();
        for (ReviewItem ri : r.items) {
            if (ri.reviewItemId == reviewItemId || ri.id == reviewItemId) {
                rounds.add(0, ri);
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", itemsJson(rounds, call.user));
        o.addProperty("is_end", true);
        return o;
    }

    private Object feeds(Call call) {
        Review r = review(call, "review_id");
        JsonObject page = new JsonObject();
        JsonArray feeds = new JsonArray();
        for (Feed f : Store.page(r.feeds, call.num("page_number", 1), Store.PAGE_SIZE, page)) {
            JsonObject o = new JsonObject();
            o.addProperty("id", f.id);
            o.addProperty("action", f.action);
            o.add("user", store.userJson(store.users.get(f.user)));
            o.addProperty("created_at", f.created);
            o.add("review_info", f.reviewInfo);
            o.add("visitor_info", f.visitorInfo);
            o.add("target_info", f.targetInfo);
            feeds.add(o);
        }
        page.add("feeds", feeds);
        return page;
    }

    private Object comments(Call call) {
        Review r = review(call, "review_id");
        JsonArray comments = new JsonArray();
        for (CommentRoutes.Comment c : store.comments.values()) {
            if (c.review == r.reviewId) {
                comments.add(CommentRoutes.json(store, c, c.user == call.user.id));
            }
        }
        JsonObject o = new JsonObject();
        o.add("review_comments", comments);
        return o;
    }

    private Object comment(Call call) throws IOException {
        Review r = review(call, "review_id");
        CommentRoutes.Comment c = CommentRoutes.add(store, call, 0, r.reviewId);
        JsonArray filtered = new JsonArray();
        Set<User> receivers = CommentRoutes.mentioned(store, c.content, r::canView, filtered);
        receivers.add(store.users.get(r.owner));
        for (User u : receivers) {
            notify(r, u.id, call.user, 5, c.content, c.voice);
        }
        JsonObject o = CommentRoutes.json(store, c, true);
        if (filtered.size() > 0) {
            o.add("filtered_out_message_receivers", filtered);
        }
        return o;
    }

    private Object deleteComment(Call call) {
        CommentRoutes.Comment c = store.comments.get(call.pathId());
        if (c == null || c.review == 0) {
            throw new ApiError(404, "resource_not_found", "No such comment");
        }
        if (c.user != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "Only the author deletes a comment");
        }
        store.comments.remove(c.id);
        return new JsonObject();
    }

    // ---- the first versions' view of a review: one list of reviewers, a due date, complete or not ----

    private JsonObject legacyJson(Review r, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", r.reviewId);
        o.addProperty("name", r.name);
        o.addProperty("due_time", r.expired);
        o.add("inviter", store.userJson(store.users.get(r.owner)));
        o.addProperty("is_complete", r.closed || r.passed());
        o.addProperty("is_expired", r.isExpired());
        JsonArray items = new JsonArray();
        for (ReviewItem ri : r.current()) {
            if (store.items.containsKey(ri.file)) {
                items.add(store.itemJson(store.items.get(ri.file), viewer));
            }
        }
        o.add("items", items);
        Set<Long> reviewers = new LinkedHashSet<>();
        for (Node n : r.nodes.subList(1, r.nodes.size())) {
            reviewers.addAll(n.users);
        }
        JsonArray list = new JsonArray();
        for (long u : reviewers) {
            list.add(store.userJson(store.users.get(u)));
        }
        o.add("reviewers", list);
        return o;
    }

    /** A due date as the first versions send it: "never_expire", or a day (yyyy-MM-dd...) that ends it. */
    private static long dueDate(String date) {
        Matcher m = Pattern.compile("(\\d{4})\\D(\\d{1,2})\\D(\\d{1,2})").matcher(date);
        if (!m.find()) {
            return 0;
        }
        return LocalDate.of(Integer.parseInt(m.group(1)), Integer.parseInt(m.group(2)), Integer.parseInt(m.group(3)))
                .plusDays(1).atStartOfDay(ZoneId.systemDefault()).toEpochSecond() - 1;
    }

    /** Renames, moves the due date, adds reviewers to the open node, removes reviewers from every node. */
    private Object legacyEdit(Call call) {
        Review r = open(call, "review_id");
        if (r.owner != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "Only the initiator edits a review");
        }
        r.legacy = true;
        if (call.str("name") != null && !call.str("name").trim().isEmpty()) {
            r.name = call.str("name");
        }
        if (call.str("due_date") != null) {
            r.expired = dueDate(call.str("due_date"));
        }
        Node open = r.recent().type == COMMIT ? r.nodes.get(1) : r.recent();
        for (long u : ids(call, "added_reviewers")) {
            if (!store.users.containsKey(u)) {
                throw new ApiError(400, "action_validation_error", "No such reviewer: " + u);
            }
            if (!open.users.contains(u)) {
                open.users.add(u);
                if (open.reached && !open.complete) {
                    open.steps.put(u, new Step());
                    notify(r, u, call.user, 1, "", false);
                }
            }
        }
        List<Long> removed = ids(call, "deleted_reviewers");
        for (Node n : r.nodes.subList(1, r.nodes.size())) {
            List<Long> left = new ArrayList<>(n.users);
            left.removeAll(removed);
            if (left.isEmpty()) {
                throw new ApiError(400, "action_validation_error", "A review node keeps at least one reviewer");
            }
            n.users = left;
            n.steps.keySet().retainAll(left);
        }
        return legacyJson(r, call.user);
    }

    private Object legacyComplete(Call call) {
        Review r = open(call, "review_id");
        if (r.owner != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "Only the initiator completes a review");
        }
        r.closed = true;
        feed(r, call.user, 3, false);
        return new JsonObject();
    }

    /** The files' current versions, as the review editor checks for newer ones. */
    private Object bulkInfo(Call call) {
        JsonArray items = new JsonArray();
        for (String typed : call.list("item_typed_ids")) {
            Item file = store.findFile(call.user, Long.parseLong(typed.replace("file_", "")), false);
            JsonObject o = store.itemJson(file, call.user);
            o.addProperty("current_version", file.versions.size());
            o.addProperty("file_version_id", file.current().id);
            items.add(o);
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }
}
