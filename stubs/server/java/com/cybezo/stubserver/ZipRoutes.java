// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.cybezo.stubserver.Store.Version;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): a zip file's entries listed folder by folder (inner ids numbered in the
 * archive's order, from 1), and unzipping the whole archive or one of its entries into a folder of the user's.
 */
final class ZipRoutes {
    private final Store store;
    private final Map<String, JsonObject> saveTasks = new HashMap<>();

    ZipRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V1 + "/zip_file/file_list", true, this::fileList);
        server.route("GET", V1 + "/zip_file/prepare_unzip", true, call -> {
            entries(call);
            JsonObject o = new JsonObject();
            o.addProperty("status", "upload_completed");
            o.addProperty("progress", 1);
            return o;
        });
        server.route("POST", V1 + "/zip_file/prepare_save_to", true, this::saveTo);
        server.route("GET", V1 + "/zip_file/get_save_status", true, call -> {
            JsonObject status = saveTasks.get(call.str("task_id"));
            if (status == null) {
                throw new ApiError(404, "resource_not_found", "No such unzip task");
            }
            return status;
        });
    }

    /** An entry of the archive; folders that the archive only implies get one too. */
    private static final class Entry {
        long innerId, parentId;
        String name, path;
        boolean dir;
        long size;
    }

    private Version version(Call call, Item file) {
        for (Version v : file.versions) {
            if (v.id == call.num("file_version_id", -1)) {
                return v;
            }
        }
        return file.current();
    }

    private Map<String, Entry> entries(Call call) throws IOException {
        Item file = store.findFile(call.user, call.num("file_id", 0), false);
        if (!"compress".equals(Store.category(file.name))) {
            throw new ApiError(400, "action_validation_error", "The file is not an archive");
        }
        Map<String, Entry> entries = new LinkedHashMap<>();
        try (ZipFile zip = new ZipFile(store.blob(version(call, file)))) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                ZipEntry z = e.nextElement();
                add(entries, z.getName().replaceAll("/+$", ""), z.isDirectory(), z.getSize());
            }
        } catch (java.util.zip.ZipException e) {
            throw new ApiError(400, "action_validation_error", "The archive can't be read");
        }
        return entries;
    }

    private static Entry add(Map<String, Entry> entries, String path, boolean dir, long size) {
        Entry entry = entries.get(path);
        if (entry == null) {
            int slash = path.lastIndexOf('/');
            Entry parent = slash < 0 ? null : add(entries, path.substring(0, slash), true, 0);
            entry = new Entry();
            entry.innerId = entries.size() + 1;
            entry.parentId = parent == null ? 0 : parent.innerId;
            entry.path = path;
            entry.name = path.substring(slash + 1);
            entry.dir = dir;
            entry.size = size;
            entries.put(path, entry);
        }
        return entry;
    }

    private Object fileList(Call call) throws IOException {
        List<Entry> children = new ArrayList<>();
        for (Entry entry : entries(call).values()) {
            if (entry.parentId == call.num("parent_id", 0)) {
                children.add(entry);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", "extract_completed");
        JsonArray items = new JsonArray();
        for (Entry entry : Store.page(children, call.num("page_number", 1), call.num("page_size", 30), o)) {
            JsonObject item = new JsonObject();
            item.addProperty("inner_id", entry.innerId);
            item.addProperty("name", entry.name);
            item.addProperty("extension", entry.dir ? "" : Store.extension(entry.name));
            item.addProperty("size", entry.size);
            item.addProperty("is_dir", entry.dir);
            items.add(item);
        }
        o.add("items", items);
        return o;
    }

    /** Unzips the chosen entries (all when none is chosen) into the target folder, then answers the finished task. */
    private Object saveTo(Call call) throws IOException {
        Map<String, Entry> entries = entries(call);
        Item file = store.findFile(call.user, call.num("file_id", 0), false);
        long department = call.num("department_id", 0);
        Item target = store.targetFolder(call.user, call.num("folder_id", 0), department);
        List<String> chosen = call.list("inner_ids");
        try (ZipFile zip = new ZipFile(store.blob(version(call, file)))) {
            Map<Long, Item> made = new HashMap<>();
            for (Entry entry : entries.values()) {
                boolean picked = chosen.isEmpty() ? entry.parentId == 0 : chosen.contains(String.valueOf(entry.innerId));
                Item parent = picked ? target : made.get(entry.parentId);
                if (picked || parent != null) {
                    made.put(entry.innerId, save(call.user, zip, entry, parent, department));
                }
            }
        }
        String taskId = Store.randomKey();
        JsonObject status = new JsonObject();
        status.addProperty("status", "save_completed");
        status.addProperty("progress", 1);
        saveTasks.put(taskId, status);
        JsonObject o = new JsonObject();
        o.addProperty("task_id", taskId);
        return o;
    }

    private Item save(User user, ZipFile zip, Entry entry, Item parent, long department) throws IOException {
        String name = store.freeName(user, parent, department, entry.name);
        Item it = store.add(user, entry.dir, name, parent, department);
        if (!entry.dir) {
            Version v = new Version();
            v.id = store.newId();
            v.key = Store.randomKey();
            v.name = name;
            v.user = user.id;
            v.created = Store.now();
            try (InputStream in = zip.getInputStream(zip.getEntry(entry.path))) {
                Files.copy(in, store.blob(v).toPath());
            }
            v.size = store.blob(v).length();
            v.sha1 = Store.sha1(store.blob(v));
            it.versions.add(v);
        }
        return it;
    }
}
