// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Handler;
import com.cybezo.stubserver.ProcessRoutes.Actor;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.cybezo.stubserver.Store.Version;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): file collections (process type 1). The originator collects files into
 * one of their folders from invited colleagues (actors), or from anyone with the link when anonymous, until the
 * deadline ({@code expired}, 0 = none) or until closed. A participant uploads into the collection
 * ({@code file/presign_upload} with {@code from_process_id}: the file lands in the collection's folder, the
 * originator's, under a free name) or hands in files of their own ({@code is_copy}: copied there), then submits them
 * ({@code process/collection_submit}); submissions are kept per actor, who is then finished, and the submitter keeps
 * seeing the files handed in. A closed or expired collection refuses uploads and submissions with
 * {@code process_is_stopped}.
 * <p>
 * Messages ({@link Store#addMessage}; bundle {@code source, process_name, actor_name, message_id, process_user_name,
 * process_id}, object {@code process_<id>}): type {@code process_collection} to each invited colleague (source 1),
 * to the actors still to submit when the originator reopens (2) or closes (8) it; type
 * {@code process_collection_notice} to the originator when an actor submits (3).
 */
final class CollectionRoutes {
    private final Store store;
    /** The collection uploads under way: upload id to {collection id, participant id}. */
    private final Map<String, long[]> uploads = new HashMap<>();

    static final class Collection extends ProcessRoutes.Process {
        String code;
        final List<Submission> submissions = new ArrayList<>();

        @Override
        boolean canView(User u) {
            return owner == u.id || anonymous || actor(u.id) != null;
        }

        @Override
        void addJson(JsonObject o, Store store, User viewer) {
            o.addProperty("code", code);
        }

        boolean stopped(Store store) {
            return closed || isExpired() || !isValid(store);
        }
    }

    static final class Submission {
        long id, actor, file, created;
    }

    CollectionRoutes(CybezoServer server) {
        store = server.store;
        server.route("POST", V1 + "/process/add", true, this::add);
        server.route("POST", V1 + "/process/update", true, this::update);
        server.route("GET", V1 + "/process/get_actor_item_list", true, this::actorItems);
        server.route("POST", V1 + "/process/collection_submit", true, this::submit);
        server.route("POST", V1 + "/process/delete_actor", true, this::deleteActors);
        Handler presign = server.handler("POST", V1 + "/file/presign_upload");
        server.route("POST", V1 + "/file/presign_upload", true, call -> presign(call, presign));
        store.grants.add((u, it) -> {
            for (ProcessRoutes.Process p : store.processes.values()) {
                if (p instanceof Collection) {
                    for (Submission s : ((Collection) p).submissions) {
                        Actor a = actorById(p, s.actor);
                        if (s.file == it.id && a != null && a.user == u.id) {
                            return true;
                        }
                    }
                }
            }
            return false;
        });
    }

    private static Actor actorById(ProcessRoutes.Process p, long id) {
        for (Actor a : p.actors) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    private Collection collection(long id) {
        ProcessRoutes.Process p = ProcessRoutes.find(store, id);
        if (!(p instanceof Collection)) {
            throw new ApiError(404, "resource_not_found", "The collection does not exist");
        }
        return (Collection) p;
    }

    private Collection owned(Call call, long id) {
        Collection c = collection(id);
        if (c.owner != call.user.id) {
            throw new ApiError(403, "action_permission_denied", "Only the originator changes the collection");
        }
        return c;
    }

    /** The actor a participant submits as; anyone joins an anonymous collection. Refused once it has stopped. */
    private Actor participant(Collection c, User u) {
        if (c.stopped(store)) {
            throw new ApiError(403, "process_is_stopped", "The collection has been closed");
        }
        if (c.actor(u.id) == null && !c.anonymous) {
            throw new ApiError(403, "resource_access_denied", "You are not asked for files in this collection");
        }
        return ProcessRoutes.addActor(store, c, u.id, 3);
    }

    private static void checkDeadline(long expired) {
        if (expired > 0 && expired <= Store.now()) {
            throw new ApiError(400, "action_validation_error", "The deadline has already passed");
        }
    }

    private void notify(Collection c, long user, User actor, String type, int source) {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("source", source);
        bundle.addProperty("process_name", c.name);
        bundle.addProperty("actor_name", actor.name);
        bundle.addProperty("process_user_name", store.users.get(c.owner).name);
        bundle.addProperty("process_id", c.id);
        store.addMessage(user, type, "process_" + c.id, bundle);
    }

    private Actor invite(Collection c, long user, User by) {
        if (!store.users.containsKey(user) || user == c.owner || c.actor(user) != null) {
            return null;
        }
        Actor a = ProcessRoutes.addActor(store, c, user, 1);
        notify(c, user, by, "process_collection", 1);
        return a;
    }

    private Object add(Call call) {
        if (call.num("type", 1) != ProcessRoutes.COLLECTION) {
            throw new ApiError(400, "action_validation_error", "Only collections are started here");
        }
        String typed = String.valueOf(call.str("typed_id"));
        Item folder = store.find(call.user, typed.matches("folder_\\d+") ? Long.parseLong(typed.substring(7)) : 0, false);
        if (!folder.folder) {
            throw new ApiError(404, "resource_not_found", "Files are collected into a folder");
        }
        if (call.str("name") == null || call.str("name").trim().isEmpty()) {
            throw new ApiError(400, "action_validation_error", "The collection needs a name");
        }
        Collection c = new Collection();
        c.expired = call.num("expired", 0);
        checkDeadline(c.expired);
        c.id = store.newId();
        c.type = ProcessRoutes.COLLECTION;
        c.owner = call.user.id;
        c.item = folder;
        c.name = call.str("name");
        c.description = call.str("description") == null ? "" : call.str("description");
        c.anonymous = call.bool("is_anonymous");
        c.serial = ProcessRoutes.serial("FC", c.id);
        c.created = Store.now();
        c.code = Store.randomKey().substring(0, 12);
        store.processes.put(c.id, c);
        List<Actor> added = new ArrayList<>();
        for (String id : store.withGroupMembers(call.list("invited_user_ids"), call.list("group_ids"))) {
            Actor a = invite(c, Long.parseLong(id), call.user);
            if (a != null) {
                added.add(a);
            }
        }
        JsonObject o = new JsonObject();
        o.add("process", ProcessRoutes.json(store, c, call.user));
        o.add("add_actors", ProcessRoutes.actorsJson(store, c, added));
        return o;
    }

    private Object update(Call call) {
        Collection c = owned(call, call.num("id", 0));
        if (call.str("expired") != null && call.num("expired", 0) != c.expired) {
            checkDeadline(call.num("expired", 0));
            c.expired = call.num("expired", 0);
        }
        if (call.str("name") != null && !call.str("name").trim().isEmpty()) {
            c.name = call.str("name");
        }
        if (call.str("description") != null) {
            c.description = call.str("description");
        }
        boolean wasClosed = c.closed;
        if (call.str("closed") != null) {
            c.closed = call.bool("closed");
        }
        List<Actor> added = new ArrayList<>();
        List<Actor> deleted = new ArrayList<>();
        for (String id : store.withGroupMembers(call.list("added_user_ids"), call.list("added_group_ids"))) {
            Actor a = invite(c, Long.parseLong(id), call.user);
            if (a != null) {
                added.add(a);
            }
        }
        for (String id : call.list("deleted_user_ids")) {
            Actor a = c.actor(Long.parseLong(id));
            if (a != null) {
                c.actors.remove(a);
                deleted.add(a);
            }
        }
        if (wasClosed != c.closed) {
            for (Actor a : c.actors) {
                if (!a.finished && !added.contains(a)) {
                    notify(c, a.user, call.user, "process_collection", c.closed ? 8 : 2);
                }
            }
        }
        JsonObject o = new JsonObject();
        o.add("process", ProcessRoutes.json(store, c, call.user));
        o.add("add_actors", ProcessRoutes.actorsJson(store, c, added));
        o.add("delete_actors", ProcessRoutes.actorsJson(store, c, deleted));
        return o;
    }

    private JsonObject actorWithItems(Collection c, Actor a, User viewer) {
        JsonObject o = ProcessRoutes.actorJson(store, c, a);
        JsonArray items = new JsonArray();
        for (Submission s : c.submissions) {
            Item file = store.items.get(s.file);
            if (s.actor == a.id && file != null) {
                JsonObject item = new JsonObject();
                item.addProperty("id", s.id);
                item.addProperty("created_at", s.created);
                item.add("item", store.itemJson(file, viewer));
                items.add(item);
            }
        }
        o.add("process_items", items);
        return o;
    }

    /** The originator asks for the actors named (or all who submitted); a participant gets their own submissions. */
    private Object actorItems(Call call) {
        Collection c = collection(call.num("process_id", 0));
        if (!c.canView(call.user)) {
            throw new ApiError(403, "resource_access_denied", "You have no access to this collection");
        }
        List<Actor> actors = new ArrayList<>();
        if (c.owner == call.user.id) {
            List<String> named = call.list("process_actor_ids");
            for (Actor a : c.actors) {
                if (named.isEmpty() ? a.finished : named.contains(String.valueOf(a.id))) {
                    actors.add(a);
                }
            }
        } else if (c.actor(call.user.id) != null) {
            actors.add(c.actor(call.user.id));
        }
        JsonArray list = new JsonArray();
        for (Actor a : actors) {
            list.add(actorWithItems(c, a, call.user));
        }
        JsonObject o = new JsonObject();
        o.add("process_actors", list);
        return o;
    }

    /** A collection upload goes to the collection's folder as the originator's file, under a free name. */
    private Object presign(Call call, Handler presign) throws IOException {
        long processId = call.num("from_process_id", 0);
        if (processId == 0) {
            return presign.handle(call);
        }
        Collection c = collection(processId);
        User participant = call.user;
        participant(c, participant);
        call.params.addProperty("folder_id", c.item.id);
        call.user = store.users.get(c.owner);
        JsonObject o = (JsonObject) presign.handle(call);
        Store.Upload up = store.uploads.get(o.get("upload_id").getAsString());
        up.keepBoth = true;
        uploads.put(up.id, new long[]{c.id, participant.id});
        return o;
    }

    private Item copyInto(Item file, Item folder, User owner) throws IOException {
        Item copy = store.add(owner, false, store.freeName(owner, folder, 0, file.name), folder, 0);
        Version v = file.current();
        Version c = new Version();
        c.id = store.newId();
        c.key = Store.randomKey();
        c.name = copy.name;
        c.size = v.size;
        c.sha1 = v.sha1;
        c.user = owner.id;
        c.created = Store.now();
        Files.copy(store.blob(v).toPath(), store.blob(c).toPath());
        copy.versions.add(c);
        return copy;
    }

    /** The file a participant uploaded into the collection through its presign. */
    private Item uploaded(Collection c, User u, long fileId) {
        for (Store.Upload up : store.uploads.values()) {
            long[] owner = uploads.get(up.id);
            if (owner != null && owner[0] == c.id && owner[1] == u.id && up.result != null && up.result.get("id").getAsLong() == fileId) {
                return store.items.get(fileId);
            }
        }
        throw new ApiError(404, "resource_not_found", "The file was not uploaded to this collection");
    }

    private Object submit(Call call) throws IOException {
        Collection c = collection(call.num("id", 0));
        Actor a = participant(c, call.user);
        List<Item> files = new ArrayList<>();
        for (String id : call.list("file_ids")) {
            long fileId = Long.parseLong(id);
            files.add(call.bool("is_copy") ? copyInto(store.findFile(call.user, fileId, false), c.item, store.users.get(c.owner))
                    : uploaded(c, call.user, fileId));
        }
        JsonArray items = new JsonArray();
        for (Item file : files) {
            Submission s = new Submission();
            s.id = store.newId();
            s.actor = a.id;
            s.file = file.id;
            s.created = Store.now();
            c.submissions.add(s);
            JsonObject item = new JsonObject();
            item.addProperty("id", s.id);
            item.addProperty("created_at", s.created);
            item.add("item", store.itemJson(file, call.user));
            items.add(item);
        }
        if (!files.isEmpty()) {
            a.finished = true;
            a.finishedAt = Store.now();
            notify(c, c.owner, call.user, "process_collection_notice", 3);
        }
        JsonObject o = new JsonObject();
        o.add("process_items", items);
        return o;
    }

    private Object deleteActors(Call call) {
        Collection c = owned(call, call.num("process_id", 0));
        for (String id : call.list("process_actor_ids")) {
            Actor a = actorById(c, Long.parseLong(id));
            if (a != null) {
                c.actors.remove(a);
                c.submissions.removeIf(s -> s.actor == a.id);
            }
        }
        return new JsonObject();
    }
}
