// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.Version;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.cybezo.stubserver.CybezoServer.V2;

/**
 * Part of the stand-in server (stubs/server): an item's feed (folder detail's activity tab), computed from the items'
 * state: a folder created, a file uploaded (its first version) or updated (each later version), in the item and
 * everything under it, newest first, a page at a time before {@code time_start} (ms; 0: from now).
 */
final class FeedRoutes {
    private static final int PAGE = 20;
    private final Store store;

    FeedRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V2 + "/item/get_feeds_list", true, this::feeds);
    }

    private Object feeds(Call call) {
        String typeId = call.str("type_id");
        Item root = store.find(call.user, Long.parseLong(typeId.substring(typeId.lastIndexOf('_') + 1)), false);
        long before = call.num("time_start", 0);
        List<JsonObject> feeds = new ArrayList<>();
        collect(call.user, root, feeds);
        feeds.removeIf(f -> before > 0 && f.get("time").getAsLong() >= before);
        feeds.sort(Comparator.comparingLong((JsonObject f) -> f.get("time").getAsLong())
                .thenComparingLong(f -> f.getAsJsonArray("targets").get(0).getAsJsonObject().get("id").getAsLong()).reversed());
        JsonObject result = new JsonObject();
        result.addProperty("success", true);
        JsonArray page = new JsonArray();
        feeds.stream().limit(PAGE).forEach(page::add);
        result.add("feeds", page);
        result.addProperty("time_start", feeds.size() > PAGE ? feeds.get(PAGE - 1).get("time").getAsLong() : 0);
        return result;
    }

    private void collect(Store.User viewer, Item it, List<JsonObject> feeds) {
        if (it.folder) {
            feeds.add(feed(store, viewer, "create", it.owner, it.created, it));
            for (Item child : store.children(viewer, it, it.department)) {
                collect(viewer, child, feeds);
            }
        } else {
            for (int i = 0; i < it.versions.size(); i++) {
                Version v = it.versions.get(i);
                feeds.add(feed(store, viewer, i == 0 ? "upload" : "update", v.user, v.created, it));
            }
        }
    }

    static JsonObject feed(Store store, Store.User viewer, String action, long actor, long seconds, Item target) {
        JsonObject feed = new JsonObject();
        feed.addProperty("action", action);
        feed.addProperty("time", seconds * 1000);
        JsonObject user = store.userJson(store.users.get(actor));
        user.addProperty("type", "user");
        JsonArray actors = new JsonArray();
        actors.add(user);
        feed.add("actors", actors);
        JsonArray targets = new JsonArray();
        targets.add(store.itemJson(target, viewer));
        feed.add("targets", targets);
        return feed;
    }
}
