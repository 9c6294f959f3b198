// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): external collaboration. The users of a partner enterprise (the seed's
 * {@code partner_enterprises}; a user's {@code enterprise_id}) invite the caller to their folders; the folders the
 * caller has joined that way, at the top of what the caller reaches through them, are listed by enterprise.
 */
final class ExternalRoutes {
    private final Store store;

    ExternalRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V1 + "/enterprise/get_external_enterprises", true, this::enterprises);
        server.route("GET", V1 + "/folder/file_list_for_external_enterprise", true, this::folders);
    }

    /** The folders of other enterprises' users that the user collaborates on, the topmost of each. */
    private List<Item> sharedFolders(User u) {
        List<Item> result = new ArrayList<>();
        for (Item it : store.items.values()) {
            if (it.folder && !store.deleted(it) && store.enterpriseId(store.users.get(it.owner)) != store.enterpriseId(u)
                    && store.viaCollab(u, it) && (it.parent == 0 || !store.viaCollab(u, store.items.get(it.parent)))) {
                result.add(it);
            }
        }
        return result;
    }

    /** A partner enterprise as the app's Enterprise reads it, with the count of its users' folders shared with the user and whether it is in the user's frequently used. */
    JsonObject enterpriseJson(long id, User u) {
        JsonObject e = store.partners.get(id).deepCopy();
        e.addProperty("is_frequently_used", store.bookmark(u, "enterprise", id) != null);
        e.addProperty("folder_count", sharedFolders(u).stream().filter(it -> store.enterpriseId(store.users.get(it.owner)) == id).count());
        return e;
    }

    private Object enterprises(Call call) {
        Map<Long, JsonObject> shown = new LinkedHashMap<>();
        for (Item it : sharedFolders(call.user)) {
            shown.computeIfAbsent(store.enterpriseId(store.users.get(it.owner)), id -> enterpriseJson(id, call.user));
        }
        JsonArray enterprises = new JsonArray();
        shown.values().forEach(enterprises::add);
        JsonObject o = new JsonObject();
        o.add("enterprises", enterprises);
        o.add("users", new JsonArray());
        o.addProperty("display_count", enterprises.size());
        o.addProperty("success", true);
        return o;
    }

    /** The shared folders of the enterprise's users ({@code enterprise_id}) or of one user ({@code user_id}). */
    private Object folders(Call call) {
        long enterprise = call.num("enterprise_id", 0);
        long user = call.num("user_id", 0);
        JsonArray items = new JsonArray();
        for (Item it : sharedFolders(call.user)) {
            if (store.enterpriseId(store.users.get(it.owner)) == enterprise || it.owner == user) {
                items.add(store.itemJson(it, call.user));
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }
}
