/*
 * Shows the company's departments as an expandable tree with checkboxes, starting from a root
 * requested with id 0. loadDepartment fetches one department from DepartmentApi, marks it as
 * pending so its row shows a loading state, and hands the result to showDepartment. showDepartment
 * rebuilds the tree for a root or expands the fetched child in place. Checked departments are kept
 * in SelectManager, keyed by this fragment, and the action bar shows their count on the add
 * button. createView must run before any loading, because the adapter and the bound views are
 * created there. currentDepartment survives recreation through the saved instance state.
 */
package com.cybezo.contacts.addcontact.department;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.cybezo.CybezoRedirector;
import com.cybezo.api.DepartmentApi;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.Blankpage;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.framework.select.SelectManager;
import com.cybezo.contacts.addcontact.view.IColleagueSelectManageView;
import com.cybezo.difflist.ItemCheckedChangeListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.DataTypes;
import com.cybezo.model.department.Department;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.PageContainer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class DepartmentSelectTreeListFragmentV2 extends BaseFragment {
    /**
     * Created in createView. The loading, showing and expand paths all dereference it.
     */
    DepartmentTreeAdapter adapter;
    /**
     * The hosting activity, cast in onCreate. It is told to refresh when add is tapped and told of
     * a data error in onDestroy.
     */
    IColleagueSelectManageView selectManageView;
    @ViewBind(id = R.id.emptypage)
    private FrameLayout mEmptyview;
    @ViewBind(id = R.id.refresh_layout)
    private CustomRefreshLayout refreshLayout;
    @ViewBind(id = R.id.pageContentContainer)
    protected PageContainer pageContiner;
    @ViewBind(id = R.id.listView)
    private RecyclerView recycleView;
    /**
     * The last department given to showDepartment, possibly null, saved in onSaveInstanceState.
     */
    private Department currentDepartment;
    /**
     * The department whose request is in flight, or null. The adapter compares it with equals to
     * draw the loading row.
     */
    Department pendingDepartment;

    /**
     * The dialog cannot be cancelled, so the user must press a button. Loading indicators stop at
     * once, whichever button is pressed.
     */
    final void showDepartmentNotExist(final Department pendingDepartment) {
        DialogBuilder.builder().setTitle(getString(R.string.tips)).setOkText(getString(R.string.setting)).setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                // Only the positive button asks the adapter to refresh the missing department. Any
                // other button just closes the dialog.
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    adapter.refreshDepartment(pendingDepartment);
                }
                dialog.dismiss();
            }
        }).setContentHolder(new DialogContent.TextTips(getContext()).setText(getString(R.string.department_not_exist))).setCancelAble(false).build().show(getActivity().getSupportFragmentManager(), "confirm");
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    final void showDepartment(Department department) {
        currentDepartment = department;
        // A null department, such as a response without one, shows the empty page instead of the
        // tree.
        if (department == null) {
            showEmptyPage();
        } else {
            // A root replaces the whole tree. Any other department has its children toggled open
            // under its existing row, which is how expanding a node finishes.
            if (department.isRoot()) {
                adapter.initTree(department, department.getChildren());
            } else {
                adapter.toggle(department, department.getChildren());
            }
            showContent();
        }
        recycleView.setVisibility(View.VISIBLE);
        pageContiner.setIsLoading(false);
        refreshLayout.setRefreshing(false);
    }

    final Department createRootDepartment() {
        Department d = new Department();
        d.setId(0L);
        return d;
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated with a null parent, so the view is returned detached for the base fragment to
        // attach.
        View contentview = inflater.inflate(R.layout.departmentlist, null);
        // Binding fills the @ViewBind fields, so it must come before any of them is used below.
        ViewBinder.bind(this, contentview);
        recycleView.setLayoutManager(new LinearLayoutManager(baseActivity));
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull to refresh always reloads from a new root, not from currentDepartment, so
                // expanded branches are rebuilt from scratch.
                Department des = createRootDepartment();
                loadDepartment(des);
            }
        });
        adapter = new DepartmentTreeAdapter(baseActivity) {
            @Override
            protected boolean isDepartmentSelectable(Department department) {
                return canSelectDepartment(department);
            }

            @Override
            protected boolean isDepartmentSelected(Department department) {
                return DepartmentSelectTreeListFragmentV2.this.isDepartmentSelected(department);
            }

            @Override
            protected boolean isDepartmentLoading(Department department) {
                // When nothing is pending, equals(null) is false, so no row shows loading.
                return department.equals(pendingDepartment);
            }
        };
        adapter.setOnItemClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                CybezoRedirector.openDepartmentList(getActivity(), item, false);
            }
        });
        adapter.setOnItemCheckedChangeListener(new ItemCheckedChangeListener<Department>() {
            @Override
            public void onItemChecked(View view, Department item, int position, boolean isSelected) {
                setDepartmentSelected(item, isSelected);
            }
        });
        adapter.setOnExpandClickListener(new ItemClickListener<Department>() {
            @Override
            public void onItemClick(View view, Department item, int position) {
                // Collapsing is local and needs no request. Expanding fetches the department
                // first, and it opens only when showDepartment toggles it.
                if (adapter.isExpanded(item)) {
                    adapter.collapse(item);
                } else {
                    loadDepartment(item);
                }
            }
        });
        recycleView.setAdapter(adapter);
        return contentview;
    }

    protected void showEmptyPage() {
        // isShown skips setting the blank page content again while it is already on screen.
        if (!mEmptyview.isShown()) {
            Blankpage.setBlankPageContent(getActivity(), mEmptyview,
                    baseActivity.getString(R.string.current_list_empty), R.drawable.idon_blank_department);
            mEmptyview.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager layoutManagerCallback) {
        if (layoutManagerCallback == null) {
            return;
        }
        String doneTitle = getString(R.string.add);
        StringBuilder builder = new StringBuilder(doneTitle);
        // For example, with 3 departments selected the button reads the add text followed by
        // en_bracket formatted with "3". With none selected it shows just the add text and is
        // disabled.
        List<Department> selectedItems = SelectManager.getSelectedItems(this, true);
        if (!selectedItems.isEmpty()) {
            builder.append(getString(R.string.en_bracket, String.valueOf(selectedItems.size())));
        }
        layoutManagerCallback.setParams(ActionLayoutManager.Params.builder().title(getString(R.string.select_department))
                .rightText(builder.toString())
                .rightClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        selectManageView.onRefresh();
                    }
                })
                .rightEnabled(!selectedItems.isEmpty()).build());
    }

    protected void loadDepartment(final Department department) {
        // Pending is set and the row refreshed before the request, so its loading state appears at
        // once.
        pendingDepartment = department;
        adapter.notifyDepartmentChanged(pendingDepartment);
        // Results are observed on the main thread because every callback touches views.
        NetEngine.request(DepartmentApi.getDepartmentInfo(department.getId(), false)).toObservable().observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleObserver() {
            public void handleDepartmentInfo(DataTypes.DepartmentInfoBundle departmentInfoBundle) {
                super.onNext(departmentInfoBundle);
                // Results that arrive after the activity has gone are dropped, so views are not
                // touched.
                if (AppStateManager.isActivityAlive(getActivity())) {
                    showDepartment(departmentInfoBundle.department);
                    // Pending is cleared before the notify, so the redrawn row no longer reports
                    // loading.
                    pendingDepartment = null;
                    adapter.notifyDepartmentChanged(departmentInfoBundle.department);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A department missing on the server gets the dialog, which is given the pending
                // department so its positive button can refresh it.
                if (NetworkException.NetExcep.department_not_found.equals(ExpectedExceptionHandler.getNetExceptionType(e))) {
                    if (AppStateManager.isActivityAlive(getActivity())) {
                        showDepartmentNotExist(pendingDepartment);
                    }
                } else {
                    // Other errors go to the base handler, then the loading state of that row and
                    // of the page is reset.
                    handleException(e);
                    if (AppStateManager.isActivityAlive(getActivity())) {
                        pendingDepartment = null;
                        adapter.notifyDepartmentChanged(department);
                        pageContiner.setIsLoading(false);
                        refreshLayout.setRefreshing(false);
                    }
                }
            }

            @Override
            public void onNext(Object departmentInfoBundle) {
                // The untyped onNext casts to the expected bundle type, so a different emitted
                // type would throw ClassCastException.
                handleDepartmentInfo((DataTypes.DepartmentInfoBundle) departmentInfoBundle);
            }
        });
    }

    public void setDepartmentSelected(Department department, boolean checked) {
        // Selection is stored in SelectManager against this fragment, which the action bar count
        // also reads.
        SelectManager.setSelected(this, department, checked);
    }

    @Override
    public void onLoadData(boolean isResumed, Bundle savedInstanceState) {
        super.onLoadData(isResumed, savedInstanceState);
        // Loading runs only when isResumed is true.
        if (isResumed) {
            if (savedInstanceState == null) {
                loadDepartment(createRootDepartment());
                pageContiner.setIsLoading(true);
            } else {
                currentDepartment = (Department) savedInstanceState.getSerializable("department_info");
                // Only a saved root is shown again without a request. A null or non-root saved
                // department causes a fresh load from the root.
                if (currentDepartment != null && currentDepartment.isRoot()) {
                    showDepartment(currentDepartment);
                } else {
                    loadDepartment(createRootDepartment());
                    pageContiner.setIsLoading(true);
                }
            }
        }
    }

    @Override
    public boolean handleException(Throwable e) {
        return super.handleException(e);
    }

    public boolean isDepartmentSelected(Department department) {
        return SelectManager.isSelected(this, department);
    }

    public boolean canSelectDepartment(Department department) {
        return SelectManager.isSelectable(this, department);
    }

    @Override
    protected String getPageTitle() {
        // Returns the Class.toString form, "class " followed by the fully qualified class name.
        return DepartmentSelectTreeListFragmentV2.class.toString();
    }

    protected void showContent() {
        mEmptyview.setVisibility(View.GONE);
        recycleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectManageView = (IColleagueSelectManageView) getBaseActivity();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The host is told of a data error whenever this fragment is destroyed.
        selectManageView.onDataError();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key that onLoadData reads back.
        outState.putSerializable("department_info", currentDepartment);
    }
}
