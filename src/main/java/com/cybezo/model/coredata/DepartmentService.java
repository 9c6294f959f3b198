/*
 * Persists Department rows through the CoreData DAO, behind a lazily created singleton that
 * ignores its Context. The rows form a tree linked by parent_id, with 0 marking the root. Tree
 * reads skip rows whose is_forbidden is true, while deletes and key lookups do not filter.
 * replaceForGotoTree merges incoming departments with stored counts before writing.
 */
package com.cybezo.model.coredata;

import android.content.Context;

import com.zenverel.core.CoreDao;
import com.zenverel.core.CoreData;
import com.cybezo.model.department.Department;

import java.util.ArrayList;
import java.util.List;

public class DepartmentService {

    private static DepartmentService instance;

    public synchronized static DepartmentService getInstance(Context context) {
        if (instance == null) {
            instance = new DepartmentService();
        }
        return instance;
    }

    public void clean() {
        CoreData.getInstance().getDao(Department.class).deleteAll();
    }

    public boolean deleteById(Long... id) {
        return CoreData.getInstance().getDao(Department.class).deleteByKeys(id);
    }

    public boolean deleteByParentId(long parentId) {
        // Removes only the direct children of the given parent; deeper descendants stay in the
        // table.
        return CoreData.getInstance().getDao(Department.class).delete().where("parent_id").eq(parentId).execute();
    }

    public Department queryById(Long id) {
        return CoreData.getInstance().getDao(Department.class).queryByKey(id);
    }

    public List<Department> queryById(Long... id) {
        return CoreData.getInstance().getDao(Department.class).queryByKeys(id);
    }

    public ArrayList<Department> queryByParentId(long parentId) {
        ArrayList<Department> results = new ArrayList<Department>();
        // notEq(true) leaves out rows flagged forbidden, and a null result yields an empty list.
        List data = CoreData.getInstance().getDao(Department.class).query().where("parent_id").eq(parentId).where("is_forbidden").notEq(true).find();
        if (data != null) {
            results.addAll(data);
        }
        return results;
    }

    public Department queryRootDepartment() {
        // Returns the first non-forbidden row with parent_id 0, or null when there is none.
        List data = CoreData.getInstance().getDao(Department.class).query().where("parent_id").eq(0).where("is_forbidden").notEq(true).find();
        if (data != null && !data.isEmpty()) {
            return (Department) data.get(0);
        }
        return null;
    }

    public boolean replace(Department department) {
        return CoreData.getInstance().getDao(Department.class).replace(department);
    }

    public boolean replace(List<Department> departments) {
        return CoreData.getInstance().getDao(Department.class).replace(departments);
    }

    public boolean replaceForGotoTree(List<Department> departments) {
        // Keeps the stored direct_item_count and children_departments_count. Existing rows are
        // fetched by the incoming ids and matched through indexOf, and so through Department's
        // equals. Their counts are copied onto the incoming objects, and then all of them are
        // replaced. For example, incoming department 5 with count 0, whose stored row has
        // direct_item_count 12, is written back with 12. The method returns true regardless of the
        // replace result.
        CoreDao<Department> dao = CoreData.getInstance().getDao(Department.class);
        Long[] ids = new Long[departments.size()];
        for (int i = 0; i < departments.size(); i++) {
            ids[i] = departments.get(i).getId();
        }
        List<Department> dbItems = dao.queryByKeys(ids);
        for (Department it : departments) {
            int index = dbItems.indexOf(it);
            if (index >= 0) {
                Department srcItem = dbItems.get(index);
                it.setDirect_item_count(srcItem.getDirect_item_count());
                it.setChildren_departments_count(srcItem.getChildren_departments_count());
            }
        }
        dao.replace(departments);
        return true;
    }
}
