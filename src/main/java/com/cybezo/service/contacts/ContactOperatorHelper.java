/*
 * Fetches department data from the server through NetEngine and mirrors it into the local
 * DepartmentService store. The two Observable methods chain request, persist and extract: doOnNext
 * runs the storing consumer with the whole bundle before map reduces it to a Department, so the
 * store is written before subscribers receive the value. fetchDepartment performs the same
 * department write synchronously through execute.
 */
package com.cybezo.service.contacts;

import android.content.Context;

import com.cybezo.api.DepartmentApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.DepartmentService;
import com.cybezo.model.department.Department;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.Observable;

public class ContactOperatorHelper {


    public static Observable<Department> fetchRootDepartments(Context context) {
        return NetEngine.request(DepartmentApi.getUserRootDepartment())
                .toObservable()
                .doOnNext(new ContactOperatorHelper$4(context))
                .map(new ContactOperatorHelper$3());
    }

    public static Observable<Department> observeDepartment(Context context, long parentId, boolean need_hierarchy) {
        return NetEngine.request(DepartmentApi.getDepartmentInfo(parentId, need_hierarchy))
                .toObservable()
                .doOnNext(new ContactOperatorHelper$2(context, parentId))
                .map(new ContactOperatorHelper$1());
    }

    /**
     * Blocks the calling thread on execute; returns null when the bundle is null or not
     * successful, without touching the store.
     */
    public static Department fetchDepartment(Context context, long parentId, boolean need_hierarchy) {
        DataTypes.DepartmentInfoBundle bundle = NetEngine.request(DepartmentApi.getDepartmentInfo(parentId, need_hierarchy)).execute();
        if (bundle != null && bundle.success) {
            DepartmentService service = DepartmentService.getInstance(context);
            service.replace(bundle.department);
            service.deleteByParentId(parentId);
            service.replace(bundle.department.getTreeList());
            return bundle.department;
        }
        return null;
    }

}
