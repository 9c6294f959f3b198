/*
 * A User subtype holding a department's counts, director, permissions and place in the
 * organisation. That place is kept in two ways. One is an in-memory tree, built from a flat list
 * by toTree and walked recursively through children. The other is a pair of ancestor strings, path
 * (names joined by '>') and path_ids (ids joined by '/'), which are parsed on demand. Tree
 * operations identify departments by id alone through equals, so two objects with the same id are
 * interchangeable in searches and removals.
 */
package com.cybezo.model.department;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.user.User;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

@Entity
public class Department extends User {


    private static final long serialVersionUID = 792702222717448070L;
    protected long group_id;
    protected long parent_id;
    protected User director;
    protected long created;
    protected int user_count;
    protected int collab_item_count;
    private boolean has_children_departments;
    private int direct_item_count;
    protected String path;
    private String path_ids;
    private int children_departments_count;
    private List<String> permissions;
    /**
     * Child departments in the built tree; null until toTree or setChildren fills it, and the
     * recursive walkers treat null as a leaf.
     */
    protected ArrayList<Department> children;
    /**
     * The root folder of the department's space, 0 while it has none.
     */
    public long folder_id;


    public long getGroup_id() {
        return group_id;
    }

    public String getPath() {
        return path;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getCreated() {
        return created;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public long getParent_id() {
        return parent_id;
    }

    public void setParent_id(long parent_id) {
        this.parent_id = parent_id;
    }

    public User getDirector() {
        return director;
    }

    public void setDirector(User director) {
        this.director = director;
    }

    public int getUser_count() {
        return user_count;
    }


    public void setUser_count(int user_count) {
        this.user_count = user_count;
    }

    public int getCollab_item_count() {
        return collab_item_count;
    }

    public void setCollab_item_count(int collab_item_count) {
        this.collab_item_count = collab_item_count;
    }

    public int getDirect_item_count() {
        return direct_item_count;
    }

    public void setDirect_item_count(int direct_item_count) {
        this.direct_item_count = direct_item_count;
    }

    /**
     * True if the stored flag is set or if children are actually loaded, whereas
     * isHas_children_departments reports the flag alone.
     */
    public boolean has_children_departments() {
        return has_children_departments || (children != null && children.size() > 0);
    }

    public boolean isHas_children_departments() {
        return has_children_departments;
    }

    public void setHas_children_departments(boolean has_children_departments) {
        this.has_children_departments = has_children_departments;
    }

    public void setChildren_departments_count(int children_departments_count) {
        this.children_departments_count = children_departments_count;
    }

    public int getChildren_departments_count() {
        return children_departments_count;
    }

    @Override
    public BookMarkType getBookMarkType() {
        return BookMarkType.department;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<String> permissions) {
        this.permissions = permissions;
    }

    public String getPath_ids() {
        return path_ids;
    }

    public void setPath_ids(String path_ids) {
        this.path_ids = path_ids;
    }

    /**
     * Pairs each name from path, split on '>', with the id at the same position in path_ids, whose
     * first character is dropped before splitting on '/'. For example, path A>B with path_ids /3/7
     * gives A with id 3, then B with id 7 and parent 3. A missing or non-numeric id becomes -1,
     * and the method returns null when path or path_ids is null.
     */
    public List<Department> getPathDepartmentArray() {
        if (path_ids != null) {
            String[] path = getPathArray();
            if (path != null && path.length > 0) {
                String[] path_ids = this.path_ids.substring(1).split("/");
                ArrayList<Department> pathDeparpartment = new ArrayList<>();
                for (int i = 0; i < path.length; i++) {
                    String s = path[i];
                    String id = null;
                    try {
                        id = path_ids[i];
                    } catch (Exception ignored) {
                    }
                    Department departmentPath = new Department();
                    departmentPath.setName(s);
                    departmentPath.setId(TextUtils.isEmpty(id) || !TextUtils.isDigitsOnly(id) ? -1 : Long.valueOf(id));
                    if (i > 0) {
                        try {
                            // The parent is set only when an id exists at this index; an
                            // unparsable previous id leaves parent_id at 0.
                            if (i < path_ids.length)
                                departmentPath.setParent_id(Long.valueOf(path_ids[i - 1]));
                        } catch (Exception ignored) {
                        }
                    }
                    pathDeparpartment.add(departmentPath);
                }
                return pathDeparpartment;
            }
        }
        return null;
    }

    /**
     * Pre-order walk: the department first, then each child's subtree in list order.
     */
    private List<Department> internalGetTreeList(Department department) {
        List<Department> tree = new ArrayList<>();
        tree.add(department);
        ArrayList<Department> children = department.getChildren();
        if (children != null) {
            for (Department c : children) {
                tree.addAll(internalGetTreeList(c));
            }
        }
        return tree;
    }

    public List<Department> getTreeList() {
        return internalGetTreeList(this);
    }

    /**
     * Moves each department in tree whose parent_id equals root's id into root's children, then
     * recurses into each child with the list that remains. The list passed in is consumed, and
     * entries whose parent never appears stay in it, unattached.
     */
    private static void internalSetChildren(Department root, List<Department> tree) {
        ArrayList<Department> chilren = new ArrayList<>();
        for (Department department : tree) {
            if (department.getParent_id() == root.getId()) {
                chilren.add(department);
            }
        }
        root.setChildren(chilren);
        tree.removeAll(chilren);
        for (Department department : chilren) {
            internalSetChildren(department, tree);
        }
    }

    public void toTree(List<Department> tree) {
        internalSetChildren(this, tree);
    }

    /**
     * Builds the root-to-leaf chain of the longest branch; on equal depth the earlier child wins,
     * because only a strictly longer stack replaces the current one. The leaf ends up on top of
     * the stack.
     */
    private Stack<Department> internalFindDeepest(Department department) {
        Stack<Department> stack = new Stack<>();
        stack.push(department);
        ArrayList<Department> children = department.getChildren();

        if (children != null && children.size() > 0) {
            Stack<Department> deep = null;
            for (Department d : children) {
                Stack<Department> next = internalFindDeepest(d);
                if (next != null) {
                    if (deep == null || deep.size() < next.size()) {
                        deep = next;
                    }
                }
            }
            if (deep != null) {
                stack.addAll(deep);
            }
        }
        return stack;
    }

    /**
     * Returns this department itself when it has no children.
     */
    public Department getDeepestChild() {
        return internalFindDeepest(this).peek();
    }

    /**
     * Depth-first search for target by id. It returns the list from department down to target, or
     * an empty list (not null) when target is not under department. The first child branch that
     * contains target wins.
     */
    private ArrayList<Department> internalFindPath(Department department, Department target) {
        ArrayList<Department> ret = new ArrayList<>();
        if (department.equals(target)) {
            ret.add(department);
        } else {
            ArrayList<Department> children = department.getChildren();
            if (children != null && children.size() > 0) {
                ArrayList<Department> path = null;
                for (Department next : children) {
                    ArrayList<Department> d = internalFindPath(next, target);
                    if (d != null && d.size() > 0) {
                        path = d;
                        break;
                    }
                }
                if (path != null) {
                    ret.addAll(path);
                    // The current node is prepended, so the list reads from this node down to
                    // target.
                    ret.add(0, department);
                }
            }
        }
        return ret;
    }

    @Override
    public boolean equals(Object o) {
        // Equality is by id alone, which the tree searches and removeAll in internalSetChildren
        // rely on.
        return o != null && o instanceof Department && id == ((Department) o).getId();
    }

    public ArrayList<Department> getPathByChild(Department department) {
        if (department == null) return null;
        return internalFindPath(this, department);
    }

    public ArrayList<Department> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<Department> children) {
        this.children = children;
    }

    public String[] getPathArray() {
        if (path != null) {
            return path.split(">");
        }
        return null;
    }

    /**
     * A department counts as containing itself, since equality is tested before the children.
     */
    public boolean hasChild(Department department) {
        if (department == null) return false;
        if (equals(department)) {
            return true;
        }
        if (children != null) {
            for (Department d : children) {
                if (d.hasChild(department)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 根据条件获得部门路径
     *
     * @param startFrom    路径开头要去掉的部分
     * @param excludeStart 为true时不去掉开头的 startFrom
     * @param excludeEnd   为true时保留结尾的部门名称
     * @param targetString 不为空时，将路径中的 > 替换成此字符串
     * @return 处理后的路径
     */
    public String getPathByCondition(String startFrom, boolean excludeStart, boolean excludeEnd, String targetString) {
        // path must not be null; a null startFrom becomes the text null> and simply fails to
        // match.
        int length = path.length();
        // With path Co>Sales>East, name East, startFrom Co and both flags false, startIndex is 3
        // and endIndex is 13 - 5 = 8, so the result is Sales.
        int startIndex = !excludeStart && path.startsWith(startFrom + ">") ? (startFrom + ">").length() : 0;
        int endIndex = !excludeEnd && path.endsWith(">" + name) ? length - (">" + name).length() : length;
        String substring = path.substring(startIndex, endIndex);
        // 如果还是以 name 结尾，则去掉
        if (!excludeEnd && endIndex == length && substring.endsWith(name)) {
            substring = substring.substring(0, substring.length() - name.length());
        }
        return (targetString == null || targetString.equals("")) ? substring : substring.replace(">", targetString);
    }

    public boolean isRoot() {
        return parent_id == 0;//通过父部门ID区分是否为根部门
    }
}
