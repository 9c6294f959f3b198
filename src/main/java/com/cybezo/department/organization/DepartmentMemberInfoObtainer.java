/*
 * Abstract task-based loader that fetches one department's info bundle over the network and hands
 * it to a typed callback. Subclasses supply the department through getDepartment. Before delivery,
 * the department's child departments are sorted by name in ascending order. The local load path
 * returns null unless getLocalInfo is overridden. A network failure goes to the page's exception
 * handler and yields null.
 */
package com.cybezo.department.organization;

import com.cybezo.api.DepartmentApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.model.DataTypes.DepartmentInfoBundle;
import com.cybezo.model.department.Department;
import com.cybezo.model.sort.Sort;
import com.cybezo.net.scene.NetEngine;

import java.util.Collections;

public abstract class DepartmentMemberInfoObtainer extends TaskDataObtainer implements ObtainerRegisterable, DepartmentGetInterface {
    /**
     * Supplies the name-ascending comparator that orders child departments in each fetched bundle.
     */
    private final Sort<Department> sorter = new Sort<Department>(Sort.Type.name, Sort.Order.asc) {
        @Override
        protected String getName(Department d) {
            return d.getName();
        }
    };

    public DepartmentMemberInfoObtainer(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    @Override
    public Object loadFromLibrary() {
        return getLocalInfo();
    }

    @Override
    public void showError(Exception e) {
        pageInterface.handleException(e);
    }

    public void onDepartmentInfoObtained(boolean isLocal, DepartmentInfoBundle result) {
    }

    @Override
    public void onDataLoaded(boolean isLocal, Object result) {
        // This cast holds because both load paths return a DepartmentInfoBundle or null.
        onDepartmentInfoObtained(isLocal, (DepartmentInfoBundle) result);
    }

    @Override
    public Object loadFromNetwork() {
        return fetchDepartmentInfo();
    }

    public DepartmentInfoBundle getLocalInfo() {
        return null;
    }

    public DepartmentInfoBundle fetchDepartmentInfo() {
        Department department = getDepartment();
        try {
            DepartmentInfoBundle bundle = (DepartmentInfoBundle) NetEngine
                    .request(DepartmentApi.getDepartmentInfo(department.getId(), false))
                    .execute();
            // Sorting is skipped when the bundle has no department or no children. Otherwise the
            // children list is sorted in place, so the adapter receives it already ordered.
            if (bundle.department != null && bundle.department.getChildren() != null) {
                Collections.sort(bundle.department.getChildren(), sorter.getComparator());
            }
            return bundle;
        } catch (Exception e) {
            // The error is reported here and null is returned, so callbacks must accept a null
            // bundle.
            showError(e);
            return null;
        }
    }
}
