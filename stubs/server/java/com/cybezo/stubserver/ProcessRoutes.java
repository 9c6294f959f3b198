// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): the processes the app names by one set of endpoints, file collections
 * (type 1), share links (type 2), document reviews (type 3) and approvals (type 4): their info, the list of those of
 * an item, and their actors (who received or submitted, who not yet). Each kind lives in its area's class.
 */
final class ProcessRoutes {
    static final int COLLECTION = 1;
    static final int SHARE = 2;
    static final int REVIEW = 3;
    static final int APPROVAL = 4;

    private final Store store;

    /** What the process kinds share: owner, item, name, dates, state and actors. */
    abstract static class Process {
        long id, owner, created, expired;
        int type;
        Item item;
        String name, description = "", serial;
        boolean closed, anonymous;
        final List<Actor> actors = new ArrayList<>();

        /** True when {@code id} names this process (reviews are also named by their review and node ids). */
        boolean named(long id) {
            return this.id == id;
        }

        /** True when the process is about {@code it}, as the list of an item's processes asks. */
        boolean concerns(Item it) {
            return item == it;
        }

        abstract boolean canView(User u);

        /** Adds the kind's own fields to the process's JSON view. */
        abstract void addJson(JsonObject o, Store store, User viewer);

        boolean isExpired() {
            return expired > 0 && expired <= Store.now();
        }

        boolean isValid(Store store) {
            return item != null && store.items.get(item.id) == item && !store.deleted(item);
        }

        Actor actor(long user) {
            for (Actor a : actors) {
                if (a.user == user) {
                    return a;
                }
            }
            return null;
        }
    }

    /** A user taking part in a process: invited (source 1) or joined (source 3); finished when received or submitted. */
    static final class Actor {
        long id, user, finishedAt;
        int source;
        boolean finished;
    }

    ProcessRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V1 + "/process/get_info", true, this::info);
        server.route("GET", V1 + "/process/get_list", true, this::list);
        server.route("GET", V1 + "/process/get_actor_list", true, this::actors);
    }

    static Process find(Store store, long id) {
        for (Process p : store.processes.values()) {
            if (p.named(id)) {
                return p;
            }
        }
        throw new ApiError(404, "resource_not_found", "The process does not exist");
    }

    static String serial(String prefix, long id) {
        return prefix + String.format("%08d", id);
    }

    static Actor addActor(Store store, Process p, long user, int source) {
        Actor a = p.actor(user);
        if (a == null) {
            a = new Actor();
            a.id = store.newId();
            a.user = user;
            a.source = source;
            p.actors.add(a);
        }
        return a;
    }

    static JsonObject json(Store store, Process p, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("name", p.name);
        o.addProperty("description", p.description);
        o.addProperty("serial_number", p.serial);
        o.addProperty("created", p.created);
        o.addProperty("expired", p.expired);
        o.addProperty("is_expired", p.isExpired());
        o.addProperty("is_closed", p.closed);
        o.addProperty("is_valid", p.isValid(store));
        o.addProperty("is_anonymous", p.anonymous);
        o.add("user", store.userJson(store.users.get(p.owner)));
        if (p.item != null) {
            o.add("item", store.itemJson(p.item, viewer));
        }
        int finished = 0;
        for (Actor a : p.actors) {
            finished += a.finished ? 1 : 0;
        }
        JsonObject progress = new JsonObject();
        progress.addProperty("total_count", p.actors.size());
        progress.addProperty("finished_count", finished);
        o.add("progress", progress);
        p.addJson(o, store, viewer);
        return o;
    }

    static JsonObject actorJson(Store store, Process p, Actor a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.add("actor", store.userJson(store.users.get(a.user)));
        o.addProperty("actor_id", a.user);
        o.addProperty("actor_type", 1);
        o.addProperty("process_id", p.id);
        o.addProperty("source", a.source);
        o.addProperty("finished", a.finished);
        o.addProperty("finished_at", a.finishedAt);
        return o;
    }

    static JsonArray actorsJson(Store store, Process p, List<Actor> actors) {
        JsonArray array = new JsonArray();
        for (Actor a : actors) {
            array.add(actorJson(store, p, a));
        }
        return array;
    }

    private Process visible(Call call, long id) {
        Process p = find(store, id);
        if (!p.canView(call.user)) {
            throw new ApiError(403, p.type == REVIEW ? "process_review_access_deny" : "resource_access_denied",
                    "You have no access to this process");
        }
        return p;
    }

    private Object info(Call call) {
        JsonObject o = new JsonObject();
        o.add("process", json(store, visible(call, call.num("id", call.num("review_id", 0))), call.user));
        return o;
    }

    private Object list(Call call) {
        String[] typed = String.valueOf(call.str("typed_id")).split("_");
        Item it = typed.length == 2 && typed[1].matches("\\d+") ? store.find(call.user, Long.parseLong(typed[1]), false) : null;
        if (it == null || it.folder != typed[0].equals("folder")) {
            throw new ApiError(404, "resource_not_found", "No such item: " + call.str("typed_id"));
        }
        long type = call.num("type", 0);
        List<Process> found = new ArrayList<>();
        for (Process p : store.processes.values()) {
            if (p.type == type && p.concerns(it) && p.canView(call.user)) {
                found.add(p);
            }
        }
        found.sort(Comparator.comparingLong((Process p) -> p.created).thenComparingLong(p -> p.id).reversed());
        JsonObject o = new JsonObject();
        JsonArray processes = new JsonArray();
        for (Process p : Store.page(found, call.num("page_number", 1), Store.PAGE_SIZE, o)) {
            processes.add(json(store, p, call.user));
        }
        o.add("processes", processes);
        return o;
    }

    private Object actors(Call call) {
        Process p = find(store, call.num("process_id", 0));
        if (p.owner != call.user.id) {
            throw new ApiError(403, "resource_access_denied", "Only the originator sees the actors");
        }
        List<Actor> finished = new ArrayList<>();
        List<Actor> unfinished = new ArrayList<>();
        for (Actor a : p.actors) {
            (a.finished ? finished : unfinished).add(a);
        }
        JsonObject o = new JsonObject();
        o.add("process_actors_finished", actorsJson(store, p, finished));
        o.add("process_actors_unfinished", actorsJson(store, p, unfinished));
        return o;
    }
}
