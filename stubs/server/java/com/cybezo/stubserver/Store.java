// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BiPredicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the stand-in server (stubs/server): its whole state, seeded from a JSON file (enterprise, departments,
 * users with passwords, groups), and the JSON views of it in the app's field names. File bytes live in the data folder.
 */
final class Store {
    static final String[] PERMISSIONS = {"item_create_collab", "item_create_comment", "item_upload", "item_download",
            "item_delete", "item_share", "item_preview", "item_restore", "item_view", "permanent_delete",
            "oitem_download", "edit_properties", "item_create_tag", "item_create_task", "item_own"};
    private static final SecureRandom RANDOM = new SecureRandom();

    final File blobs;
    final File uploadsDir;
    final JsonObject enterprise;
    /** The other enterprises whose users share folders with this one's (the seed's partner_enterprises), by id. */
    final Map<Long, JsonObject> partners = new LinkedHashMap<>();
    final Map<Long, Department> departments = new LinkedHashMap<>();
    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<Long, Item> items = new LinkedHashMap<>();
    final Map<String, Long> tokens = new HashMap<>();
    final Map<String, AuthKey> authKeys = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>();
    /** Preview status by "version key/kind": generating on the first ask, generated on the next. */
    final Map<String, String> representations = new HashMap<>();
    /** Further access to items the areas grant (collaborators, share-link visitors, reviewers, collection submitters). */
    final List<BiPredicate<User, Item>> grants = new ArrayList<>();
    /** Fields the areas add to an item's JSON view for its viewer. */
    final List<ItemView> itemViews = new ArrayList<>();
    /** The request being handled (calls are handled one at a time). */
    Call call;
    final Map<Long, ProcessRoutes.Process> processes = new LinkedHashMap<>();
    final Map<Long, CollabRoutes.Collab> collabs = new LinkedHashMap<>();
    /** A folder's public collaboration link token, by folder id. */
    final Map<Long, String> collabLinks = new HashMap<>();
    final Map<Long, CommentRoutes.Comment> comments = new LinkedHashMap<>();
    private long lastId;

    interface ItemView {
        void add(JsonObject json, Item it, User viewer);
    }

    static final class User {
        long id, enterprise_id;
        String name, email, phone, password, user_group = "normal", profile_pic_key;
        List<Long> department_ids = new ArrayList<>();
        long space_total;
        boolean is_active = true, deleted, two_step_verification;
        String language;
    }

    static final class Department {
        long id, parent_id, director_id;
        String name;
    }

    static final class Item {
        long id, parent, owner, department, created, modified, deletedAt, lockUser;
        boolean folder, inTrash;
        String name, description = "";
        final List<Version> versions = new ArrayList<>();
        final Set<Long> followers = new HashSet<>();
        /** Its labels, set on the web (the app only shows them). */
        final List<String> tags = new ArrayList<>();

        Version current() {
            return versions.get(versions.size() - 1);
        }
    }

    static final class Version {
        long id, size, created, user;
        String key, name, sha1;
        /** An online collaborative document (created by /yiqixie/create_document). */
        boolean online;
    }

    static final class AuthKey {
        long user, expiresAt;
        String clientId;
    }

    static final class Upload {
        String id, token, checksum, name;
        long user, folder, size, targetFile;
        /** A file of the same name is kept: the upload takes a free name (collection submissions). */
        boolean keepBoth;
        File data;
        JsonObject result;
    }

    Store(File dataDir, File seed) throws IOException {
        blobs = new File(dataDir, "blobs");
        uploadsDir = new File(dataDir, "uploads");
        blobs.mkdirs();
        uploadsDir.mkdirs();
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        enterprise = json.getAsJsonObject("enterprise");
        for (Department d : CybezoServer.GSON.fromJson(json.get("departments"), Department[].class)) {
            departments.put(d.id, d);
            lastId = Math.max(lastId, d.id);
        }
        for (User u : CybezoServer.GSON.fromJson(json.get("users"), User[].class)) {
            users.put(u.id, u);
            lastId = Math.max(lastId, u.id);
        }
        if (json.has("partner_enterprises")) {
            json.getAsJsonArray("partner_enterprises").forEach(e -> partners.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject()));
        }
        if (json.has("groups")) {
            for (Group g : CybezoServer.GSON.fromJson(json.get("groups"), Group[].class)) {
                groups.put(g.id, g);
                lastId = Math.max(lastId, g.id);
            }
        }
    }

    long newId() {
        return ++lastId;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String randomKey() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    static String sha1(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    User userOfToken(String token) {
        Long id = token == null ? null : tokens.get(token);
        if (id == null) {
            throw new ApiError(401, "authentication_failed", "Please sign in again");
        }
        if (enterprise.has("expires_at") && enterprise.get("expires_at").getAsLong() < now()) {
            throw new ApiError(403, "enterprise_expired", "The enterprise's service has expired");
        }
        return users.get(id);
    }

    /** The user's enterprise: a partner's (the seed's enterprise_id), else this one's. */
    long enterpriseId(User u) {
        return u.enterprise_id > 0 ? u.enterprise_id : enterprise.get("id").getAsLong();
    }

    User userByLogin(String login) {
        for (User u : users.values()) {
            if (login != null && (login.equalsIgnoreCase(u.email) || login.equals(u.phone))) {
                return u;
            }
        }
        return null;
    }

    File blob(Version v) {
        return new File(blobs, v.key);
    }

    // ---- items: access, places, names ----

    /** True for an item in the user's personal space or in one of the user's departments. */
    boolean ownsSpace(User u, Item it) {
        return it.department > 0 ? u.department_ids.contains(it.department) : it.owner == u.id;
    }

    boolean canAccess(User u, Item it) {
        if (ownsSpace(u, it)) {
            return true;
        }
        for (BiPredicate<User, Item> grant : grants) {
            if (grant.test(u, it)) {
                return true;
            }
        }
        return false;
    }

    /** True when the item or a folder above it is in the trash. */
    boolean deleted(Item it) {
        for (Item i = it; i != null; i = items.get(i.parent)) {
            if (i.inTrash) {
                return true;
            }
        }
        return false;
    }

    Item find(User u, long id, boolean trashToo) {
        Item it = items.get(id);
        if (it == null) {
            throw new ApiError(404, "resource_not_found", "The item does not exist");
        }
        if (!canAccess(u, it)) {
            throw new ApiError(403, "resource_access_denied", "You have no access to this item");
        }
        if (!trashToo && deleted(it)) {
            throw new ApiError(404, "item_is_deleted", "The item has been deleted");
        }
        return it;
    }

    Item findFile(User u, long id, boolean trashToo) {
        Item it = find(u, id, trashToo);
        if (it.folder) {
            throw new ApiError(404, "resource_not_found", "The file does not exist");
        }
        return it;
    }

    /** A folder to put items in: null for the root of the user's personal space or of {@code department}. */
    Item targetFolder(User u, long folderId, long department) {
        if (folderId > 0) {
            Item folder = find(u, folderId, false);
            if (!folder.folder) {
                throw new ApiError(404, "resource_not_found", "The folder does not exist");
            }
            return folder;
        }
        if (department > 0 && !departments.containsKey(department)) {
            throw new ApiError(404, "department_not_found", "The department does not exist");
        }
        if (department > 0 && !u.department_ids.contains(department)) {
            throw new ApiError(403, "resource_access_denied", "You are not in this department");
        }
        return null;
    }

    /** The live items in a folder, or in the root named by {@code department} (0: the user's personal space). */
    List<Item> children(User u, Item folder, long department) {
        List<Item> result = new ArrayList<>();
        for (Item it : items.values()) {
            if (it.inTrash || it.parent != (folder == null ? 0 : folder.id)) {
                continue;
            }
            if (folder != null || (department > 0 ? it.department == department : it.department == 0 && it.owner == u.id)) {
                result.add(it);
            }
        }
        return result;
    }

    Item sibling(User u, Item folder, long department, String name) {
        for (Item it : children(u, folder, department)) {
            if (it.name.equals(name)) {
                return it;
            }
        }
        return null;
    }

    void checkName(User u, Item folder, long department, String name, Item self) {
        if (name == null || name.trim().isEmpty() || name.contains("/")) {
            throw new ApiError(400, "action_validation_error", "The name is empty or holds a '/'");
        }
        Item other = sibling(u, folder, department, name);
        if (other != null && other != self) {
            throw new ApiError(409, "item_name_conflict", "An item named " + name + " already exists here");
        }
    }

    /** The name made free in the target place: "a.txt" becomes "a (1).txt", "a (2).txt"... */
    String freeName(User u, Item folder, long department, String name) {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        String candidate = name;
        for (int i = 1; sibling(u, folder, department, candidate) != null; i++) {
            candidate = base + " (" + i + ")" + ext;
        }
        return candidate;
    }

    Item add(User u, boolean folder, String name, Item parent, long department) {
        Item it = new Item();
        it.id = newId();
        it.folder = folder;
        it.name = name;
        it.parent = parent == null ? 0 : parent.id;
        placeIn(it, u, parent, department);
        it.created = it.modified = now();
        items.put(it.id, it);
        return it;
    }

    /** Sets the space of an item (and of all below it) to that of its new parent; a personal space's owner owns all in it. */
    void placeIn(Item it, User u, Item parent, long department) {
        it.department = parent != null ? parent.department : department;
        if (it.department == 0 || it.owner == 0) {
            it.owner = parent != null && it.department == 0 ? parent.owner : u.id;
        }
        for (Item child : new ArrayList<>(items.values())) {
            if (child.parent == it.id) {
                placeIn(child, u, it, 0);
            }
        }
    }

    boolean isBelow(Item it, Item folder) {
        for (Item i = it; i != null; i = items.get(i.parent)) {
            if (i == folder) {
                return true;
            }
        }
        return false;
    }

    long size(Item it) {
        if (!it.folder) {
            return it.current().size;
        }
        long size = 0;
        for (Item child : items.values()) {
            if (child.parent == it.id && !child.inTrash) {
                size += size(child);
            }
        }
        return size;
    }

    void deleteForever(Item it) {
        for (Item child : new ArrayList<>(items.values())) {
            if (child.parent == it.id) {
                deleteForever(child);
            }
        }
        for (Version v : it.versions) {
            blob(v).delete();
        }
        items.remove(it.id);
    }

    static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    static String category(String name) {
        switch (extension(name)) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp":
                return "image";
            case "pdf":
                return "pdf";
            case "mp4": case "mov": case "avi": case "mkv": case "3gp":
                return "video";
            case "mp3": case "wav": case "ogg": case "m4a": case "aac": case "amr":
                return "audio";
            case "zip": case "rar": case "7z": case "tar": case "gz":
                return "compress";
            case "html": case "htm": case "txt": // a text file is shown as it is, as a page
                return "html";
            default:
                return "other";
        }
    }

    // ---- JSON views, in the field names of the app's models ----

    JsonObject userJson(User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("login", u.email != null ? u.email : u.phone);
        o.addProperty("login_type", u.email != null ? "email" : "phone");
        o.addProperty("email", u.email);
        o.addProperty("phone", u.phone);
        o.addProperty("profile_pic_key", u.profile_pic_key);
        o.addProperty("name_first_letter", u.name.substring(0, 1).toUpperCase(Locale.ROOT));
        o.addProperty("enterprise_id", enterpriseId(u));
        o.addProperty("user_group", u.user_group);
        o.addProperty("is_active", u.is_active);
        return o;
    }

    JsonObject departmentJson(Department d) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("name", d.name);
        o.addProperty("parent_id", d.parent_id);
        o.addProperty("group_id", d.id); // its members' group: ids are unique across the store, so no group has it
        // the app reads the path as names joined by '>' and the ids as "/id/id..."
        StringBuilder path = new StringBuilder();
        StringBuilder pathIds = new StringBuilder();
        for (Department p = d; p != null; p = departments.get(p.parent_id)) {
            path.insert(0, p.name + (p == d ? "" : ">"));
            pathIds.insert(0, "/" + p.id);
        }
        o.addProperty("path", path.toString());
        o.addProperty("path_ids", pathIds.toString());
        User director = users.get(d.director_id);
        if (director != null) {
            o.add("director", userJson(director));
        }
        int count = 0;
        for (User u : users.values()) {
            count += u.department_ids.contains(d.id) && !u.deleted ? 1 : 0;
        }
        o.addProperty("user_count", count);
        return o;
    }

    long spaceUsed(User u) {
        long used = 0;
        for (Item it : items.values()) {
            used += !it.folder && it.department == 0 && it.owner == u.id ? it.current().size : 0;
        }
        return used;
    }

    JsonObject accountJson(User u) {
        JsonObject o = userJson(u);
        JsonArray departmentList = new JsonArray();
        for (long id : u.department_ids) {
            departmentList.add(departmentJson(departments.get(id)));
        }
        o.add("departments", departmentList);
        o.addProperty("has_department", departmentList.size() > 0);
        o.addProperty("current_user_type", "enterprise_user");
        o.addProperty("company_name", enterprise.get("name").getAsString());
        o.addProperty("space_used", spaceUsed(u));
        o.addProperty("space_total", u.space_total);
        o.addProperty("is_email_verified", u.email != null);
        o.addProperty("is_phone_verified", u.phone != null);
        o.addProperty("can_invite", "admin".equals(u.user_group));
        o.addProperty("unread_message_count", unreadMessageCount(u));
        if (enterprise.has("real_name_identity_status")) {
            o.addProperty("enterprise_admin_user_real_name_identity_status", enterprise.get("real_name_identity_status").getAsString());
        }
        JsonObject ent = enterprise.deepCopy();
        for (Department d : departments.values()) {
            if (d.parent_id == 0) {
                ent.add("root_department", departmentJson(d));
            }
        }
        o.add("enterprise", ent);
        return o;
    }

    JsonObject itemJson(Item it, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", it.id);
        o.addProperty("type", it.folder ? "folder" : "file");
        o.addProperty("name", it.name);
        o.addProperty("parent_folder_id", it.parent);
        o.addProperty("size", size(it));
        o.addProperty("created_at", it.created);
        o.addProperty("modified_at", it.modified);
        o.addProperty("description", it.description);
        o.addProperty("user_id", it.owner);
        o.add("owned_by", userJson(users.get(it.owner)));
        o.add("created_by", userJson(users.get(it.owner)));
        o.add("permissions", CybezoServer.GSON.toJsonTree(PERMISSIONS));
        JsonArray tags = new JsonArray();
        for (String name : it.tags) {
            JsonObject tag = new JsonObject();
            tag.addProperty("name", name);
            tags.add(tag);
        }
        o.add("tags", tags);
        o.addProperty("is_frequently_used", bookmark(viewer, it.folder ? "folder" : "file", it.id) != null);
        o.addProperty("in_trash", it.inTrash);
        o.addProperty("deleted_at", it.deletedAt);
        o.addProperty("locked", it.lockUser > 0);
        o.addProperty("is_follow", it.followers.contains(viewer.id));
        if (it.lockUser > 0) {
            o.add("lock_user", userJson(users.get(it.lockUser)));
        }
        JsonObject space = new JsonObject();
        space.addProperty("type", it.department > 0 ? "department_space" : "personal_space");
        if (it.department > 0) {
            space.add("department", departmentJson(departments.get(it.department)));
            o.add("department", space.get("department"));
        }
        o.add("full_space", space);
        List<Item> above = new ArrayList<>();
        for (Item p = items.get(it.parent); p != null; p = items.get(p.parent)) {
            above.add(0, p);
        }
        JsonArray path = new JsonArray();
        for (Item p : above) {
            JsonObject step = new JsonObject();
            step.addProperty("id", p.id);
            step.addProperty("type", "folder");
            step.addProperty("name", p.name);
            step.addProperty("parent_folder_id", p.parent);
            path.add(step);
        }
        o.add("path", path);
        if (!it.folder) {
            Version v = it.current();
            String category = v.online ? "yiqixie" : category(v.name);
            o.addProperty("file_version_key", v.key);
            o.addProperty("preview_category", category);
            o.addProperty("small_thumbnail_generated", category.equals("image"));
            o.addProperty("median_thumbnail_generated", category.equals("image"));
            o.addProperty("lock_enable", it.lockUser == 0);
            o.addProperty("unlock_permit", it.lockUser == viewer.id || it.lockUser > 0 && it.owner == viewer.id);
        }
        for (ItemView view : itemViews) {
            view.add(o, it, viewer);
        }
        return o;
    }

    JsonObject versionJson(Item file, Version v) {
        JsonObject o = new JsonObject();
        o.addProperty("id", v.id);
        o.addProperty("file_version_key", v.key);
        o.addProperty("name", v.name);
        o.addProperty("size", v.size);
        o.addProperty("extension", extension(v.name));
        o.addProperty("preview_category", v.online ? "yiqixie" : category(v.name));
        o.addProperty("current", v == file.current());
        o.addProperty("version", file.versions.indexOf(v) + 1);
        o.addProperty("file_id", file.id);
        o.addProperty("folder_id", file.parent);
        o.addProperty("user_id", v.user);
        o.addProperty("created_at", v.created);
        o.addProperty("modified_at", v.created);
        o.add("updater", userJson(users.get(v.user)));
        return o;
    }

    // ---- job areas: groups, starred colleagues, invite link, bookmarks, recents, messages, devices ----

    static final int PAGE_SIZE = 20;
    final Map<Long, Group> groups = new LinkedHashMap<>();
    /** The colleagues each user has starred (Bookmark_UserApi). */
    final Map<Long, Set<Long>> starred = new HashMap<>();
    final Map<Long, Bookmark> bookmarks = new LinkedHashMap<>();
    /** Per user, the items marked as used and when. */
    final Map<Long, Map<Long, Long>> recents = new HashMap<>();
    final Map<Long, Message> messages = new LinkedHashMap<>();
    final Map<String, Device> devices = new HashMap<>();
    /** Per user, the times of the identity verifications tried. */
    final Map<Long, List<Long>> identityTries = new HashMap<>();
    InviteLink inviteLink;

    static final class Group {
        long id, admin_user_id, created;
        String name;
        List<Long> user_ids = new ArrayList<>();
    }

    /** A frequently used entry; type is a BookMarkType name: file, folder, department, user, own or collab. */
    static final class Bookmark {
        long id, user, itemId, top, created;
        String type;
    }

    static final class InviteLink {
        String code;
        long user, created, dueTime;
    }

    static final class Device {
        long user;
        String appVersion, language;
    }

    /** A user's message: one per type and object; its children are the single events, the last one is shown. */
    static final class Message {
        long id, user, modified;
        String type, objectTypedId;
        JsonObject additionalInfo;
        boolean includeCurrentUser;
        final List<ChildMessage> children = new ArrayList<>();

        int unread() {
            int count = 0;
            for (ChildMessage c : children) {
                count += c.read ? 0 : 1;
            }
            return count;
        }
    }

    static final class ChildMessage {
        long id, created;
        boolean read;
        JsonObject bundle;
    }

    /**
     * Gives a user a message, as another user's action does (comment, collaboration invite, share link, review,
     * approval, collection, follow feed): a new unread child of the user's message of this type (a MessageType name)
     * and object ("file_12", "review_3"...), which becomes its most recent message. {@code bundle} holds the fields
     * of the app's bundle class of the type (Message.CommentBundle, CollabItemBundle...); its "id" is set to the
     * child's id and "message_id" to the message's. The returned message takes additionalInfo/includeCurrentUser.
     */
    Message addMessage(long userId, String type, String objectTypedId, JsonObject bundle) {
        Message m = null;
        for (Message each : messages.values()) {
            if (each.user == userId && each.type.equals(type) && each.objectTypedId.equals(objectTypedId)) {
                m = each;
            }
        }
        if (m == null) {
            m = new Message();
            m.id = newId();
            m.user = userId;
            m.type = type;
            m.objectTypedId = objectTypedId;
            messages.put(m.id, m);
        }
        ChildMessage c = new ChildMessage();
        c.id = newId();
        c.created = now();
        c.bundle = bundle.deepCopy();
        c.bundle.addProperty("id", c.id);
        c.bundle.addProperty("message_id", m.id);
        m.children.add(c);
        m.modified = c.created;
        return m;
    }

    /**
     * A file uploaded or updated in a folder: each follower of it or of a folder above it (but the actor) gets a follow
     * message on what they follow (Message.FollowItemBundle: the item and the feed of the action, its folder as object).
     */
    void notifyFollowers(Item file, User actor, String action) {
        for (Item followed = file; followed != null; followed = items.get(followed.parent)) {
            for (long follower : followed.followers) {
                if (follower != actor.id) {
                    User u = users.get(follower);
                    JsonObject bundle = new JsonObject();
                    bundle.add("item", itemJson(followed, u));
                    JsonArray feeds = new JsonArray();
                    JsonObject feed = FeedRoutes.feed(this, u, action, actor.id, file.modified, file);
                    if (items.get(file.parent) != null) {
                        JsonArray where = new JsonArray();
                        where.add(itemJson(items.get(file.parent), u));
                        feed.add("objects", where);
                    }
                    feeds.add(feed);
                    bundle.add("feeds", feeds);
                    bundle.addProperty("created", file.modified);
                    bundle.addProperty("last_feed_created", file.modified);
                    addMessage(follower, "follow", (followed.folder ? "folder_" : "file_") + followed.id, bundle);
                }
            }
        }
    }

    /** Marks a user's message read, as opening its target does (e.g. the comments listed for a message_id). */
    void markMessageRead(long userId, long messageId) {
        Message m = messages.get(messageId);
        if (m != null && m.user == userId) {
            for (ChildMessage c : m.children) {
                c.read = true;
            }
        }
    }

    /** The count of the unread badge; follow messages don't count in it (MsgServiceImpl.markAsRead). */
    int unreadMessageCount(User u) {
        int count = 0;
        for (Message m : messages.values()) {
            count += m.user == u.id && !m.type.equals("follow") ? m.unread() : 0;
        }
        return count;
    }

    Bookmark bookmark(User u, String type, long itemId) {
        for (Bookmark b : bookmarks.values()) {
            if (b.user == u.id && b.type.equals(type) && b.itemId == itemId) {
                return b;
            }
        }
        return null;
    }

    /** True for an item the user reaches through collaboration: in neither the user's personal space nor departments. */
    boolean viaCollab(User u, Item it) {
        return canAccess(u, it) && !ownsSpace(u, it);
    }

    /** The count of items at the root of the user's collaboration space. */
    int collabRootCount(User u) {
        int count = 0;
        for (Item it : items.values()) {
            count += !deleted(it) && viaCollab(u, it) && (it.parent == 0 || !viaCollab(u, items.get(it.parent))) ? 1 : 0;
        }
        return count;
    }

    Set<Long> starred(User u) {
        return starred.computeIfAbsent(u.id, id -> new LinkedHashSet<>());
    }

    /** One page (from 1) of a list; puts page_number, page_count, total_count and has_more into {@code o}. */
    static <T> List<T> page(List<T> all, long page, long size, JsonObject o) {
        page = Math.max(1, page);
        size = Math.max(1, size);
        int total = all.size();
        long count = Math.max(1, (total + size - 1) / size);
        o.addProperty("page_number", page);
        o.addProperty("page_count", count);
        o.addProperty("total_count", total);
        o.addProperty("has_more", page < count);
        return all.subList((int) Math.min(total, (page - 1) * size), (int) Math.min(total, page * size));
    }

    /** The text with each case-blind match of the keyword marked as the app's search views parse it; null if none. */
    static String highlight(String text, String keyword) {
        if (text == null || keyword == null || keyword.isEmpty()) {
            return null;
        }
        Matcher m = Pattern.compile(Pattern.quote(keyword), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
        return m.find() ? m.replaceAll("<matchedKeywords>$0</matchedKeywords>") : null;
    }

    /** A colleague as the app's Contact reads it, starred or not by the viewer. */
    JsonObject contactJson(User u, User viewer, boolean withDepartments) {
        JsonObject o = userJson(u);
        o.addProperty("company_name", enterprise.get("name").getAsString());
        o.addProperty("current_user_type", "enterprise_user");
        o.addProperty("is_phone_public", true);
        o.addProperty("full_name_pinyin", u.name.toLowerCase(Locale.ROOT));
        o.addProperty("is_frequently_used_user", starred(viewer).contains(u.id));
        if (withDepartments) {
            JsonArray list = new JsonArray();
            for (long id : u.department_ids) {
                list.add(departmentJson(departments.get(id)));
            }
            o.add("departments", list);
        }
        return o;
    }

    List<User> members(Group g) {
        List<User> result = new ArrayList<>();
        for (long id : g.user_ids) {
            if (users.containsKey(id) && !users.get(id).deleted) {
                result.add(users.get(id));
            }
        }
        return result;
    }

    /** The user ids given, then the ids of the members of the groups given, or of the departments whose group_id they are. */
    List<String> withGroupMembers(List<String> userIds, List<String> groupIds) {
        List<String> result = new ArrayList<>(userIds);
        for (String id : groupIds) {
            long groupId = Long.parseLong(id.trim());
            for (User u : users.values()) {
                if ((groups.containsKey(groupId) ? groups.get(groupId).user_ids.contains(u.id) : u.department_ids.contains(groupId)) && !u.deleted) {
                    result.add(String.valueOf(u.id));
                }
            }
        }
        return result;
    }

    JsonObject groupJson(Group g, User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", g.id);
        o.addProperty("name", g.name);
        o.addProperty("name_first_letter", g.name.substring(0, 1).toUpperCase(Locale.ROOT));
        o.addProperty("is_group", true);
        o.addProperty("enterprise_id", enterprise.get("id").getAsLong());
        o.add("admin_user", userJson(users.get(g.admin_user_id)));
        o.addProperty("created", g.created);
        o.addProperty("user_count", members(g).size());
        o.addProperty("current_user", g.user_ids.contains(viewer.id));
        o.addProperty("is_visiable", true);
        return o;
    }
}
