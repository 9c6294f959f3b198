// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Handler;
import com.cybezo.stubserver.ProcessRoutes.Actor;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): share links (process type 2). A link has an access ("public": anyone
 * with it, "company": the enterprise's users, "collaborators": the invited users, its actors), an optional password,
 * an expiry ({@code due_time}, 0 = never), a download switch and a pinned version ({@code item_version}, 0 = newest).
 * Opening it ({@code share_link/info}) answers, besides the process, the error a visitor meets in {@code errors}
 * (password required or wrong, expired, closed or gone); a visitor let in gets {@code share_link_verification_code},
 * and the requests that carry it with the link's name ({@code Share-Link-Token}, {@code Share-Link-Verification-Code})
 * reach the shared item and what is below it: info, listing, previews, download and copy into the visitor's space
 * (refused when the link disables downloads). Opening counts a view and makes the visitor a finished actor; a
 * download or copy counts a download.
 * <p>
 * Messages ({@link Store#addMessage}; type {@code share_link}, object {@code share_link_<id>}, bundle
 * {@code share_link_id, sender_full_name, item_type, item_name, unique_name, description, source}): to each invited user on create and on update
 * (source 1), to all actors when the owner reopens a closed link (source 2) or asks to notify them of a change
 * (source 4).
 */
final class ShareLinkRoutes {
    private static final String PUBLIC = "public";
    private static final String COMPANY = "company";
    private static final String COLLABORATORS = "collaborators";

    private final Store store;

    static final class Share extends ProcessRoutes.Process {
        String uniqueName, access, password, code;
        boolean passwordProtected, disableDownload;
        int itemVersion, previews, downloads;

        @Override
        boolean canView(User u) {
            return owner == u.id;
        }

        @Override
        void addJson(JsonObject o, Store store, User viewer) {
            JsonObject link = new JsonObject();
            link.addProperty("id", id);
            link.addProperty("unique_name", uniqueName);
            link.addProperty("name", name);
            link.addProperty("access", access);
            link.add("item", store.itemJson(item, viewer));
            link.addProperty("item_version", itemVersion);
            link.add("owner", store.userJson(store.users.get(owner)));
            link.addProperty("due_time", expired);
            link.addProperty("password_protected", passwordProtected);
            link.addProperty("disable_download", disableDownload);
            link.addProperty("view_count", previews);
            link.addProperty("preview_count", previews);
            link.addProperty("download_count_total", downloads);
            link.addProperty("customized_page_title", "");
            link.addProperty("is_share_link_public_access_disabled", false);
            if (viewer.id == owner) {
                link.addProperty("password", password);
                link.addProperty("password_is_plaintext", true);
                link.addProperty("share_link_verification_code", code);
            }
            o.add("share_link", link);
        }
    }

    ShareLinkRoutes(CybezoServer server) {
        store = server.store;
        server.route("POST", V1 + "/share_link/create", true, this::create);
        server.route("POST", V1 + "/share_link/update", true, this::update);
        server.route("POST", V1 + "/share_link/info", false, this::info);
        Handler download = server.handler("GET", V1 + "/file/download");
        server.route("GET", V1 + "/file/download", true,
                call -> throughLink(call, download, store.items.get(call.pathId())));
        Handler copy = server.handler("POST", V1 + "/item/copy");
        server.route("POST", V1 + "/item/copy", true, call -> throughLink(call, copy, firstTyped(call)));
        store.grants.add((u, it) -> {
            Share s = linkOfRequest();
            return s != null && store.isBelow(it, s.item)
                    && (!s.access.equals(COLLABORATORS) || s.owner == u.id || s.actor(u.id) != null);
        });
    }

    /** The open link named by the request's share headers, with its verification code when it has a password. */
    private Share linkOfRequest() {
        if (store.call == null) {
            return null;
        }
        Share s = byName(store.call.exchange.getRequestHeaders().getFirst("Share-Link-Token"));
        String code = store.call.exchange.getRequestHeaders().getFirst("Share-Link-Verification-Code");
        boolean open = s != null && !s.closed && !s.isExpired() && s.isValid(store);
        return open && (!s.passwordProtected || s.code.equals(code)) ? s : null;
    }

    private Share byName(String uniqueName) {
        for (ProcessRoutes.Process p : store.processes.values()) {
            if (p instanceof Share && ((Share) p).uniqueName.equals(uniqueName)) {
                return (Share) p;
            }
        }
        return null;
    }

    /** Whether the user reaches the item without any share link. */
    private boolean ownAccess(User u, Item it) {
        Call call = store.call;
        store.call = null;
        try {
            return store.canAccess(u, it);
        } finally {
            store.call = call;
        }
    }

    private Item firstTyped(Call call) {
        List<String> typed = call.list("item_typed_ids");
        return typed.isEmpty() || !typed.get(0).matches("(file|folder)_\\d+") ? null
                : store.items.get(Long.parseLong(typed.get(0).substring(typed.get(0).indexOf('_') + 1)));
    }

    /** A download or copy reached through a link: refused when the link disables downloads, else counted. */
    private Object throughLink(Call call, Handler handler, Item it) throws java.io.IOException {
        Share s = linkOfRequest();
        boolean viaLink = s != null && it != null && store.isBelow(it, s.item) && !ownAccess(call.user, it);
        if (viaLink && s.disableDownload) {
            throw new ApiError(403, "action_permission_denied", "The share link does not allow downloads");
        }
        Object result = handler.handle(call);
        if (viaLink) {
            s.downloads++;
        }
        return result;
    }

    private static String access(String access) {
        String value = "open".equalsIgnoreCase(access) ? PUBLIC : String.valueOf(access);
        if (!value.equals(PUBLIC) && !value.equals(COMPANY) && !value.equals(COLLABORATORS)) {
            throw new ApiError(400, "action_validation_error", "Unknown access: " + access);
        }
        return value;
    }

    private static void checkDueTime(long due) {
        if (due > 0 && due <= Store.now()) {
            throw new ApiError(400, "action_validation_error", "The expiry date has already passed");
        }
    }

    private Item typedItem(User u, String typedId) {
        String[] parts = String.valueOf(typedId).split("_");
        if (parts.length != 2 || !parts[1].matches("\\d+")) {
            throw new ApiError(404, "resource_not_found", "No such item: " + typedId);
        }
        Item it = store.find(u, Long.parseLong(parts[1]), false);
        if (it.folder != parts[0].equals("folder")) {
            throw new ApiError(404, "resource_not_found", "No such item: " + typedId);
        }
        return it;
    }

    /** Creates a link from the create parameters of {@code params} (the call's own, or an approval's stored ones). */
    Share create(User user, Call call) {
        Item it = typedItem(user, call.str("item_typed_id"));
        Share s = new Share();
        s.access = access(call.str("access"));
        s.passwordProtected = call.bool("password_protected");
        s.password = s.passwordProtected ? call.str("password") : null;
        if (s.passwordProtected && (s.password == null || s.password.isEmpty())) {
            throw new ApiError(400, "action_validation_error", "A password protected link needs a password");
        }
        s.expired = call.num("due_time", 0);
        checkDueTime(s.expired);
        s.id = store.newId();
        s.type = ProcessRoutes.SHARE;
        s.owner = user.id;
        s.item = it;
        s.name = it.name;
        s.description = call.str("description") == null ? "" : call.str("description");
        s.serial = ProcessRoutes.serial("SL", s.id);
        s.created = Store.now();
        s.uniqueName = Store.randomKey().substring(0, 16);
        s.code = Store.randomKey();
        s.disableDownload = call.bool("disable_download");
        s.itemVersion = it.folder || "true".equals(call.str("current_version")) ? 0 : it.versions.size();
        store.processes.put(s.id, s);
        for (String id : store.withGroupMembers(call.list("invited_user_ids"), call.list("group_ids"))) {
            invite(s, Long.parseLong(id));
        }
        return s;
    }

    private Actor invite(Share s, long userId) {
        if (!store.users.containsKey(userId) || userId == s.owner || s.actor(userId) != null) {
            return null;
        }
        Actor a = ProcessRoutes.addActor(store, s, userId, 1);
        notify(s, userId, 1);
        return a;
    }

    private void notify(Share s, long userId, int source) {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("share_link_id", s.id);
        bundle.addProperty("sender_full_name", store.users.get(s.owner).name);
        bundle.addProperty("item_type", s.item.folder ? "folder" : "file");
        bundle.addProperty("item_name", s.item.name);
        bundle.addProperty("unique_name", s.uniqueName);
        bundle.addProperty("description", s.description);
        bundle.addProperty("source", source);
        store.addMessage(userId, "share_link", "share_link_" + s.id, bundle);
    }

    private Object create(Call call) {
        JsonObject o = new JsonObject();
        o.add("process", ProcessRoutes.json(store, create(call.user, call), call.user));
        return o;
    }

    private Object update(Call call) {
        Share s = byName(call.id);
        if (s == null) {
            throw new ApiError(404, "share_link_not_found_or_deleted", "The share link does not exist");
        }
        if (s.owner != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "Only the owner changes a share link");
        }
        if (call.str("access") != null) {
            s.access = access(call.str("access"));
        }
        long due = call.str("due_time") != null ? call.num("due_time", 0) : call.num("expired", s.expired);
        if (due != s.expired) {
            checkDueTime(due);
            s.expired = due;
        }
        if (call.str("password_protected") != null) {
            boolean protect = call.bool("password_protected");
            String password = protect && call.str("password") != null && !call.str("password").isEmpty() ? call.str("password") : s.password;
            if (protect && (password == null || password.isEmpty())) {
                throw new ApiError(400, "action_validation_error", "A password protected link needs a password");
            }
            if (protect != s.passwordProtected || protect && !password.equals(s.password)) {
                s.code = Store.randomKey();
            }
            s.passwordProtected = protect;
            s.password = protect ? password : null;
        }
        if (call.str("disable_download") != null) {
            s.disableDownload = call.bool("disable_download");
        }
        if (call.str("current_version") != null) {
            s.itemVersion = s.item.folder || call.bool("current_version") ? 0 : s.item.versions.size();
        }
        if (call.str("description") != null) {
            s.description = call.str("description");
        }
        if (call.str("name") != null && !call.str("name").isEmpty()) {
            s.name = call.str("name");
        }
        boolean reopened = s.closed && "false".equals(call.str("closed"));
        if (call.str("closed") != null) {
            s.closed = call.bool("closed");
        }
        List<Actor> added = new ArrayList<>();
        List<Actor> deleted = new ArrayList<>();
        for (String id : store.withGroupMembers(call.list("add_user_ids"), call.list("add_group_ids"))) {
            Actor a = invite(s, Long.parseLong(id));
            if (a != null) {
                added.add(a);
            }
        }
        for (String id : call.list("delete_user_ids")) {
            Actor a = s.actor(Long.parseLong(id));
            if (a != null) {
                s.actors.remove(a);
                deleted.add(a);
            }
        }
        for (Actor a : s.actors) {
            if (!added.contains(a) && (reopened || call.bool("need_send_message"))) {
                notify(s, a.user, reopened ? 2 : 4);
            }
        }
        JsonObject o = new JsonObject();
        o.add("process", ProcessRoutes.json(store, s, call.user));
        o.add("add_actors", ProcessRoutes.actorsJson(store, s, added));
        o.add("delete_actors", ProcessRoutes.actorsJson(store, s, deleted));
        return o;
    }

    /** The link as a visitor opens it: the process, and in {@code errors} what keeps the visitor out, if anything. */
    private Object info(Call call) {
        Share s = byName(call.id);
        if (s == null) {
            throw new ApiError(404, "share_link_not_found_or_deleted", "The share link does not exist");
        }
        Long userId = store.tokens.get(String.valueOf(call.exchange.getRequestHeaders().getFirst("Auth-Token")));
        User u = userId == null ? null : store.users.get(userId);
        User viewer = u != null ? u : store.users.get(s.owner);
        String error = null;
        if (s.closed || !s.isValid(store)) {
            error = "share_link_not_found_or_deleted";
        } else if (s.isExpired()) {
            error = "share_link_expired";
        } else if (u == null || u.id != s.owner) {
            if (s.access.equals(COLLABORATORS) && (u == null || s.actor(u.id) == null) || s.access.equals(COMPANY) && u == null) {
                error = "resource_access_denied";
            } else if (s.passwordProtected && (call.str("password") == null || call.str("password").isEmpty())) {
                error = "share_link_password_required";
            } else if (s.passwordProtected && !s.password.equals(call.str("password"))) {
                error = "share_link_invalid_password";
            }
        }
        JsonObject process = ProcessRoutes.json(store, s, viewer);
        if (u == null || u.id != s.owner) {
            JsonObject link = process.getAsJsonObject("share_link");
            link.remove("password");
            link.remove("password_is_plaintext");
            link.remove("share_link_verification_code");
        }
        JsonObject o = new JsonObject();
        o.add("process", process);
        if (error != null) {
            JsonObject errors = new JsonObject();
            errors.addProperty("error", error);
            errors.addProperty("message", error.replace('_', ' '));
            o.add("errors", errors);
            return o;
        }
        process.getAsJsonObject("share_link").addProperty("share_link_verification_code", s.code);
        if (u != null && u.id != s.owner) {
            s.previews++;
            Actor a = ProcessRoutes.addActor(store, s, u.id, 3);
            a.finished = true;
            a.finishedAt = Store.now();
        }
        o.addProperty("can_save", u != null && !s.disableDownload);
        o.addProperty("item_is_accessible_without_shared", u != null && ownAccess(u, s.item));
        return o;
    }
}
