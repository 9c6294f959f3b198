/*
 * Task data obtainer for the direct members of a department. The library path returns
 * getCachedBundle, which yields null here. The network path fetches the members of getDepartment()
 * and, on success, replaces the locally stored contacts with them. Errors go to the page's
 * exception handler instead of being thrown, so callers can receive null.
 */
package com.cybezo.contacts.processor;

import com.cybezo.api.DepartmentApi;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.dataObtainer.ObtainerRegisterable;
import com.cybezo.base.framework.dataObtainer.TaskDataObtainer;
import com.cybezo.department.model.DepartmentGetInterface;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.net.scene.NetEngine;

public abstract class DepartmentContactObtainer extends TaskDataObtainer<DataTypes.DepartmentContactsBundle> implements ObtainerRegisterable, DepartmentGetInterface {
    public DepartmentContactObtainer(BasePageInterface pageInterface) {
        super(pageInterface);
    }

    @Override
    public DataTypes.DepartmentContactsBundle loadFromLibrary() {
        return this.getCachedBundle();
    }

    @Override
    public void showError(Exception ex) {
        this.pageInterface.handleException(ex);
    }

    @Override
    public DataTypes.DepartmentContactsBundle loadFromNetwork() {
        return this.fetchContacts();
    }

    public DataTypes.DepartmentContactsBundle getCachedBundle() {
        return null;
    }

    public DataTypes.DepartmentContactsBundle fetchContacts() {
        DataTypes.DepartmentContactsBundle bundle = null;

        try {
            // getDepartment comes from DepartmentGetInterface and is not implemented in this
            // abstract class.
            bundle = NetEngine.request(DepartmentApi.getDepartmentDirectUsers(this.getDepartment().getId(), true)).execute();
            // Local contacts are replaced only when the server reports success, but an
            // unsuccessful bundle is still returned to the caller.
            if(bundle.success) {
                ContactService.getInstance(this.getContext()).replace(bundle.users);
            }
        } catch (Exception e) {
            this.showError(e);
        }

        return bundle;
    }
}
