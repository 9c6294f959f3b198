// Stand-in for the Cybezo cloud-drive server (stubs/server), which cannot be had: see README "Stand-in server".
package com.cybezo.stubserver;

import com.cybezo.stubserver.CybezoServer.ApiError;
import com.cybezo.stubserver.Store.Department;
import com.cybezo.stubserver.Store.Group;
import com.cybezo.stubserver.Store.Item;
import com.cybezo.stubserver.Store.User;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import static com.cybezo.stubserver.CybezoServer.V1;

/**
 * Part of the stand-in server (stubs/server): contacts (the colleague query with its include/exclude switches, search
 * and paging), user detail, starred colleagues, departments (tree, info, members, the user's departments, space item
 * counts, search), groups and their members, the enterprise's invite link, and user admin (delete, rename oneself).
 * Groups and departments come on the first page of a paged contacts query only. A user's picture is the one they
 * uploaded (multipart part {@code profile_pic}), else a plain square in a colour of the user's own; anyone may load
 * it by its current key, which its URL carries.
 */
final class ContactRoutes {
    private static final int MAX_STARRED = 100;
    private static final Comparator<User> BY_NAME = Comparator.comparing((User u) -> u.name.toLowerCase(Locale.ROOT));

    private final Store store;

    ContactRoutes(CybezoServer server) {
        store = server.store;
        server.route("GET", V1 + "/user/contacts", true, this::contacts);
        server.route("POST", V1 + "/user/detail", true, this::detail);
        server.route("GET", V1 + "/user/profile_pic", false, this::profilePic);
        server.route("POST", V1 + "/user/pic_upload", true, this::uploadPic);
        server.route("POST", V1 + "/user/edit", true, this::rename);
        server.route("POST", V1 + "/user/delete", true, this::delete);
        server.route("POST", V1 + "/user/invite", true, this::createInviteLink);
        server.route("GET", V1 + "/enterprise/get_invite_link", true, call -> inviteLinkJson());
        server.route("POST", V1 + "/user/disinvite", true, this::disinvite);
        server.route("GET", V1 + "/bookmark_user/get_list", true, this::starredList);
        server.route("POST", V1 + "/bookmark_user/add", true, call -> star(call, true));
        server.route("POST", V1 + "/bookmark_user/delete", true, call -> star(call, false));
        server.route("GET", V1 + "/department/get_user_departments", true, this::userDepartments);
        server.route("GET", V1 + "/department/find_user_in_departments_tree", true, this::tree);
        server.route("POST", V1 + "/department/info", true, this::departmentInfo);
        server.route("POST", V1 + "/department/user_list", true, this::departmentUsers);
        server.route("GET", V1 + "/department/search", true, this::searchDepartments);
        server.route("POST", V1 + "/department/get_departments_item_count", true, this::itemCounts);
        server.route("POST", V1 + "/group/group_list", true, this::groups);
        server.route("POST", V1 + "/group/user_list", true, this::groupMembers);
    }

    private static boolean matches(String search, String... texts) {
        if (search == null || search.isEmpty()) {
            return true;
        }
        for (String text : texts) {
            if (text != null && text.toLowerCase(Locale.ROOT).contains(search.toLowerCase(Locale.ROOT))) {
                return true;
            }
        }
        return false;
    }

    // GET /user/profile_pic/{userId}?key=: with the picture's current key (as avatars load it), else with a token
    private Object profilePic(Call call) throws IOException {
        User u = user(Long.parseLong(call.id));
        if (u.profile_pic_key == null || !u.profile_pic_key.equals(call.str("key"))) {
            store.userOfToken(call.exchange.getRequestHeaders().getFirst("Auth-Token"));
        }
        File file = new File(store.blobs.getParentFile(), "profile_pic_" + u.id + ".png");
        if (!file.exists()) {
            BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(u.id * 0.13f % 1f, 0.45f, 0.85f));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ImageIO.write(image, "png", file);
        }
        return CybezoServer.Reply.file(file, "profile_pic.png");
    }

    // POST /user/pic_upload (multipart, part profile_pic): the user's new picture, under a new key
    private Object uploadPic(Call call) throws IOException {
        Call.Part part = call.files.get("profile_pic");
        if (part == null || !part.complete) {
            throw new ApiError(400, "action_validation_error", "The part 'profile_pic' is missing");
        }
        Files.write(new File(store.blobs.getParentFile(), "profile_pic_" + call.user.id + ".png").toPath(), part.data);
        call.user.profile_pic_key = Store.randomKey();
        JsonObject o = new JsonObject();
        o.addProperty("profile_pic_key", call.user.profile_pic_key);
        return o;
    }

    private User user(long id) {
        User u = store.users.get(id);
        if (u == null) {
            throw new ApiError(404, "resource_not_found", "The user does not exist");
        }
        return u;
    }

    private Department department(long id) {
        Department d = store.departments.get(id);
        if (d == null && id == 0) {
            d = root();
        }
        if (d == null) {
            throw new ApiError(404, "department_not_found", "The department does not exist");
        }
        return d;
    }

    private Department root() {
        for (Department d : store.departments.values()) {
            if (d.parent_id == 0) {
                return d;
            }
        }
        return null;
    }

    private boolean isBelow(Department d, Department top) {
        for (Department p = d; p != null; p = store.departments.get(p.parent_id)) {
            if (p == top) {
                return true;
            }
        }
        return false;
    }

    /** A department and, {@code depth} levels down (-1: all), its children. */
    private JsonObject departmentJson(Department d, int depth) {
        JsonObject o = store.departmentJson(d);
        JsonArray children = new JsonArray();
        int count = 0;
        for (Department child : store.departments.values()) {
            if (child.parent_id == d.id) {
                count++;
                if (depth != 0) {
                    children.add(departmentJson(child, depth - 1));
                }
            }
        }
        o.addProperty("has_children_departments", count > 0);
        o.addProperty("children_departments_count", count);
        if (depth != 0) {
            o.add("children", children);
        }
        return o;
    }

    private Object contacts(Call call) {
        String search = call.str("search_string");
        String typedId = call.str("item_typed_id");
        Item item = null;
        if (typedId != null) {
            String[] parts = typedId.split("_");
            item = store.find(call.user, parts.length == 2 && parts[1].matches("\\d+") ? Long.parseLong(parts[1]) : -1, false);
        }
        List<User> users = new ArrayList<>();
        for (User u : call.bool("include_users") ? store.users.values() : new ArrayList<User>()) {
            if (!u.deleted && store.enterpriseId(u) == store.enterpriseId(call.user) && !(call.bool("exclude_inactive") && !u.is_active) && !(call.bool("exclude_self") && u == call.user)
                    && (item == null || store.canAccess(u, item)) && matches(search, u.name, u.email, u.phone)) {
                users.add(u);
            }
        }
        users.sort(BY_NAME);
        JsonObject o = new JsonObject();
        boolean paged = call.str("page_number") != null;
        List<User> shown = Store.page(users, call.num("page_number", 1), paged ? Store.PAGE_SIZE : Math.max(1, users.size()), o);
        boolean firstPage = call.num("page_number", 1) <= 1;
        JsonArray contacts = new JsonArray();
        for (User u : shown) {
            contacts.add(store.contactJson(u, call.user, call.bool("include_user_departments_info")));
        }
        o.add("contacts", contacts);
        o.addProperty("contacts_count", users.size());
        JsonArray groups = new JsonArray();
        for (Group g : call.bool("include_groups") && firstPage ? store.groups.values() : new ArrayList<Group>()) {
            if (matches(search, g.name)) {
                groups.add(store.groupJson(g, call.user));
            }
        }
        o.add("groups", groups);
        JsonArray departments = new JsonArray();
        for (Department d : call.bool("include_departments") && firstPage ? store.departments.values() : new ArrayList<Department>()) {
            if (matches(search, d.name)) {
                departments.add(departmentJson(d, 0));
            }
        }
        o.add("departments", departments);
        o.addProperty("keywords", search);
        return o;
    }

    /** Why the admin can't delete the user, or null when it can. */
    private ApiError deleteRefusal(User admin, User u) {
        if (!"admin".equals(admin.user_group)) {
            return new ApiError(403, "action_permission_denied", "Only an administrator can delete colleagues");
        }
        if (u.deleted) {
            return new ApiError(404, "user_already_deleted", u.name + " has already been deleted");
        }
        if (u == admin || "admin".equals(u.user_group)) {
            return new ApiError(403, "cannot_delete_admin", "An administrator can't be deleted");
        }
        for (Department d : store.departments.values()) {
            if (d.director_id == u.id) {
                return new ApiError(403, "cannot_delete_department_director", u.name + " directs " + d.name);
            }
        }
        return null;
    }

    private Object detail(Call call) {
        User u = user(call.num("user_id", 0));
        JsonObject o = store.contactJson(u, call.user, true);
        o.addProperty("user_group", u.user_group);
        o.add("root_department", departmentJson(root(), 0));
        o.addProperty("department_visible", store.enterprise.has("department_visible") && store.enterprise.get("department_visible").getAsBoolean());
        o.addProperty("is_deleted", u.deleted);
        o.addProperty("delete_allowed", deleteRefusal(call.user, u) == null);
        JsonObject bundle = new JsonObject();
        bundle.add("user", o);
        return bundle;
    }

    private Object rename(Call call) {
        String name = call.str("name") == null ? "" : call.str("name").trim();
        if (name.isEmpty()) {
            throw new ApiError(400, "action_validation_error", "The name is empty");
        }
        call.user.name = name;
        return new JsonObject();
    }

    private Object delete(Call call) {
        List<User> users = new ArrayList<>();
        for (String id : call.list("users")) {
            User u = user(Long.parseLong(id));
            ApiError refusal = deleteRefusal(call.user, u);
            if (refusal != null) {
                throw refusal;
            }
            users.add(u);
        }
        for (User u : users) {
            u.deleted = true;
            store.tokens.values().removeIf(id -> id == u.id);
            for (Group g : store.groups.values()) {
                g.user_ids.remove(Long.valueOf(u.id));
            }
            store.starred.values().forEach(set -> set.remove(u.id));
            store.bookmarks.values().removeIf(b -> b.type.equals("user") && b.itemId == u.id);
        }
        return new JsonObject();
    }

    private void checkCanInvite(User u) {
        if (!"admin".equals(u.user_group)) {
            throw new ApiError(403, "action_permission_denied", "Only an administrator can invite colleagues");
        }
    }

    private JsonObject inviteLinkJson() {
        Store.InviteLink link = store.inviteLink;
        if (link == null) {
            throw new ApiError(404, "invite_link_not_exist", "The invite link does not exist");
        }
        JsonObject o = new JsonObject();
        o.addProperty("unique_name", link.code);
        o.addProperty("due_time", link.dueTime);
        o.addProperty("created", link.created);
        o.add("user", store.userJson(store.users.get(link.user)));
        JsonObject bundle = new JsonObject();
        bundle.add("invite_link", o);
        return bundle;
    }

    private Object createInviteLink(Call call) {
        checkCanInvite(call.user);
        long seconds = call.num("expire_time", 0);
        if (seconds <= 0) {
            throw new ApiError(400, "action_validation_error", "The validity must be positive");
        }
        Store.InviteLink link = new Store.InviteLink();
        link.code = Store.randomKey();
        link.user = call.user.id;
        link.created = Store.now();
        link.dueTime = link.created + seconds;
        store.inviteLink = link;
        return inviteLinkJson();
    }

    private Object disinvite(Call call) {
        checkCanInvite(call.user);
        inviteLinkJson();
        store.inviteLink = null;
        return new JsonObject();
    }

    private Object starredList(Call call) {
        JsonArray users = new JsonArray();
        for (long id : store.starred(call.user)) {
            users.add(store.contactJson(store.users.get(id), call.user, true));
        }
        JsonObject o = new JsonObject();
        o.add("users", users);
        return o;
    }

    private Object star(Call call, boolean add) {
        User u = user(call.num("user_id", 0));
        if (add && u.deleted) {
            throw new ApiError(404, "user_already_deleted", u.name + " has been deleted");
        }
        if (add && store.starred(call.user).size() >= MAX_STARRED && !store.starred(call.user).contains(u.id)) {
            throw new ApiError(400, "cannot_add_more_frequently_used_user", "At most " + MAX_STARRED + " colleagues can be starred");
        }
        if (add) {
            store.starred(call.user).add(u.id);
        } else {
            store.starred(call.user).remove(u.id);
        }
        return new JsonObject();
    }

    private Object userDepartments(Call call) {
        JsonArray departments = new JsonArray();
        for (long id : call.user.department_ids) {
            departments.add(departmentJson(store.departments.get(id), 0));
        }
        JsonObject o = new JsonObject();
        o.add("departments", departments);
        return o;
    }

    private Object tree(Call call) {
        JsonObject o = new JsonObject();
        o.add("departments", departmentJson(root(), -1));
        return o;
    }

    private Object departmentInfo(Call call) {
        JsonObject o = new JsonObject();
        o.add("department", departmentJson(department(call.num("department_id", 0)), 1));
        return o;
    }

    private Object departmentUsers(Call call) {
        Department d = department(call.num("department_id", 0));
        boolean direct = call.bool("direct");
        String search = call.str("search_string");
        List<User> users = new ArrayList<>();
        for (User u : store.users.values()) {
            boolean in = false;
            for (long id : u.department_ids) {
                in |= direct ? id == d.id : isBelow(store.departments.get(id), d);
            }
            if (in && !u.deleted && matches(search, u.name, u.email, u.phone)) {
                users.add(u);
            }
        }
        users.sort(BY_NAME);
        JsonObject o = new JsonObject();
        List<User> shown = Store.page(users, call.num("page_number", 1),
                call.bool("no_pagination") ? Math.max(1, users.size()) : Store.PAGE_SIZE, o);
        JsonArray list = new JsonArray();
        for (User u : shown) {
            list.add(store.contactJson(u, call.user, false));
        }
        o.add("users", list);
        return o;
    }

    /** The user's department spaces matching the keywords; the stand-in has no partner enterprises or users. */
    private Object searchDepartments(Call call) {
        String keywords = call.str("keywords");
        JsonArray departments = new JsonArray();
        for (long id : call.user.department_ids) {
            Department d = store.departments.get(id);
            String highlighted = Store.highlight(d.name, keywords);
            if (highlighted != null) {
                JsonObject o = departmentJson(d, 0);
                o.addProperty("hightlight_name", highlighted);
                departments.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("departments", departments);
        o.add("users", new JsonArray());
        o.add("enterprises", new JsonArray());
        return o;
    }

    /** The count of items at the root of each space: 0 the personal space, -1 the collaboration space, else a department. */
    private Object itemCounts(Call call) {
        JsonObject counts = new JsonObject();
        for (String id : call.list("department_ids")) {
            long space = Long.parseLong(id);
            counts.addProperty(id, space == -1 ? store.collabRootCount(call.user)
                    : space == 0 || call.user.department_ids.contains(space) ? store.children(call.user, null, space).size() : 0);
        }
        JsonObject o = new JsonObject();
        o.add("item_counts", counts);
        return o;
    }

    private Object groups(Call call) {
        JsonArray groups = new JsonArray();
        for (Group g : store.groups.values()) {
            groups.add(store.groupJson(g, call.user));
        }
        JsonObject o = new JsonObject();
        o.add("groups", groups);
        o.addProperty("total_count", groups.size());
        o.addProperty("page_number", 1);
        o.addProperty("page_count", 1);
        o.addProperty("has_more", false);
        return o;
    }

    private Object groupMembers(Call call) {
        Group g = store.groups.get(call.num("group_id", 0));
        if (g == null) {
            throw new ApiError(404, "resource_not_found", "The group does not exist");
        }
        List<User> members = store.members(g);
        members.sort(BY_NAME);
        JsonArray users = new JsonArray();
        for (User u : members) {
            if (matches(call.str("search_string"), u.name, u.email, u.phone)) {
                JsonObject o = store.contactJson(u, call.user, call.bool("include_user_departments_info"));
                o.addProperty("is_group_admin", u.id == g.admin_user_id);
                users.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.add("users", users);
        o.addProperty("total_count", users.size());
        o.addProperty("has_more", false);
        return o;
    }
}
