/*
 * Shows one folder as a tabbed page (files, feeds when permitted, collaborators) under an action
 * bar. The bar's title opens a breadcrumb dropdown, and its plus and more icons open bottom
 * sliding menus. onCreate takes the folder from the arguments, and onLoadData restores it or
 * leaves the page. On first load, loadFolder either builds the tabs at once or first fetches the
 * folder's details when its space or permissions are missing, then refreshes the bar. Menu clicks
 * either switch tabs or go to each child tab fragment until one handles them. Multi-select state
 * lives in a presenter created on attach, and every mode or selection change rebuilds the bar
 * through onActionLayoutCreated.
 */
package com.cybezo.file.folderlist.folderpage.folderdetail;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.actionbar.actions.Action;
import com.cybezo.base.actionbar.actions.ActionIconBeen;
import com.cybezo.base.actionbar.listener.OnActionIconClickListener;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemOperateInterface;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabManageInterface;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.ItemMenuCreator;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.folderlist.folderpage.AllFolderFragment;
import com.cybezo.file.folderlist.folderpage.feed.ItemFeedListFragment;
import com.cybezo.file.folderlist.folderpage.select.IMultiSelectView;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectManageInterface;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.service.file.FolderTag;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.cybezo.widget.tablayout.CustomTabLayout;

import java.io.Serializable;
import java.util.ArrayList;

public class FolderDetailFragment extends BaseFragment implements TabManageInterface, IMultiSelectView<BaseItem>,
        MultiSelectManageInterface<BaseItem> {

    private CustomTabLayout tabLayout;
    private View tabArea;
    private View tabContainer;
    private View loadingView;
    /**
     * Created in createView; showTabs adds tabs to it, so the view must exist before loadFolder
     * runs.
     */
    TabLayoutManager tabManager;
    /**
     * Comes from the "ItemInfo" argument, is replaced by fetched or locally queried data, and is
     * saved under the same key for restoration.
     */
    FolderItem folderItem;
    /**
     * Name of a FolderTag constant read once from the arguments; getDefaultTag resolves it to a
     * tab tag.
     */
    private String defaultTagName;

    /**
     * Last non-null manager passed to onActionLayoutCreated; null until the host first supplies
     * one.
     */
    ActionLayoutManager actionLayout;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;
    /**
     * A single slot shared by the add and more menus, so opening either dismisses whichever one is
     * visible.
     */
    private BottomSlidingNewDialog slidingDialog;

    /**
     * Builds the breadcrumb list as space, then each path entry, then the folder itself; a path of
     * [A, B] gives [space, A, B, folder]. The arrow points up while the dropdown is open and turns
     * down again on dismiss.
     */
    private View.OnClickListener titleClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (actionLayout != null) {
                actionLayout.setTitleIcon(R.drawable.vector_arrow_up);
                ArrayList<Serializable> list = new ArrayList<>();
                list.add(folderItem.full_space);
                if (folderItem.path != null) {
                    list.addAll(folderItem.path);
                }
                list.add(folderItem);
                DropdownMenuMaker.getInstance().showGoToPage(baseActivity, getFragmentManager(), actionLayout.getTitleView(), list, new OptionDialog.OnDialogStateChangeListener() {
                    @Override
                    public void onShow() {

                    }

                    @Override
                    public void onDismiss() {
                        actionLayout.setTitleIcon(R.drawable.vector_arrow_down);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
            }
        }
    };

    /**
     * Null counts as complete, so no fetch is attempted without an item. Otherwise both full_space
     * and permissions must be present; an item with permissions but no full_space returns false
     * and makes loadFolder fetch details.
     */
    private boolean isFolderInfoComplete(FolderItem item) {
        return (item == null || item.full_space != null) && (item == null || item.permissions != null);
    }

    /**
     * Handles clicks from both the add and more menus. Items are matched by their shown text
     * against string resources, so the two tab-switching entries depend on those strings staying
     * identical.
     */
    private MenuItemClickListener menuItemListener = new MenuItemClickListener() {
        @Override
        public void onMenuItemClick(MenuItemBean menuItemBean, View clickView, int fromType) {
            // Drops clicks that arrive after the fragment has left its activity, since tabManager
            // and getString need a live fragment.
            if (isDetached() || isRemoving()) return;
            if (getString(R.string.check_collaboration_members).equals(menuItemBean.text)) {
                tabManager.selectTab(FolderTag.collab.getTag());
                return;
            } else if (getString(R.string.see_feeds).equals(menuItemBean.text)) {
                tabManager.selectTab(FolderTag.feed.getTag());
                return;
            }
            // Any other item goes to each added child fragment in order. The first one that
            // returns true stops the loop and records the analytics event; an item that no child
            // handles is silently ignored.
            for (Fragment fragment: tabManager.getAddedFragments()) {
                if (fragment instanceof MenuItemOperateInterface) {
                    MenuItemOperateInterface operateInterface = (MenuItemOperateInterface) fragment;
                    if (operateInterface.onMenuItemOperate(menuItemBean, clickView, folderItem)) {
                        AnalysisManager.trackLittlePlusAction(getContext(), menuItemBean.text);
                        return;
                    }
                }
            }
        }
    };

    /**
     * Builds menu groups from the folder's parsed permissions. Upload rights add the create group,
     * and collaborator rights add the invite group; with neither, only the cancel item remains.
     * The scan and document entries depend on account flags, and the internal-member entry is
     * hidden for personal users.
     */
    private BottomSlidingNewDialog createAddDialog(FolderItem folderItem) {
        Context context = getContext();
        //视图配置
        BottomSlidingNewDialog.ViewHolderBinder binder = new BottomSlidingNewDialog.ViewHolderBinder(context);
        MenuItemBean item;
        ArrayList<MenuItemBean> items;
        UserInfo userInfo = SettingProvider.getContact(context);
        if (PermissionsManager.canUpload(folderItem.parsePermissions())) {
            item = new MenuItemBean(MenuItemBean.MenuType.group)
                    .setText(getString(R.string.new_create)).setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            items = new ArrayList<>();
            items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.create_folder)).setImageResNormal(R.drawable.vector_plus_new_folder));
            items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.photo)).setImageResNormal(R.drawable.vector_plus_new_img));
            items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.take_photo)).setImageResNormal(R.drawable.vector_plus_new_photo));
            if (AppDataCache.getUserInfo().isSupportDocScan()) {
                items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.scan)).setImageResNormal(R.drawable.vector_plus_document_scan));
            }
            if (userInfo.isYiQiXieEnable()) {
                items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_doc)).setImageResNormal(R.drawable.vector_plus_new_ydoc));
                items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.yiqixie_excel)).setImageResNormal(R.drawable.vector_plus_new_yxls));
            }
            items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.uploadfile)).setImageResNormal(R.drawable.vector_plus_new_upload));
            binder.addMenuGroup(item, items);
        }
        if (PermissionsManager.canCreateCollab(folderItem.parsePermissions())) {
            item = new MenuItemBean(MenuItemBean.MenuType.group)
                    .setText(getString(R.string.invite_collabermember)).setTextColor(context.getResources().getColor(R.color.slidmenu_group_text));
            items = new ArrayList<>();
            if (!userInfo.isPersonal_user()) {
                items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.insidemember)).setImageResNormal(R.drawable.vector_plus_invite_corporate_member));
            }
            items.add(new MenuItemBean(MenuItemBean.MenuType.normal).setText(getString(R.string.outside_member)).setImageResNormal(R.drawable.vector_plus_invite_external_member));
            binder.addMenuGroup(item, items);
        }
        binder.setCancelItem(new MenuItemBean(getString(R.string.cancel)));
        return new BottomSlidingNewDialog(context).setHolderBinder(binder);
    }

    /**
     * When details are missing, the loading view replaces the tabs while the folder is fetched by
     * id. The callbacks are posted to the UI thread because they touch views.
     */
    private void loadFolder() {
        if (!isFolderInfoComplete(folderItem)) {
            loadingView.setVisibility(View.VISIBLE);
            tabArea.setVisibility(View.GONE);
            tabContainer.setVisibility(View.GONE);
            ItemOperatorHelper.getInstance(getActivity()).loadFolderDetail(folderItem.id, new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem item) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The fetched item carries the permissions, so tabs, bar icon states
                            // and the invite prompt are all computed after this assignment, not
                            // before.
                            folderItem = item;
                            showTabs();
                            onActionLayoutCreated(actionLayout);
                            showDelayedInvite();
                        }
                    });
                }

                @Override
                public void onError(final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Routes a not-found response to the access dialog in handleException
                            // below; other errors go to the base handling.
                            handleException(e);
                        }
                    });
                }
            });
        } else {
            // Complete data needs no fetch, but the bar is not rebuilt here; onActionLayoutCreated
            // already used this same item.
            showTabs();
            showDelayedInvite();
        }
    }

    /**
     * Opens the add menu automatically after 300 ms, and only for folders whose permissions allow
     * inviting collaborators.
     */
    final void showDelayedInvite() {
        if (PermissionsManager.canCreateCollab(folderItem.parsePermissions())) {
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    showAddMenu();
                }
            }, 300L);
        }
    }

    /**
     * Tab order is files, feeds, collaborators. The files and collaborators tabs are always added,
     * and feeds only when canViewFeeds allows it. The collaborators tab receives this fragment's
     * own arguments unchanged.
     */
    final void showTabs() {
        loadingView.setVisibility(View.GONE);
        tabArea.setVisibility(View.VISIBLE);
        tabContainer.setVisibility(View.VISIBLE);

        tabManager.addTab(getString(R.string.File), FolderTag.file.getTag(), AllFolderFragment.class, AllFolderFragment.newArguments(folderItem, getArguments()), true);
        Permissions[] permissions = folderItem.parsePermissions();
        if (PermissionsManager.canViewFeeds(permissions)) {
            tabManager.addTab(getString(R.string.feeds), FolderTag.feed.getTag(), ItemFeedListFragment.class, ItemFeedListFragment.newArguments(folderItem, false));
        }
        tabManager.addTab(getString(R.string.collaber_title), FolderTag.collab.getTag(), FolderCollaberFragment.class, getArguments(), true);
        // Children go into the child fragment manager so they are tied to this fragment's
        // lifecycle; the default tag picks the tab selected first.
        tabManager.setup(getChildFragmentManager(), getDefaultTag());
    }

    /**
     * valueOf throws for a null or unknown name, including the empty string, and that exception is
     * swallowed. "collab" therefore resolves to the collaborators tag, while "xyz" or a missing
     * name falls back to the files tag.
     */
    private String getDefaultTag(){
        FolderTag t = null;
        try {
            t = FolderTag.valueOf(defaultTagName);
        }catch (Exception e){}
        if (t != null){
            return t.getTag();
        }
        return FolderTag.file.getTag();
    }

    /**
     * The dialog is rebuilt on every call, so its groups reflect the folder's current permissions.
     */
    final void showAddMenu() {
        if (slidingDialog != null && slidingDialog.isShown()) {
            slidingDialog.dismiss();
        }
        slidingDialog = createAddDialog(folderItem);
        slidingDialog.setOnMenuItemClickListener(menuItemListener);
        slidingDialog.show(baseActivity, "folder_detail_small_plus");
    }

    /**
     * A collaboration folder with no parent path (null or empty) gets the folder-style menu; any
     * other folder gets the file-style menu. Both receive the same item list from ItemMenuCreator.
     */
    final void showMoreMenu() {
        if (slidingDialog != null && slidingDialog.isShown()) {
            slidingDialog.dismiss();
        }
        if (folderItem.isCollaberFolder() && (folderItem.path == null || folderItem.path.isEmpty())) {
            slidingDialog = new SlidingMenuFactory(getContext()).showFolderMenu(folderItem, ItemMenuCreator.buildFolderMenu(getActivity(), folderItem), PermissionsManager.hasNoPermission(folderItem));
        } else {
            slidingDialog = new SlidingMenuFactory(getContext()).showFileMenu(folderItem, ItemMenuCreator.buildFolderMenu(getActivity(), folderItem), PermissionsManager.hasNoPermission(folderItem));
        }
        slidingDialog.setOnMenuItemClickListener(menuItemListener);
        slidingDialog.show((BaseActivity) getActivity(), "department_folder_operate_tag");
    }

    /**
     * The layout is inflated without a parent and returned for the base class to attach. The
     * loading view and tab areas found here are what loadFolder and showTabs toggle.
     */
    @Override
    protected View createView(@NonNull LayoutInflater layoutInflater, Bundle savedInstanceState) {
        View root = layoutInflater.inflate(R.layout.folder_detail_container_with_tab, null);
        tabLayout = (CustomTabLayout) root.findViewById(R.id.tab_layout);
        tabArea = root.findViewById(R.id.tab_area);
        tabContainer = root.findViewById(R.id.tab_container);
        loadingView = root.findViewById(R.id.loading);
        tabManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        // Selecting or reselecting any tab leaves multi-select mode, so a selection never carries
        // across tabs. multiSelectPresenter already exists here because onAttach runs before view
        // creation.
        tabManager.addTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                multiSelectPresenter.setMultiSelectMode(false);
                Object tagObject = tab.getTag();
                // Only the feed and collaborator tabs log an entry event; the files tab is not
                // tracked.
                if (FolderTag.feed.getTag().equals(tagObject)) {
                    AnalysisManager.trackEvent(getContext(), EventType.Enter_Info_Folder_follow);
                } else if (FolderTag.collab.getTag().equals(tagObject)) {
                    AnalysisManager.trackEvent(getContext(), EventType.Enter_Info_CollaberMember);
                }
            }

            @Override
            public void onTabUnselected(CustomTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(CustomTabLayout.Tab tab) {
                multiSelectPresenter.setMultiSelectMode(false);
            }
        });
        return root;
    }

    @Override
    public MultiSelectPresenter<BaseItem> getMultiSelectPresenter() {
        return multiSelectPresenter;
    }

    /**
     * Called again after loading, on select-mode changes and on selection changes to rebuild the
     * bar. In multi-select mode the presenter owns the bar and the normal title and icons are
     * skipped.
     */
    @Override
    public void onActionLayoutCreated(ActionLayoutManager actionLayoutManager) {
        super.onActionLayoutCreated(actionLayoutManager);
        if (actionLayoutManager != null) {
            this.actionLayout = actionLayoutManager;
            if (multiSelectPresenter.isMultiSelectMode()) {
                multiSelectPresenter.bindActionLayout(actionLayoutManager, false);
                return;
            }
            if (folderItem == null) return;
            actionLayoutManager.setParams(ActionLayoutManager.Params.builder().backVisible(false).title(folderItem.name)
                    .titleIcon(R.drawable.vector_arrow_down).titleClickListener(titleClickListener)
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_plus, Action.add, "plus"))
                    .addActionIcon(new ActionIconBeen(R.drawable.vector_action_more, Action.more, "more"))
                    .actionIconClickListener(new OnActionIconClickListener() {

                        @Override
                        public void onActionIconClick(View view, ActionIconBeen iconBeen) {
                            if (Action.add.equals(iconBeen.action)) {
                                showAddMenu();
                            } else if (Action.more.equals(iconBeen.action)) {
                                showMoreMenu();
                            }
                        }
                    }).build());
            Permissions[] permissions = folderItem.parsePermissions();
            // Plus is enabled when either menu group could be non-empty. More stays disabled until
            // full_space and permissions are both known.
            actionLayoutManager.setActionEnabled(Action.add, PermissionsManager.canCreateCollab(permissions) || PermissionsManager.canUpload(permissions));
            actionLayoutManager.setActionEnabled(Action.more, isFolderInfoComplete(folderItem));
        }
    }

    /**
     * A restored instance whose field is still null takes the folder from saved state; with no
     * folder at all the page cannot work and backs out.
     */
    @Override
    public void onLoadData(boolean isFirstLoad, Bundle savedInstanceState) {
        super.onLoadData(isFirstLoad, savedInstanceState);
        if (savedInstanceState != null && folderItem == null) {
            folderItem = (FolderItem) savedInstanceState.getSerializable("ItemInfo");
        }
        if (folderItem == null) {
            getBaseActivity().onBackPressed();//folderitem is not valid at any way
            return;
        }
        // Later loads skip the network and re-read the folder from the local store by id, keeping
        // the current item when nothing is found.
        if (isFirstLoad) {
            loadFolder();
        } else {
            FolderItem item = FileFolderService.getInstance().queryByFolderid(folderItem.id);
            if (item != null) {
                folderItem = item;
                if (actionLayout != null) {//refresh more menu .
                    onActionLayoutCreated(actionLayout);
                }
            }
        }
    }

    /**
     * A not-found result means the folder is gone or inaccessible. A non-cancelable dialog then
     * forces the user back, and true marks the error as handled; any other error goes to the base
     * class.
     */
    @Override
    public boolean handleException(Throwable throwable) {
        if (NetworkException.NetExcep.resource_not_found.equals(ExpectedExceptionHandler.getNetExceptionType(throwable))) {
            SimpleDialogBuilder.builder().setContent(getString(R.string.has_no_permission_or_has_been_deleted)).setOkText(getString(R.string.know)).setCancelable(false)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            getBaseActivity().onBackPressed();
                        }
                    }).build().show(getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
            return true;
        }
        return super.handleException(throwable);
    }

    /**
     * The flag is ignored because onActionLayoutCreated reads the mode from the presenter itself.
     */
    @Override
    public void setSelectMode(boolean selectMode) {
        onActionLayoutCreated(actionLayout);
    }

    @Override
    @NonNull
    public String getStackTag() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            FolderItem folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
            if (folderItem != null) {
                return getClass().getName() + "@" + folderItem.getId();
            }
        }
        return super.getStackTag();
    }

    @Override
    protected String getPageTitle() {
        return FolderDetailFragment.class.toString();
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabManager;
    }
    
    /**
     * A new presenter is created on every attach, and this fragment registers as its view so it
     * receives select-mode and selection callbacks.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        multiSelectPresenter = new MultiSelectPresenter<>(this, BaseItem.class);
        multiSelectPresenter.addView(this);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            folderItem = (FolderItem) bundle.getSerializable("ItemInfo");
            // The default-tab key is removed after reading, so it applies only once and later uses
            // of these arguments start on the files tab.
            if(bundle.containsKey("folder_detail_default_type")){
                defaultTagName = bundle.getString("folder_detail_default_type", "");
                bundle.remove("folder_detail_default_type");
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same key as the arguments so onLoadData can restore the folder after process
        // death.
        outState.putSerializable("ItemInfo", folderItem);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen always exits multi-select mode, so the bar is in normal mode on
        // return.
        multiSelectPresenter.setMultiSelectMode(false);
    }

    /**
     * Rebuilds the bar so it matches the presenter's current selection.
     */
    @Override
    public void notifySelectionChanged() {
        onActionLayoutCreated(actionLayout);
    }
}
