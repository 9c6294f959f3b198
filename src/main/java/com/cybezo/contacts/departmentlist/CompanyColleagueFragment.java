/*
 * Passes control to a department picker from the file service, shown inside a stacked fragment
 * with a close action bar. onCreate reads the Department from the "department" argument, and
 * createView later passes that value to the service together with this fragment's stack manager.
 * The hand-off happens only on a fresh creation, so restoring saved state does not open the picker
 * a second time.
 */
package com.cybezo.contacts.departmentlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.BaseStackFragment;
import com.cybezo.model.department.Department;
import com.cybezo.proya.R;
import com.cybezo.service.file.IFileSelectRouterService;

public class CompanyColleagueFragment extends BaseStackFragment {

    private Department department;

    @Override
    protected View createView(LayoutInflater inflater, Bundle savedInstanceState) {
        View view = super.createView(inflater, savedInstanceState);
        if (savedInstanceState == null) {
            // ARouter's navigation() returns an untyped object, so the cast relies on the service
            // registered at this path implementing IFileSelectRouterService.
            IFileSelectRouterService service = (IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation();
            service.selectDepartment(getStackManager(), department);
        }
        return view;
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                .backIcon(R.drawable.vector_action_close)
                .backClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Closing finishes the whole activity rather than popping one fragment off
                        // the stack.
                        getActivity().finish();
                    }
                }).title(getString(R.string.Contacts)).build());
        super.onActionLayoutCreated(actionLayoutManager);
    }

    @Override
    protected String getPageTitle() {
        // The title is the class's simple name, not a localized string.
        return CompanyColleagueFragment.class.getSimpleName();
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (null != bundle) {
            // With no arguments, department stays null, and that null is what createView hands to
            // the service.
            department = (Department) bundle.getSerializable("department");
        }
    }
}
