// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Reply;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.Upload;
import com.cybezo.stubserver.Store.User;
import com.cybezo.stubserver.Store.Version;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.file.Files;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): upload (presign, then the multipart upload URL with its part
 * {@code file}, or the resumable trio on the upload server), download, and the representations previews ask for.
 * A finished upload to a folder that holds a file of the same name adds a new version to that file.
 */
final class TransferRoutes {
    static final String UPLOAD_SERVER = "/upload_server";

    private final CybezoServer server;
    private final Store store;

    TransferRoutes(CybezoServer server) {
        this.server = server;
        store = server.store;
        server.route("POST", V1 + "/file/presign_upload", true, this::presign);
        server.route("POST", "/upload", false, this::upload);
        server.route("GET", UPLOAD_SERVER + "/get_start_position", false,
                call -> startPosition(session(call)));
        server.route("POST", UPLOAD_SERVER + "/resumable_upload", false, this::resumableUpload);
        server.route("POST", UPLOAD_SERVER + "/finish_resumable_upload", false, this::finishUpload);
        server.route("GET", V1 + "/file/download", true, this::download);
        server.route("GET", V1 + "/file/representation_info", true, this::representationInfo);
        server.route("GET", V1 + "/file/representation", true, this::representation);
    }

    private Object presign(Call call) {
        long folderId = call.num("folder_id", 0);
        store.targetFolder(call.user, folderId, 0);
        long target = call.num("target_file_id", -1);
        if (target > 0) {
            store.findFile(call.user, target, false);
        }
        long size = call.num("file_size", 0);
        if (call.user.space_total > 0 && store.spaceUsed(call.user) + size > call.user.space_total) {
            throw new ApiError(400, "exceed_user_space_limit", "Not enough space left for this file");
        }
        Upload up = new Upload();
        up.id = Store.randomKey();
        up.token = Store.randomKey();
        up.checksum = Store.randomKey();
        up.user = call.user.id;
        up.folder = folderId;
        up.size = size;
        up.targetFile = target;
        up.data = new File(store.uploadsDir, up.id);
        store.uploads.put(up.id, up);
        JsonObject o = new JsonObject();
        o.addProperty("upload_url", server.getUrl() + "/upload/" + up.id + "?upload_token=" + up.token);
        o.addProperty("upload_server", server.getUrl() + UPLOAD_SERVER);
        o.addProperty("upload_id", up.id);
        o.addProperty("upload_token", up.token);
        o.addProperty("checksum", up.checksum);
        return o;
    }

    private Upload session(Call call) {
        Upload up = store.uploads.get(call.id != null ? call.id : call.str("upload_id"));
        if (up == null || !up.token.equals(call.str("upload_token"))
                || call.str("checksum") != null && !up.checksum.equals(call.str("checksum"))) {
            throw new ApiError(400, "invalid_upload_token", "The upload is not known or its token is wrong");
        }
        return up;
    }

    private static JsonObject startPosition(Upload up) {
        JsonObject o = new JsonObject();
        o.addProperty("start_position", up.data.length());
        return o;
    }

    private Object upload(Call call) throws IOException {
        return receive(call, session(call), 0);
    }

    private Object resumableUpload(Call call) throws IOException {
        Upload up = session(call);
        long start = call.num("start_position", 0);
        if (up.result == null && start > up.data.length()) {
            throw new ApiError(400, "action_validation_error", "The upload has only " + up.data.length() + " bytes");
        }
        return receive(call, up, start);
    }

    /** Writes the part {@code file} at {@code start}; a whole part finishes the upload and answers the FileItem. */
    private Object receive(Call call, Upload up, long start) throws IOException {
        Call.Part part = call.files.get("file");
        if (up.result != null) {
            return up.result;
        }
        if (part == null) {
            throw new ApiError(400, "action_validation_error", "The part 'file' is missing");
        }
        up.name = part.filename;
        try (RandomAccessFile out = new RandomAccessFile(up.data, "rw")) {
            out.setLength(start);
            out.seek(start);
            out.write(part.data);
        }
        return part.complete ? finish(up, null) : startPosition(up);
    }

    private Object finishUpload(Call call) throws IOException {
        Upload up = session(call);
        if (up.result != null) {
            return up.result;
        }
        if (up.name == null || up.data.length() != up.size) {
            throw new ApiError(400, "action_validation_error", "The upload is not complete");
        }
        return finish(up, call.str("sha1"));
    }

    private JsonObject finish(Upload up, String sha1) throws IOException {
        User user = store.users.get(up.user);
        String filename = up.name;
        if (sha1 != null && !sha1.isEmpty() && !sha1.equalsIgnoreCase(Store.sha1(up.data))) {
            throw new ApiError(400, "action_validation_error", "The uploaded bytes don't match their checksum");
        }
        Item folder = store.targetFolder(user, up.folder, 0);
        if (up.keepBoth) {
            filename = store.freeName(user, folder, 0, filename);
        }
        Item file = up.targetFile > 0 ? store.findFile(user, up.targetFile, false) : store.sibling(user, folder, 0, filename);
        if (file != null && file.folder) {
            throw new ApiError(409, "item_name_conflict", "A folder named " + filename + " already exists here");
        }
        if (file != null && file.lockUser > 0 && file.lockUser != user.id) {
            throw new ApiError(403, "action_permission_denied", "The file is locked");
        }
        Version v = new Version();
        v.id = store.newId();
        v.key = Store.randomKey();
        v.name = file != null ? file.name : filename;
        v.size = up.data.length();
        v.sha1 = Store.sha1(up.data);
        v.user = user.id;
        v.created = Store.now();
        Files.move(up.data.toPath(), store.blob(v).toPath());
        if (file == null) {
            file = store.add(user, false, filename, folder, 0);
        }
        file.versions.add(v);
        file.modified = v.created;
        store.notifyFollowers(file, user, file.versions.size() == 1 ? "upload" : "update");
        up.result = store.itemJson(file, user);
        return up.result;
    }

    private Object download(Call call) {
        Item file = store.findFile(call.user, call.pathId(), false);
        return Reply.file(store.blob(file.current()), file.name);
    }

    private Version version(Call call, Item file) {
        long id = call.num("file_version_id", -1);
        for (Version v : file.versions) {
            if (v.id == id) {
                return v;
            }
        }
        return file.current();
    }

    /** The file itself stands for every representation of its own kind; other kinds can't be generated. */
    private static boolean serves(String category, String kind) {
        return kind.startsWith("image") && !kind.equals("image_video_720") ? category.equals("image")
                : kind.startsWith("pdf") ? category.equals("pdf") : kind.equals(category);
    }

    private Object representationInfo(Call call) {
        Item file = store.findFile(call.user, call.pathId(), false);
        Version v = version(call, file);
        String kind = call.str("kind") == null ? Store.category(v.name) : call.str("kind");
        String category = Store.category(v.name);
        JsonObject o = new JsonObject();
        o.addProperty("kind", kind);
        o.addProperty("category", category);
        if (!serves(category, kind)) {
            o.addProperty("status", "generating_failed");
            return o;
        }
        String status = store.representations.containsKey(v.key + "/" + kind) ? "generated" : "generating";
        store.representations.put(v.key + "/" + kind, status);
        o.addProperty("status", status);
        if (status.equals("generated")) {
            o.addProperty("download_url", server.getUrl() + V1 + "/file/representation/" + v.id + "?kind=" + kind
                    + "&file_id=" + file.id);
        }
        return o;
    }

    private Object representation(Call call) {
        Item file = store.findFile(call.user, call.num("file_id", 0), false);
        for (Version v : file.versions) {
            if (v.id == call.pathId() && "generated".equals(store.representations.get(v.key + "/" + call.str("kind")))) {
                return Reply.file(store.blob(v), v.name);
            }
        }
        throw new ApiError(404, "resource_not_found", "No such representation");
    }
}
