// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.Store.Bookmark;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): frequently used entries (bookmarks of files, folders, departments,
 * colleagues, the caller's partner enterprises ({@link ExternalRoutes}) and the personal and collaboration spaces,
 * pinned to the top by time), recently used files, and the item search by name and description with the keywords
 * marked. Bookmarks are named by typed ids "&lt;type&gt;_&lt;id&gt;" (BookMarkType names).
 */
final class BookmarkRoutes {
    private final Store store;
    private final ExternalRoutes external;

    BookmarkRoutes(CybezoServer server, ExternalRoutes external) {
        store = server.store;
        this.external = external;
        server.route("GET", V1 + "/bookmark/get_space_info", true, this::spaceInfo);
        server.route("GET", V1 + "/bookmark/get_list", true, this::list);
        server.route("POST", V1 + "/bookmark/add", true, this::add);
        server.route("POST", V1 + "/bookmark/delete", true, this::delete);
        server.route("POST", V1 + "/bookmark/top", true, this::top);
        server.route("POST", V1 + "/recent_item/mark_as_used", true, this::markAsUsed);
        server.route("GET", V1 + "/recent_item/get_list", true, this::recentList);
        server.route("POST", V1 + "/recent_item/clear", true, call -> {
            store.recents.remove(call.user.id);
            return new JsonObject();
        });
        server.route("GET", V1 + "/item/search", true, this::search);
    }

    private Object spaceInfo(Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("has_own", store.bookmark(call.user, "own", 0) != null);
        o.addProperty("has_collab", store.bookmark(call.user, "collab", 0) != null);
        return o;
    }

    private static JsonObject space(int count) {
        JsonObject o = new JsonObject();
        o.addProperty("item_count", count);
        o.addProperty("is_forbidden", false);
        return o;
    }

    private JsonObject bookmarkJson(Bookmark b, User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", b.id);
        o.addProperty("item_id", b.itemId);
        o.addProperty("item_type", b.type);
        o.addProperty("top", b.top);
        o.addProperty("created_at", b.created);
        Item it = store.items.get(b.itemId);
        switch (b.type) {
            case "file":
            case "folder":
                if (it != null && store.canAccess(u, it) && !store.deleted(it)) {
                    o.add("item", store.itemJson(it, u));
                    o.addProperty("item_name", it.name);
                }
                break;
            case "department":
                JsonObject department = store.departmentJson(store.departments.get(b.itemId));
                department.addProperty("is_forbidden", !u.department_ids.contains(b.itemId));
                o.add("department", department);
                o.addProperty("item_name", department.get("name").getAsString());
                break;
            case "user":
                o.add("user", store.contactJson(store.users.get(b.itemId), u, true));
                o.addProperty("item_name", store.users.get(b.itemId).name);
                break;
            case "enterprise":
                o.add("enterprise", external.enterpriseJson(b.itemId, u));
                o.addProperty("item_name", store.partners.get(b.itemId).get("name").getAsString());
                break;
            case "own":
                o.add("own", space(store.children(u, null, 0).size()));
                break;
            default:
                o.add("collab", space(store.collabRootCount(u)));
        }
        return o;
    }

    private Object list(Call call) {
        List<Bookmark> mine = new ArrayList<>();
        for (Bookmark b : store.bookmarks.values()) {
            if (b.user == call.user.id) {
                mine.add(0, b);
            }
        }
        JsonArray items = new JsonArray();
        for (Bookmark b : mine) {
            items.add(bookmarkJson(b, call.user));
        }
        JsonObject o = new JsonObject();
        o.add("frequent_used_items", items);
        o.addProperty("total_count", items.size());
        o.addProperty("is_end", true);
        return o;
    }

    /** The type and id of a typed id, checked to name something the user may bookmark. */
    private String[] target(Call call) {
        String typedId = String.valueOf(call.str("typed_id"));
        int cut = typedId.indexOf('_');
        String type = cut < 0 ? "" : typedId.substring(0, cut);
        long id;
        try {
            id = Long.parseLong(typedId.substring(cut + 1));
        } catch (NumberFormatException e) {
            throw new ApiError(400, "action_validation_error", "Not a typed id: " + typedId);
        }
        boolean known;
        switch (type) {
            case "file":
            case "folder":
                known = store.find(call.user, id, false).folder == type.equals("folder");
                break;
            case "department":
                known = store.departments.containsKey(id);
                break;
            case "user":
                known = store.users.containsKey(id) && !store.users.get(id).deleted;
                break;
            case "enterprise": // the partners are this enterprise's, not a partner user's
                known = store.partners.containsKey(id) && call.user.enterprise_id == 0;
                break;
            case "own":
            case "collab":
                known = true;
                id = 0;
                break;
            default:
                known = false;
        }
        if (!known) {
            throw new ApiError(404, "resource_not_found", "Nothing to bookmark at " + typedId);
        }
        return new String[]{type, String.valueOf(id)};
    }

    private Object add(Call call) {
        String[] target = target(call);
        Bookmark b = store.bookmark(call.user, target[0], Long.parseLong(target[1]));
        if (b == null) {
            b = new Bookmark();
            b.id = store.newId();
            b.user = call.user.id;
            b.type = target[0];
            b.itemId = Long.parseLong(target[1]);
            b.created = Store.now();
            store.bookmarks.put(b.id, b);
        }
        JsonObject o = new JsonObject();
        o.add("new_frequently_used_item", bookmarkJson(b, call.user));
        return o;
    }

    private Object delete(Call call) {
        String[] target = target(call);
        Bookmark b = store.bookmark(call.user, target[0], Long.parseLong(target[1]));
        if (b != null) {
            store.bookmarks.remove(b.id);
        }
        return new JsonObject();
    }

    private Object top(Call call) {
        Bookmark b = store.bookmarks.get(call.num("frequently_used_item_id", 0));
        if (b == null || b.user != call.user.id) {
            throw new ApiError(404, "resource_not_found", "The frequently used entry does not exist");
        }
        b.top = call.bool("top") ? Store.now() : 0;
        return new JsonObject();
    }

    private Object markAsUsed(Call call) {
        Item it = store.find(call.user, call.num("item_id", 0), false);
        store.recents.computeIfAbsent(call.user.id, id -> new HashMap<>()).put(it.id, Store.now());
        return new JsonObject();
    }

    /** The live files the user used, last used first, at most {@code limit}. */
    private Object recentList(Call call) {
        List<Map.Entry<Long, Long>> used = new ArrayList<>(store.recents.getOrDefault(call.user.id, new HashMap<>()).entrySet());
        used.sort(Map.Entry.<Long, Long>comparingByValue().reversed());
        long limit = call.num("limit", 0);
        JsonArray items = new JsonArray();
        for (Map.Entry<Long, Long> entry : used) {
            Item it = store.items.get(entry.getKey());
            if (it != null && !it.folder && store.canAccess(call.user, it) && !store.deleted(it) && (limit <= 0 || items.size() < limit)) {
                JsonObject o = store.itemJson(it, call.user);
                o.addProperty("last_used", entry.getValue());
                items.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    /**
     * Items whose name or description holds the keywords: within search_in_folder, or a space by department_id (0 the
     * personal space, -1 the collaboration space), else all the user reaches; newest first.
     */
    private Object search(Call call) {
        String keywords = call.str("keywords");
        Item folder = call.num("search_in_folder", 0) > 0 ? store.find(call.user, call.num("search_in_folder", 0), false) : null;
        String department = call.str("department_id");
        long space = call.num("department_id", 0);
        List<Item> found = new ArrayList<>();
        for (Item it : store.items.values()) {
            boolean inScope = folder != null ? it != folder && store.isBelow(it, folder)
                    : department == null || (space == -1 ? store.viaCollab(call.user, it)
                    : space == 0 ? it.department == 0 && it.owner == call.user.id : it.department == space);
            if (inScope && store.canAccess(call.user, it) && !store.deleted(it)
                    && (Store.highlight(it.name, keywords) != null || Store.highlight(it.description, keywords) != null)) {
                found.add(it);
            }
        }
        found.sort(Comparator.comparingLong((Item it) -> it.modified).thenComparingLong(it -> it.id).reversed());
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        for (Item it : Store.page(found, call.num("page_number", 1), Store.PAGE_SIZE, o)) {
            JsonObject hit = store.itemJson(it, call.user); // the app reads the hit's item from the hit itself
            hit.addProperty("highlighted_name", Store.highlight(it.name, keywords));
            hit.addProperty("highlighted_description", Store.highlight(it.description, keywords));
            hit.add("highlighted_tags", new JsonArray());
            items.add(hit);
        }
        o.add("items", items);
        o.addProperty("keywords", keywords);
        o.addProperty("uuid", call.str("uuid") != null ? call.str("uuid") : Store.randomKey());
        return o;
    }
}
