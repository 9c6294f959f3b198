// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.cybezo.stubserver.Store.Version;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): folders and files: listing with paging and sort, info, create,
 * rename, copy and move with their pre-checks, delete to the trash, the trash, lock, versions, online documents
 * (an empty file "name.ydoc"/"name.yxls") and following an item.
 * Items are named by typed ids ("file_12", "folder_3"); folder id 0 is the root of a space.
 */
final class FileRoutes {
    private final Store store;

    FileRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V1 + "/folder/file_list", true, this::list);
        server.route("GET", V1 + "/file/info", true, call -> info(call, false));
        server.route("GET", V1 + "/folder/info", true, call -> info(call, true));
        server.route("POST", V1 + "/folder/create", true, this::create);
        server.route("POST", V1 + "/file/update", true, call -> rename(call, false));
        server.route("POST", V1 + "/folder/update", true, call -> rename(call, true));
        server.route("POST", V1 + "/item/pre_copy", true, call -> preCheck(call, true));
        server.route("POST", V1 + "/item/pre_move", true, call -> preCheck(call, false));
        server.route("POST", V1 + "/item/check_children_items_permissions", true, this::checkChildren);
        server.route("POST", V1 + "/item/copy", true, call -> copyOrMove(call, true));
        server.route("POST", V1 + "/item/move", true, call -> copyOrMove(call, false));
        server.route("POST", V1 + "/item/delete", true, this::delete);
        server.route("GET", V1 + "/item/trash_list", true, this::trashList);
        server.route("POST", V1 + "/item/restore_from_trash", true, this::restore);
        server.route("POST", V1 + "/item/delete_from_trash", true, this::deleteFromTrash);
        server.route("GET", V1 + "/file/lock", true, call -> lock(call, true));
        server.route("GET", V1 + "/file/unlock", true, call -> lock(call, false));
        server.route("GET", V1 + "/file/versions", true, this::versions);
        server.route("POST", V1 + "/yiqixie/create_document", true, this::createDocument);
        server.route("GET", V1 + "/yiqixie/get_url", true, this::documentUrl);
        server.route("GET", V1 + "/yiqixie/document", true,
                call -> CybezoServer.Reply.html("<html><body><h1>" + store.findFile(call.user, call.pathId(), false).name + "</h1></body></html>"));
        server.route("POST", V1 + "/follow/add", true, call -> follow(call, true));
        server.route("POST", V1 + "/follow/delete", true, call -> follow(call, false));
    }

    private Item typed(User u, String typedId, boolean trashToo) {
        String[] parts = typedId.split("_");
        if (parts.length == 2 && parts[1].matches("\\d+") && (parts[0].equals("file") || parts[0].equals("folder"))) {
            Item it = store.find(u, Long.parseLong(parts[1]), trashToo);
            if (it.folder == parts[0].equals("folder")) {
                return it;
            }
        }
        throw new ApiError(404, "resource_not_found", "No such item: " + typedId);
    }

    private void checkUnlocked(User u, Item it) {
        if (it.lockUser > 0 && it.lockUser != u.id) {
            throw new ApiError(403, "action_permission_denied", "The file is locked by " + store.users.get(it.lockUser).name);
        }
    }

    private JsonArray json(List<Item> items, User u) {
        JsonArray array = new JsonArray();
        for (Item it : items) {
            array.add(store.itemJson(it, u));
        }
        return array;
    }

    private Object list(Call call) {
        long department = call.num("department_id", 0);
        Item folder = store.targetFolder(call.user, call.pathId(), department);
        List<Item> items = store.children(call.user, folder, department);
        String sortBy = call.str("sort_by") == null ? "date" : call.str("sort_by");
        String direction = "asc".equals(call.str("sort_direction")) ? "asc" : "desc";
        Comparator<Item> order = sortBy.equals("name") ? Comparator.comparing((Item it) -> it.name.toLowerCase())
                : sortBy.equals("size") ? Comparator.comparingLong(store::size) : Comparator.comparingLong((Item it) -> it.modified);
        items.sort(Comparator.comparing((Item it) -> !it.folder).thenComparing(direction.equals("asc") ? order : order.reversed()));
        JsonObject o = new JsonObject();
        o.add("items", json(Store.page(items, call.num("page_number", 1), call.num("page_size", items.size()), o), call.user));
        o.addProperty("sort_by", sortBy);
        o.addProperty("sort_direction", direction);
        List<Item> path = new ArrayList<>();
        for (Item p = folder; p != null; p = store.items.get(p.parent)) {
            path.add(0, p);
        }
        o.add("path", json(path, call.user));
        return o;
    }

    private Object info(Call call, boolean folder) {
        Item it = store.find(call.user, call.pathId(), "trash".equals(call.str("scenario")));
        if (it.folder != folder) {
            throw new ApiError(404, "resource_not_found", "No such " + (folder ? "folder" : "file"));
        }
        return store.itemJson(it, call.user);
    }

    private Object create(Call call) {
        long department = call.num("department_id", 0);
        Item parent = store.targetFolder(call.user, call.num("parent_id", 0), department);
        String name = call.str("name");
        store.checkName(call.user, parent, department, name, null);
        Item folder = store.add(call.user, true, name, parent, department);
        if (call.str("description") != null) {
            folder.description = call.str("description");
        }
        return store.itemJson(folder, call.user);
    }

    private Object rename(Call call, boolean folder) {
        Item it = store.find(call.user, call.pathId(), false);
        if (it.folder != folder) {
            throw new ApiError(404, "resource_not_found", "No such " + (folder ? "folder" : "file"));
        }
        checkUnlocked(call.user, it);
        String name = call.str("name");
        store.checkName(call.user, store.items.get(it.parent), it.department, name, it);
        it.name = name;
        it.modified = Store.now();
        return store.itemJson(it, call.user);
    }

    /** Checks a copy or move of every item into the target; returns the target folder (null: a root). */
    private Item checkCopyOrMove(Call call, List<Item> items, boolean copy) {
        Item target = store.targetFolder(call.user, call.num("target_folder_id", 0), call.num("department_id", 0));
        long department = target != null ? target.department : call.num("department_id", 0);
        for (Item it : items) {
            if (target == it) {
                throw new ApiError(400, copy ? "action_exception_copy_to_itself" : "action_exception_move_to_itself",
                        "Can't " + (copy ? "copy" : "move") + " " + it.name + " into itself");
            }
            if (target != null && store.isBelow(target, it)) {
                throw new ApiError(400, copy ? "action_exception_copy_to_subfolders" : "action_exception_move_to_subfolders",
                        "Can't " + (copy ? "copy" : "move") + " " + it.name + " into a folder inside it");
            }
            if (!copy && it.parent == (target == null ? 0 : target.id) && it.department == department
                    && (department > 0 || it.owner == call.user.id)) {
                throw new ApiError(400, "action_exception_move_to_current_folder", it.name + " is already in this folder");
            }
            if (!copy) {
                checkUnlocked(call.user, it);
            }
        }
        return target;
    }

    private List<Item> typedItems(Call call, String name, boolean trashToo) {
        List<Item> items = new ArrayList<>();
        for (String typedId : call.list(name)) {
            items.add(typed(call.user, typedId, trashToo));
        }
        return items;
    }

    private Object preCheck(Call call, boolean copy) {
        try {
            checkCopyOrMove(call, typedItems(call, "item_typed_ids", false), copy);
            return new JsonObject();
        } catch (ApiError e) {
            JsonObject o = new JsonObject();
            o.addProperty("success", false);
            o.addProperty("error_code", e.code);
            o.addProperty("message", e.getMessage());
            return o;
        }
    }

    /** Every item a user reaches grants every permission (see Store.itemJson), so do the children of the folders asked about. */
    private Object checkChildren(Call call) {
        typedItems(call, "item_typed_ids", false);
        JsonObject o = new JsonObject();
        o.addProperty("permission_validate", true);
        return o;
    }

    private Object copyOrMove(Call call, boolean copy) throws IOException {
        List<Item> items = typedItems(call, "item_typed_ids", false);
        Item target = checkCopyOrMove(call, items, copy);
        long department = target != null ? target.department : call.num("department_id", 0);
        List<Item> moved = new ArrayList<>();
        for (Item it : items) {
            String name = store.freeName(call.user, target, department, it.name);
            Item result = copy ? copy(call.user, it, target, department) : it;
            if (!copy) {
                it.parent = target == null ? 0 : target.id;
                store.placeIn(it, call.user, target, department);
            }
            result.name = name;
            moved.add(result);
        }
        JsonObject o = new JsonObject();
        o.add("files_and_folders", json(moved, call.user));
        o.addProperty("is_cross_storage", false);
        return o;
    }

    private Item copy(User u, Item it, Item parent, long department) throws IOException {
        Item copy = store.add(u, it.folder, it.name, parent, department);
        copy.description = it.description;
        for (Store.Version v : it.versions) {
            Store.Version c = new Store.Version();
            c.id = store.newId();
            c.key = Store.randomKey();
            c.name = v.name;
            c.size = v.size;
            c.sha1 = v.sha1;
            c.user = u.id;
            c.created = Store.now();
            Files.copy(store.blob(v).toPath(), store.blob(c).toPath());
            copy.versions.add(c);
        }
        for (Item child : new ArrayList<>(store.items.values())) {
            if (child.parent == it.id && !child.inTrash && child != copy) {
                copy(u, child, copy, 0);
            }
        }
        return copy;
    }

    private Object delete(Call call) {
        List<Item> items = typedItems(call, "items", false);
        for (Item it : items) {
            checkUnlocked(call.user, it);
        }
        for (Item it : items) {
            it.inTrash = true;
            it.deletedAt = Store.now();
        }
        return new JsonObject();
    }

    private Object trashList(Call call) {
        List<Item> items = new ArrayList<>();
        for (Item it : store.items.values()) {
            if (it.inTrash && store.canAccess(call.user, it)) {
                items.add(it);
            }
        }
        items.sort(Comparator.comparingLong((Item it) -> it.deletedAt).reversed());
        JsonObject o = new JsonObject();
        o.add("items", json(items, call.user));
        return o;
    }

    private Object restore(Call call) {
        List<Item> restored = new ArrayList<>();
        List<Item> failed = new ArrayList<>();
        for (Item it : typedItems(call, "items", true)) {
            Item parent = store.items.get(it.parent);
            if (parent != null && store.deleted(parent)) {
                parent = null;
            }
            if (!it.inTrash || store.sibling(call.user, parent, it.department, it.name) != null) {
                failed.add(it);
                continue;
            }
            it.parent = parent == null ? 0 : parent.id;
            it.inTrash = false;
            it.deletedAt = 0;
            restored.add(it);
        }
        JsonObject o = new JsonObject();
        o.add("restored_items", json(restored, call.user));
        o.add("failed_items", json(failed, call.user));
        return o;
    }

    private Object deleteFromTrash(Call call) {
        List<Item> deleted = new ArrayList<>();
        List<Item> failed = new ArrayList<>();
        for (Item it : typedItems(call, "items", true)) {
            (it.inTrash ? deleted : failed).add(it);
        }
        JsonObject o = new JsonObject();
        o.add("delete_items", json(deleted, call.user));
        o.add("failed_items", json(failed, call.user));
        for (Item it : deleted) {
            store.deleteForever(it);
        }
        return o;
    }

    private Object lock(Call call, boolean lock) {
        Item it = store.findFile(call.user, call.num("item_id", 0), false);
        if (lock) {
            checkUnlocked(call.user, it);
            it.lockUser = call.user.id;
        } else {
            if (it.lockUser != call.user.id && it.owner != call.user.id) {
                checkUnlocked(call.user, it);
            }
            it.lockUser = 0;
        }
        return new JsonObject();
    }

    private Object versions(Call call) {
        Item file = store.findFile(call.user, call.pathId(), false);
        JsonArray versions = new JsonArray();
        for (int i = file.versions.size() - 1; i >= 0; i--) {
            versions.add(store.versionJson(file, file.versions.get(i)));
        }
        JsonObject o = new JsonObject();
        o.add("file_versions", versions);
        o.addProperty("size", versions.size());
        return o;
    }

    // POST /yiqixie/create_document {name, parent_folder_id, type}
    private Object createDocument(Call call) throws IOException {
        Item parent = store.targetFolder(call.user, call.num("parent_folder_id", 0), 0);
        String name = call.str("name") + "." + call.str("type");
        store.checkName(call.user, parent, 0, name, null);
        Version v = new Version();
        v.id = store.newId();
        v.key = Store.randomKey();
        v.name = name;
        v.user = call.user.id;
        v.created = Store.now();
        v.sha1 = "";
        v.online = true;
        Files.write(store.blob(v).toPath(), new byte[0]);
        Item file = store.add(call.user, false, name, parent, 0);
        file.versions.add(v);
        JsonObject o = new JsonObject();
        o.add("file", store.itemJson(file, call.user));
        return o;
    }

    // GET /yiqixie/get_url/{fileId} -> {success, url}: the document's page
    private Object documentUrl(Call call) {
        Item file = store.findFile(call.user, call.pathId(), false);
        JsonObject o = new JsonObject();
        o.addProperty("success", file.current().online);
        o.addProperty("url", call.server.getUrl() + V1 + "/yiqixie/document/" + file.id);
        return o;
    }

    // POST /follow/add|delete {typed_id}
    private Object follow(Call call, boolean follow) {
        Item it = typed(call.user, call.str("typed_id"), false);
        if (follow) {
            it.followers.add(call.user.id);
        } else {
            it.followers.remove(call.user.id);
        }
        return new JsonObject();
    }
}
