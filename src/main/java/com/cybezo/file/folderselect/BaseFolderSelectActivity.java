/*
 * Hosts a file or folder picker built on a fragment stack. onCreate reads the allow_multiple flag
 * and the disabled and already-selected item lists from the intent, hands the lists to the
 * subclass, and builds the action bar and page container; initLocation then opens the first space.
 * That first space is the root department, fetched asynchronously when the user's enterprise
 * supports it, or else the personal space. Page changes and finished or reset slides call
 * refreshFolderSelection, which reads the top fragment's location and permissions, passes them to
 * the subclass through onLocationLoaded and rebuilds the action bar. Pages are pushed by a router
 * service looked up through ARouter.
 */
package com.cybezo.file.folderselect;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.fragmentstack.FragmentStackManageInterface;
import com.cybezo.base.fragmentstack.FragmentStackManager;
import com.cybezo.base.fragmentstack.OnPageChangeActionBarProcesser;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.select.SelectManageInterface;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.folderselect.file.ItemSelecterManagerInterface;
import com.cybezo.file.folderselect.folder.FolderSelecterPageInterface;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.SpaceType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.permission.SpacePermission;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.EnterpriseInfo;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.contacts.ContactOperatorHelper;
import com.cybezo.service.file.IFileSelectRouterService;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.view.PageContainer;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;

import java.io.Serializable;
import java.util.ArrayList;

public abstract class BaseFolderSelectActivity extends BaseActivity implements FragmentStackManageInterface, SelectManageInterface, ItemSelecterManagerInterface {

    /**
     * Created in onCreate and null before it; getActionLayoutManager returns it directly.
     */
    private ActionLayoutManager actionLayoutManager;

    /**
     * Created in onCreate; refreshFolderSelection and onBackPressed both allow it to be null.
     */
    private FragmentStackManager fragmentStackManager;
    /**
     * Taken from the intent extras, so it is null when the "disableList" extra is absent; the same
     * holds for "alreadySelected" below.
     */
    private ArrayList<BaseItem> disableItems;
    private ArrayList<BaseItem> alreadySelectedItems;
    /**
     * setLoading(true) turns its loading state on in onCreate; it is turned off by
     * loadDepartments' doFinally or directly in initLocation.
     */
    PageContainer pageContainer;

    /**
     * Results are handled on the main thread. doFinally clears loading after completion or an
     * error, so either outcome ends the loading state. A null department falls back to the
     * personal space.
     */
    private void loadDepartments() {
        ContactOperatorHelper.fetchRootDepartments(this)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        setLoading(false);
                    }
                })
                .subscribe(new SimpleObserver<Department>() {
                    @Override
                    public void onNext(Department department) {
                        super.onNext(department);
                        if (department == null) {
                            navigateToLocation(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
                        } else
                            navigateToLocation(new SpaceLocation(department));
                        // After navigating, this passes the new top page's location and
                        // permissions to the subclass and the action bar.
                        refreshFolderSelection();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On error no page is opened; the exception goes to handleException.
                        handleException(e);
                    }
                });
    }

    @Override
    public String getPageName() {
        return BaseFolderSelectActivity.class.toString();
    }

    protected abstract void initContent(ViewGroup view);

    /**
     * The title arrow points up while the menu is open and back down on dismiss. Only the single
     * given space is offered in the menu.
     */
    void showSpaceMenu(SpaceType location) {
        final ActionLayoutManager manager = getActionLayoutManager();
        manager.setTitleIcon(R.drawable.vector_arrow_up);

        ArrayList<Serializable> spaces = new ArrayList<>();
        spaces.add(location);

        DropdownMenuMaker.getInstance().showGoToPageSelect(
                this,
                getSupportFragmentManager(),
                manager.getTitleView(),
                spaces,
                new OptionDialog.OnDialogStateChangeListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                        manager.setTitleIcon(R.drawable.vector_arrow_down);
                    }

                    @Override
                    public void onCancel() {
                    }
                });
    }

    /**
     * Fetches the router service by its registered path and asks it to open the location on this
     * activity's fragment stack with an empty Bundle; the path string must match the service
     * registration.
     */
    protected final void navigateToLocation(SpaceLocation location) {
        ((IFileSelectRouterService) ARouter.getInstance().build("/file/service/FileSelectRouterService").navigation()).selectSpace(
                fragmentStackManager, location, new Bundle());
    }

    protected abstract void onLocationLoaded(SpaceLocation location, SpacePermission[] spacePermissions, Permissions[] fileFolderPermissions);

    protected abstract void onItemsLoaded(ArrayList<BaseItem> disableItems, ArrayList<BaseItem> alreadySelected);


    /**
     * With a location and a non-empty title, the title becomes clickable to open the space menu,
     * and its back listener sets RESULT_CANCELED before finishing. Otherwise a loading title is
     * shown and back only finishes. Every path returns true.
     */
    public boolean setupActionBar(final SpaceType location, String title) {
        ActionLayoutManager manager = getActionLayoutManager();
        if (manager != null) {
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .backVisible(true)
                    .backVisible(false)
                    .backText(getString(R.string.cancel))
                    .backClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            finish();
                        }
                    });

            if (location != null && !TextUtils.isEmpty(title)) {
                builder.title(title)
                        .titleIcon(R.drawable.vector_arrow_down)
                        .titleClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                showSpaceMenu(location);
                            }
                        })
                        .backClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                setResult(Activity.RESULT_CANCELED);
                                finish();
                            }
                        })
                        .build();
            } else
                builder.title(getString(R.string.loading_1_with_ending));

            manager.setParams(builder.build());
        }
        return true;
    }

    @Override
    public boolean canSelect(BaseItem item) {
        return true;
    }

    @Override
    public boolean handleItemClick(BaseItem item, View v) {
        // A refused item produces a permission toast and returns false, so the click is not
        // treated as handled.
        if (!canSelect(item)) {
            MessageToast.showToastText(this, this.getString(R.string.operator_no_permission));
            return false;
        }
        return true;
    }

    /**
     * Loads departments only for non-personal users whose enterprise reports
     * SPACE_DEPARTMENT_SUPPORT. Otherwise it opens the personal space at once and clears loading
     * synchronously.
     */
    protected void initLocation() {
        UserInfo contact = SettingProvider.getContact(getContext());
        if (!contact.isPersonal_user() && contact.getSpaceDepartmentStatus() == EnterpriseInfo.SPACE_DEPARTMENT_SUPPORT) {
            loadDepartments();
        } else {
            navigateToLocation(new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)));
            refreshFolderSelection();
            pageContainer.setIsLoading(false);
        }
    }

    protected void setLoading(boolean loading) {
        pageContainer.setIsLoading(loading);
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return actionLayoutManager;
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so that the exit animation replaces the default transition.
        CybezoAnimationUtils.playExitAnimation(this);
    }

    @Override
    public FragmentStackManager getStackManager() {
        return fragmentStackManager;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back first goes to the fragment stack, for example to pop a folder page; the activity
        // closes only when the stack does not handle it or does not exist yet.
        if (fragmentStackManager == null || !fragmentStackManager.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.folderselecthome);
        // Defaults to false when the extra is missing; showsBottomBar returns this value.
        allowMultiple = getIntent().getBooleanExtra("allow_multiple", false);

        disableItems = (ArrayList<BaseItem>) getIntent().getSerializableExtra("disableList");
        alreadySelectedItems = (ArrayList<BaseItem>) getIntent().getSerializableExtra("alreadySelected");

        // Runs before the views exist, so at this point actionLayoutManager and pageContainer are
        // still null, and either list may be null.
        onItemsLoaded(disableItems, alreadySelectedItems);
        ((TextView) findViewById(R.id.select_title)).setText(getString
                (isFolderSelectOnly() ?
                        R.string.selecte_operate_folder
                        : R.string.selecte_operate_file));

        actionLayoutManager = new ActionLayoutManager(this, (ViewGroup) findViewById(R.id.actionbar_area));
        pageContainer = (PageContainer) findViewById(R.id.pageContentContainer);
        // Must follow the pageContainer assignment above, because setLoading dereferences it.
        setLoading(true);
        fragmentStackManager = new FragmentStackManager(asBaseActivity(), getSupportFragmentManager());
        fragmentStackManager.setSlideListener(
                new OnPageChangeActionBarProcesser(this, this) {
                    @Override
                    public void onPageChanged(Fragment oldPage, Fragment currentPage, int action) {
                        // The action value is used as a scroll percentage. Below 50 the incoming
                        // page's bar is shown, otherwise the outgoing page's; for example, 30
                        // shows the new page.
                        getActionLayoutManager().setScrollPercent(action);
                        // These casts require every fragment on the stack to implement
                        // FolderSelecterPageInterface.
                        FolderSelecterPageInterface old = (FolderSelecterPageInterface) oldPage;
                        FolderSelecterPageInterface newPage = (FolderSelecterPageInterface) currentPage;
                        if (action < 50)
                            setupActionBar(newPage.getSpaceType(), newPage.getPageTitle3());
                        else
                            setupActionBar(old.getSpaceType(), old.getPageTitle3());
                    }

                    @Override
                    public void onSlideFinished(boolean isForwardDirection) {
                        refreshFolderSelection();
                    }

                    @Override
                    public void onSlideReset() {
                        refreshFolderSelection();
                    }
                }
        );
        pageContainer.addView(fragmentStackManager.createContainerView("folder_select"));
        initContent((FrameLayout) findViewById(R.id.operator_layout));
        // Shows a loading title until refreshFolderSelection supplies the page's real one.
        setupActionBar(null, null);
        // Runs last because navigation needs the fragment stack, its container view and the action
        // bar to exist.
        initLocation();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Only the fragment stack state is restored here; super is not called.
        fragmentStackManager.restoreState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        fragmentStackManager.saveState(outState);
    }

    public SpaceLocation getCurrentLocation() {
        // Casts without a type check, unlike refreshFolderSelection; returns null only when there
        // is no top fragment.
        FolderSelecterPageInterface fragment = ((FolderSelecterPageInterface) getStackManager().getTopFragment());
        return fragment != null ? fragment.getSpaceLocation() : null;
    }


    /**
     * Every path returns true, since setupActionBar always does. With no stack, the subclass gets
     * onLocationLoaded with all nulls; a missing or non-picker top fragment, or a null location,
     * passes nothing on.
     */
    public boolean refreshFolderSelection() {
        if (fragmentStackManager != null) {
            BaseFragment fragment = fragmentStackManager.getTopFragment();
            if (fragment != null && fragment instanceof FolderSelecterPageInterface) {
                FolderSelecterPageInterface pageInterface = ((FolderSelecterPageInterface) fragment);
                SpaceLocation location = pageInterface.getSpaceLocation();
                if (location != null) {
                    onLocationLoaded(location, pageInterface.getSpacePermissions(), pageInterface.getFolderPermissions());
                    return setupActionBar(pageInterface.getSpaceType(), pageInterface.getPageTitle3());
                } else
                    return true;
            } else
                return true;
        } else {
            onLocationLoaded(null, null, null);
            return true;
        }
    }

    /**
     * Set from the intent in onCreate; false until then.
     */
    private boolean allowMultiple = false;

    @Override
    public boolean showsBottomBar() {
        return allowMultiple;
    }
}
