// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.CybezoServer.Reply;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): collaboration on folders. The owner (or a co-owner) invites colleagues
 * with a role ({@code "<user id>:<role>"}), who see the folder and what is below it once they accept; an external
 * contact (e-mail or phone) is invited by a token link they join with ({@code collab/join_external_collab}), after
 * a picture captcha once the inviter has sent {@value #CAPTCHA_AFTER} external invitations for the folder; a
 * folder's public collaboration link (its token in {@link Store#collabLinks}) lets any colleague join as a viewer.
 * A collaborator's role decides the permissions their items show; a co-owner can't downgrade another co-owner.
 * A group ({@code invited_groups}, {@code "<group id>:<role>"}) is one collaborator: each of its members gets the
 * invitation and, once they accept it, the folder. A folder with an external collaborator is an external collab folder.
 * Anyone who is no longer a collaborator gets {@code collab_operation_denied}.
 * <p>
 * Messages ({@link Store#addMessage}; type {@code collab}, object {@code folder_<id>}, bundle {@code collab_type
 * "user", invitation_message, collab_id, is_external_folder, accepted, object_typed_id, item_typed_id, item_name,
 * updated, created, sender_name}, and group_name for a group): to each colleague invited.
 */
final class CollabRoutes {
    static final int CAPTCHA_AFTER = 3;
    private static final List<String> ROLES = Arrays.asList("coowner", "editor", "viewer", "previewer", "uploader",
            "previewer_uploader", "viewer_uploader");
    private static final Map<String, String[]> ROLE_PERMISSIONS = new HashMap<>();

    static {
        String[] viewer = {"item_preview", "item_view", "item_download", "item_create_comment"};
        ROLE_PERMISSIONS.put("viewer", viewer);
        ROLE_PERMISSIONS.put("previewer", new String[]{"item_preview", "item_view"});
        ROLE_PERMISSIONS.put("uploader", new String[]{"item_view", "item_upload"});
        ROLE_PERMISSIONS.put("previewer_uploader", new String[]{"item_preview", "item_view", "item_upload"});
        ROLE_PERMISSIONS.put("viewer_uploader", new String[]{"item_preview", "item_view", "item_download", "item_create_comment", "item_upload"});
        ROLE_PERMISSIONS.put("editor", new String[]{"item_create_comment", "item_upload", "item_download", "item_delete",
                "item_share", "item_preview", "item_restore", "item_view", "edit_properties", "item_create_tag"});
        ROLE_PERMISSIONS.put("coowner", new String[]{"item_create_collab", "item_create_comment", "item_upload", "item_download",
                "item_delete", "item_share", "item_preview", "item_restore", "item_view", "edit_properties", "item_create_tag"});
    }

    private final Store store;
    /** External invitations sent, by "inviter/folder", and the captcha code last drawn for a folder. */
    private final Map<String, Integer> externalInvites = new HashMap<>();
    private final Map<Long, String> captchas = new HashMap<>();

    /** A collaborator of a folder: a colleague ({@code user}), a group ({@code group}, its members who accepted in
     * {@code joined}) or an external contact not joined yet ({@code user} 0). */
    static final class Collab {
        long id, folder, user, group, inviter, created, acceptedAt, visited;
        String role, contact, token, message;
        boolean accepted, external;
        final Set<Long> joined = new HashSet<>();
    }

    CollabRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", "/api/v2/folder/get_collab_info_on_item", true, this::collaborators);
        server.route("GET", V1 + "/folder/file_list_for_collabs", true, this::collabFolders);
        server.route("POST", V1 + "/collab/invite", true, this::invite);
        server.route("POST", V1 + "/collab/invite_external_user", true, this::inviteExternal);
        server.route("GET", V1 + "/captcha/get_pic_captcha_status", true, this::captchaStatus);
        server.route("GET", V1 + "/captcha/get_pic_captcha", false, this::captchaPicture);
        server.route("POST", V1 + "/collab/edit", true, this::edit);
        server.route("POST", V1 + "/collab/delete", true, this::delete);
        server.route("GET", V1 + "/collab/accept", true, this::accept);
        server.route("GET", V1 + "/collab/public_link", true, call -> linkFolder(call, false, false));
        server.route("GET", V1 + "/collab/join_public_link", true, call -> linkFolder(call, false, true));
        server.route("GET", V1 + "/collab/external_collab", true, call -> linkFolder(call, true, false));
        server.route("GET", V1 + "/collab/join_external_collab", true, call -> linkFolder(call, true, true));
        server.route("POST", V1 + "/folder/mark_recent_collab_folder", true, this::markRecent);
        store.grants.add((u, it) -> collabOf(u, it) != null);
        store.itemViews.add(this::addItemFields);
    }

    /** The accepted collaboration that gives {@code u} the item: on the item or the nearest folder above it. */
    Collab collabOf(User u, Item it) {
        for (Item i = it; i != null; i = store.items.get(i.parent)) {
            for (Collab c : store.collabs.values()) {
                if (c.folder == i.id && (c.user == u.id && c.accepted || c.joined.contains(u.id))) {
                    return c;
                }
            }
        }
        return null;
    }

    /** The role of {@code u} on the item: "owner" for its own space, a collaborator's role, or null. */
    private String role(User u, Item it) {
        if (store.ownsSpace(u, it)) {
            return "owner";
        }
        Collab c = collabOf(u, it);
        return c == null ? null : c.role;
    }

    private List<Collab> collabsOn(Item folder) {
        List<Collab> result = new ArrayList<>();
        for (Collab c : store.collabs.values()) {
            if (c.folder == folder.id) {
                result.add(c);
            }
        }
        return result;
    }

    private void addItemFields(JsonObject o, Item it, User viewer) {
        String role = role(viewer, it);
        if (it.folder) {
            boolean shared = false, external = false;
            for (Item i = it; i != null; i = store.items.get(i.parent)) {
                for (Collab c : collabsOn(i)) {
                    shared = true;
                    external |= c.external;
                }
            }
            o.addProperty("is_owned_collab_folder", shared && "owner".equals(role));
            o.addProperty("is_invited_collab_folder", role != null && !"owner".equals(role));
            o.addProperty("is_external_collab_folder", external);
        }
        if (role != null && !"owner".equals(role)) {
            o.add("permissions", CybezoServer.GSON.toJsonTree(ROLE_PERMISSIONS.get(role)));
            o.getAsJsonObject("full_space").addProperty("type", "collab_space");
        }
    }

    /** The folder a caller manages the collaboration of: owner or co-owner, else collab_operation_denied. */
    private Item managed(User u, long folderId) {
        Item folder = store.items.get(folderId);
        if (folder == null || !folder.folder || store.deleted(folder)) {
            throw new ApiError(404, "resource_not_found", "The folder does not exist");
        }
        String role = role(u, folder);
        if (!"owner".equals(role) && !"coowner".equals(role)) {
            throw new ApiError(403, "collab_operation_denied", "You can't manage the collaborators of this folder");
        }
        return folder;
    }

    private static String checkRole(String role) {
        if (!ROLES.contains(role)) {
            throw new ApiError(400, "action_validation_error", "Unknown role: " + role);
        }
        return role;
    }

    private Collab add(Item folder, User inviter, long user, String role, String message) {
        Collab c = new Collab();
        c.id = store.newId();
        c.folder = folder.id;
        c.user = user;
        c.inviter = inviter.id;
        c.role = role;
        c.message = message;
        c.created = Store.now();
        store.collabs.put(c.id, c);
        store.collabLinks.computeIfAbsent(folder.id, id -> Store.randomKey());
        return c;
    }

    private void notify(Collab c, Item folder, long user) {
        JsonObject bundle = new JsonObject();
        bundle.addProperty("collab_type", c.group == 0 ? "user" : "group");
        if (c.group != 0) {
            bundle.addProperty("group_name", store.groups.get(c.group).name);
        }
        bundle.addProperty("invitation_message", c.message);
        bundle.addProperty("collab_id", c.id);
        bundle.addProperty("is_external_folder", false);
        bundle.addProperty("accepted", c.accepted || c.joined.contains(user) ? 1 : 0);
        bundle.addProperty("object_typed_id", "folder_" + folder.id);
        bundle.addProperty("item_typed_id", "folder_" + folder.id);
        bundle.addProperty("item_name", folder.name);
        bundle.addProperty("updated", c.created);
        bundle.addProperty("created", c.created);
        bundle.addProperty("sender_name", store.users.get(c.inviter).name);
        store.addMessage(user, "collab", "folder_" + folder.id, bundle);
    }

    private JsonObject collaberJson(Collab c, Item item, User viewer, String viewerRole) {
        User u = store.users.get(c.user);
        JsonObject o = new JsonObject();
        if (c.group != 0) {
            o.add("group", store.groupJson(store.groups.get(c.group), viewer));
        } else if (u != null) {
            o.add("user", store.userJson(u));
        } else {
            JsonObject contact = new JsonObject();
            contact.addProperty("id", 0);
            contact.addProperty("name", c.contact);
            contact.addProperty("login", c.contact);
            contact.addProperty(c.contact.contains("@") ? "email" : "phone", c.contact);
            o.add("user", contact);
        }
        boolean manager = "owner".equals(viewerRole) || "coowner".equals(viewerRole);
        o.addProperty("current_user", c.user == viewer.id || c.joined.contains(viewer.id));
        o.addProperty("final_role", c.role);
        o.addProperty("final_real_role", c.role);
        o.addProperty("direct_role", c.folder == item.id);
        o.addProperty("accepted", c.accepted);
        o.addProperty("accepted_at", c.acceptedAt);
        o.addProperty("collab_id", c.id);
        o.addProperty("unaccepted_role", c.accepted ? null : c.role);
        o.addProperty("is_system_created", false);
        o.addProperty("is_editable", manager && !("coowner".equals(viewerRole) && "coowner".equals(c.role)));
        o.addProperty("is_group", c.group != 0);
        o.addProperty("able_to_invite", "coowner".equals(c.role));
        o.addProperty("same_enterprise_with_owner", !c.external);
        o.addProperty("quit_collab_allowed", c.user == viewer.id);
        return o;
    }

    private JsonObject ownerJson(Item item, User viewer) {
        JsonObject o = new JsonObject();
        o.add("user", store.userJson(store.users.get(item.owner)));
        o.addProperty("current_user", item.owner == viewer.id);
        o.addProperty("final_role", "owner");
        o.addProperty("final_real_role", "owner");
        o.addProperty("direct_role", true);
        o.addProperty("accepted", true);
        o.addProperty("collab_id", 0);
        o.addProperty("is_editable", false);
        o.addProperty("is_group", false);
        o.addProperty("same_enterprise_with_owner", true);
        return o;
    }

    /** The collaborators on the item and the folders above it, nearest first, as the viewer sees them. */
    private JsonArray collabersJson(Item item, User viewer, boolean accepted, String search) {
        String role = role(viewer, item);
        JsonArray array = new JsonArray();
        for (Item i = item; i != null; i = store.items.get(i.parent)) {
            for (Collab c : collabsOn(i)) {
                JsonObject json = collaberJson(c, item, viewer, role);
                JsonObject who = json.getAsJsonObject(c.group == 0 ? "user" : "group");
                String name = who.get("name").getAsString() + " " + String.valueOf(who.get("email"));
                if (c.accepted == accepted && (search == null || name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
                    array.add(json);
                }
            }
        }
        return array;
    }

    private Object collaborators(Call call) {
        Item item = store.items.get(call.pathId());
        if (item == null || store.deleted(item)) {
            throw new ApiError(404, "resource_not_found", "The item does not exist");
        }
        String role = role(call.user, item);
        if (role == null) {
            throw new ApiError(403, "collab_operation_denied", "You are no longer a collaborator of this folder");
        }
        String search = call.str("search_string") == null || call.str("search_string").isEmpty() ? null : call.str("search_string");
        JsonArray accepted = collabersJson(item, call.user, true, search);
        if (item.department == 0 && (search == null || store.users.get(item.owner).name.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT)))) {
            accepted.add(ownerJson(item, call.user));
        }
        JsonObject o = new JsonObject();
        o.add("accepted_collabs", accepted);
        o.add("unaccepted_collabs", collabersJson(item, call.user, false, search));
        o.addProperty("final_role", role);
        return o;
    }

    private JsonObject bundle(Item folder, User viewer) {
        JsonObject o = new JsonObject();
        o.add("collab_users_info", collabersJson(folder, viewer, true, null));
        o.getAsJsonArray("collab_users_info").addAll(collabersJson(folder, viewer, false, null));
        return o;
    }

    private Object collabFolders(Call call) {
        List<Item> folders = new ArrayList<>();
        Map<Long, Long> visited = new HashMap<>();
        for (Collab c : store.collabs.values()) {
            Item folder = store.items.get(c.folder);
            boolean mine = folder != null && (c.accepted && c.user == call.user.id || c.joined.contains(call.user.id)
                    || folder.department == 0 && folder.owner == call.user.id);
            if (mine && !store.deleted(folder) && !folders.contains(folder)) {
                folders.add(folder);
            }
            if (mine) {
                visited.merge(c.folder, c.visited, Math::max);
            }
        }
        folders.sort(Comparator.comparingLong((Item f) -> visited.get(f.id)).reversed().thenComparing(f -> f.name.toLowerCase(Locale.ROOT)));
        JsonObject o = new JsonObject();
        JsonArray items = new JsonArray();
        for (Item f : Store.page(folders, call.num("page_number", 1), call.num("page_size", folders.size()), o)) {
            items.add(store.itemJson(f, call.user));
        }
        o.add("items", items);
        return o;
    }

    private Object invite(Call call) {
        Item folder = managed(call.user, call.num("folder_id", 0));
        int invited = 0;
        for (String entry : call.list("invited_users")) {
            String[] parts = entry.trim().split(":");
            User u = parts.length == 2 && parts[0].matches("\\d+") ? store.users.get(Long.parseLong(parts[0])) : null;
            if (u == null) {
                throw new ApiError(400, "action_validation_error", "Not a colleague: " + entry);
            }
            String role = checkRole(parts[1]);
            boolean invitedBefore = store.ownsSpace(u, folder);
            for (Collab c : collabsOn(folder)) {
                invitedBefore |= c.user == u.id;
            }
            if (!invitedBefore) {
                notify(add(folder, call.user, u.id, role, call.str("invitation_message")), folder, u.id);
                invited++;
            }
        }
        for (String entry : call.list("invited_groups")) {
            String[] parts = entry.trim().split(":");
            Store.Group g = parts.length == 2 && parts[0].matches("\\d+") ? store.groups.get(Long.parseLong(parts[0])) : null;
            if (g == null) {
                throw new ApiError(400, "action_validation_error", "Not a group: " + entry);
            }
            String role = checkRole(parts[1]);
            boolean invitedBefore = false;
            for (Collab c : collabsOn(folder)) {
                invitedBefore |= c.group == g.id;
            }
            if (!invitedBefore) {
                Collab c = add(folder, call.user, 0, role, call.str("invitation_message"));
                c.group = g.id;
                c.accepted = true;
                for (User member : store.members(g)) {
                    if (member.id != call.user.id) {
                        notify(c, folder, member.id);
                    }
                }
                invited++;
            }
        }
        JsonObject o = bundle(folder, call.user);
        o.addProperty("invited_successed_count", invited);
        o.addProperty("accepted_collaborated_count", o.getAsJsonArray("collab_users_info").size());
        return o;
    }

    private boolean needCaptcha(User u, long folderId) {
        return externalInvites.getOrDefault(u.id + "/" + folderId, 0) >= CAPTCHA_AFTER;
    }

    private Object captchaStatus(Call call) {
        JsonObject o = new JsonObject();
        o.addProperty("need_captcha", needCaptcha(call.user, call.num("data", 0)));
        return o;
    }

    /** Draws a new code for the folder as a PNG picture. */
    private Object captchaPicture(Call call) throws IOException {
        long folderId = call.num("data", 0);
        String code = Store.randomKey().substring(0, 4).toUpperCase(Locale.ROOT);
        captchas.put(folderId, code);
        BufferedImage image = new BufferedImage(120, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 120, 40);
        g.setColor(Color.BLACK);
        g.setFont(new Font(Font.MONOSPACED, Font.BOLD, 28));
        g.drawString(code, 16, 30);
        g.dispose();
        File file = new File(store.uploadsDir, "captcha-" + folderId + ".png");
        ImageIO.write(image, "png", file);
        return Reply.file(file, "captcha.png");
    }

    private Object inviteExternal(Call call) {
        Item folder = managed(call.user, call.num("folder_id", 0));
        if (needCaptcha(call.user, folder.id)) {
            String code = captchas.remove(folder.id);
            if (code == null || !code.equalsIgnoreCase(String.valueOf(call.str("pic_captcha_code")))) {
                throw new ApiError(400, "action_validation_error", "The picture code is wrong");
            }
        }
        JsonArray invalid = new JsonArray();
        JsonArray existed = new JsonArray();
        JsonArray inside = new JsonArray();
        for (String entry : call.list("invited_users")) {
            int cut = entry.lastIndexOf(':');
            String contact = cut < 0 ? entry.trim() : entry.substring(0, cut).trim();
            String role = cut < 0 ? "viewer" : checkRole(entry.substring(cut + 1).trim());
            String phone = contact.replaceFirst("^\\(\\+\\d+\\)", "");
            if (!contact.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") && !phone.matches("\\d{5,15}")) {
                invalid.add(contact);
                continue;
            }
            if (store.userByLogin(contact) != null || store.userByLogin(phone) != null) {
                inside.add(contact);
                continue;
            }
            boolean exists = false;
            for (Collab c : collabsOn(folder)) {
                exists |= contact.equals(c.contact);
            }
            if (exists) {
                existed.add(contact);
                continue;
            }
            Collab c = add(folder, call.user, 0, role, call.str("invitation_message"));
            c.external = true;
            c.contact = contact;
            c.token = Store.randomKey();
            externalInvites.merge(call.user.id + "/" + folder.id, 1, Integer::sum);
        }
        JsonObject o = bundle(folder, call.user);
        o.add("identifiers_invalid", invalid);
        o.add("identifiers_existed", existed);
        o.add("identifiers_inside", inside);
        return o;
    }

    private Object edit(Call call) {
        Item item = managed(call.user, call.num("item_id", 0));
        String myRole = role(call.user, item);
        JsonObject roles = new JsonObject();
        List<JsonElement> changes = new ArrayList<>();
        for (String name : new String[]{"edit_collabs_roles", "invite_user_collabs_roles"}) {
            if (call.params.has(name) && call.params.get(name).isJsonArray()) {
                call.params.getAsJsonArray(name).forEach(changes::add);
            }
        }
        for (JsonElement change : changes) {
            JsonObject ch = change.getAsJsonObject();
            Collab c = store.collabs.get(ch.get("collab_id").getAsLong());
            String role = checkRole(ch.get("role").getAsString());
            if (c == null) {
                throw new ApiError(404, "resource_not_found", "No such collaborator");
            }
            if ("coowner".equals(myRole) && ("coowner".equals(c.role) && !"coowner".equals(role) || c.user == call.user.id)) {
                throw new ApiError(403, "collab_operation_denied", "A co-owner can't change another co-owner's role");
            }
            if (c.folder != item.id) {
                // an inherited collaborator gets a role of their own on this folder
                Collab own = add(item, call.user, c.user, role, null);
                own.group = c.group;
                own.joined.addAll(c.joined);
                own.accepted = c.accepted;
                own.acceptedAt = c.acceptedAt;
                c = own;
            }
            c.role = role;
            JsonObject r = new JsonObject();
            r.addProperty("final_role", role);
            r.addProperty("final_real_role", role);
            roles.add(String.valueOf(c.id), r);
        }
        JsonObject o = bundle(item, call.user);
        o.add("reduce_coowner_permission_users", new JsonArray());
        o.add("collab_roles", roles);
        return o;
    }

    private Object delete(Call call) {
        for (String id : call.list("collab_ids")) {
            Collab c = store.collabs.get(Long.parseLong(id));
            if (c == null) {
                throw new ApiError(404, "resource_not_found", "No such collaborator");
            }
            if (c.user != call.user.id) {
                String myRole = role(call.user, store.items.get(c.folder));
                managed(call.user, c.folder);
                if ("coowner".equals(myRole) && "coowner".equals(c.role)) {
                    throw new ApiError(403, "collab_operation_denied", "A co-owner can't remove another co-owner");
                }
            }
            store.collabs.remove(c.id);
        }
        return new JsonObject();
    }

    private Object accept(Call call) {
        Collab c = store.collabs.get(call.pathId());
        boolean member = c != null && c.group != 0 && store.groups.get(c.group).user_ids.contains(call.user.id);
        if (c == null || c.user != call.user.id && !member) {
            throw new ApiError(404, "resource_not_found", "The invitation does not exist or was withdrawn");
        }
        Item folder = store.items.get(c.folder);
        if (folder == null || store.deleted(folder)) {
            throw new ApiError(404, "item_is_deleted", "The folder has been deleted");
        }
        if (member) {
            c.joined.add(call.user.id);
        } else if (!c.accepted) {
            c.accepted = true;
            c.acceptedAt = Store.now();
        }
        return new JsonObject();
    }

    /** A public collaboration link or an external invitation: the folder it opens, and joining it. */
    private Object linkFolder(Call call, boolean external, boolean join) {
        String token = String.valueOf(call.str("token"));
        Collab invitation = null;
        Item folder = null;
        for (Collab c : store.collabs.values()) {
            if (external && token.equals(c.token)) {
                invitation = c;
                folder = store.items.get(c.folder);
            }
        }
        for (Map.Entry<Long, String> link : store.collabLinks.entrySet()) {
            if (!external && link.getValue().equals(token)) {
                folder = store.items.get(link.getKey());
            }
        }
        if (folder == null || store.deleted(folder) || invitation != null && invitation.user != 0 && invitation.user != call.user.id) {
            throw new ApiError(404, "resource_not_found", "The link is not valid any more");
        }
        if (join && role(call.user, folder) == null) {
            if (invitation != null) {
                invitation.user = call.user.id;
                invitation.token = null;
            } else {
                invitation = add(folder, store.users.get(folder.owner), call.user.id, "viewer", null);
            }
            invitation.accepted = true;
            invitation.acceptedAt = Store.now();
        }
        JsonObject o = new JsonObject();
        o.add("item", store.itemJson(folder, call.user));
        o.addProperty("accepted", role(call.user, folder) != null ? 1 : 0);
        return o;
    }

    private Object markRecent(Call call) {
        Item folder = store.find(call.user, call.pathId(), false);
        for (Collab c : collabsOn(folder)) {
            if (c.user == call.user.id || c.joined.contains(call.user.id) || folder.owner == call.user.id) {
                c.visited = Store.now();
            }
        }
        return new JsonObject();
    }
}
