/*
 * Lets the user send already selected files into a folder or, when there is one file, as a new
 * version of an existing file. onCreate checks the arguments and builds the presenters. createView
 * then wires the upload button and calls initTabs, which builds the tabs and the selected-files
 * list from those same arguments. On a click, the upload button takes its target from the current
 * tab's fragment and passes the files to ExternalUploadProsenter. The outcome comes back through
 * onUploadSuccess or onUploadFailed.
 */
package com.cybezo.file.upload.external;

import android.arch.lifecycle.Lifecycle;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ViewSwitcher;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.tab.TabInfo;
import com.cybezo.base.tab.TabLayoutManager;
import com.cybezo.base.tab.TabManageInterface;
import com.cybezo.file.R;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.external.common.OnFileBeenRenameListener;
import com.cybezo.file.upload.external.common.RecentLocationFragment;
import com.cybezo.file.upload.external.common.SelectedFilesFragment;
import com.cybezo.file.upload.external.common.UploadNewVersioFragment;
import com.cybezo.file.upload.external.common.UploadToFolderFragment;
import com.cybezo.file.upload.external.processor.ExternalUploadProsenter;
import com.cybezo.file.upload.external.processor.IExternalUploadView;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.net.NetworkException;
import com.cybezo.widget.tablayout.CustomTabLayout;
import com.cybezo.widget.view.QuickClickLimitListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class SelectAndUploadFragment extends BaseFragment
        implements TabManageInterface, IExternalUploadView {
    /**
     * Built in initTabs; its tab tags are names from the Tab enum.
     */
    TabLayoutManager tabManager;
    private SelectedFilesFragment selectedFilesFragment;
    private CustomTabLayout tabLayout;
    /**
     * Child 1 is shown for several files, child 0 for one or none.
     */
    private ViewSwitcher switcher;
    Button uploadButton;
    private ExternalUploadProsenter externalPresenter;
    /**
     * Read from the CAN_BACK argument; stays false when there are no arguments.
     */
    private boolean canGoBack;

    /**
     * Runs from createView while selectedFilesFragment is still null, so getUploadFiles here reads
     * the arguments. For example, two files give only the folder tab and switcher child 1, while
     * one file gives both the folder and new-version tabs and child 0. The folder tab is always
     * selected first.
     */
    private void initTabs() {
        ArrayList<UploadFileBeen> fs = getUploadFiles();
        Bundle bundle = getArguments();
        tabManager = new TabLayoutManager(getActivity(), tabLayout, R.id.tab_container);
        if (fs.size() > 1) {
            // Several files can only go to a folder, not replace a single file
            switcher.setDisplayedChild(1);
            tabManager.addTab(getString(R.string.update_new_file), Tab.upload_target.name(), UploadToFolderFragment.class, bundle);
        } else {
            switcher.setDisplayedChild(0);
            tabManager.addTab(getString(R.string.update_new_file), Tab.upload_target.name(), UploadToFolderFragment.class, bundle);
            tabManager.addTab(getString(R.string.update_new_version), Tab.upload_newversion.name(), UploadNewVersioFragment.class, bundle);
        }
        tabManager.selectTab(Tab.upload_target.name());
        tabManager.setupWith(getSupportFragmentManager());
        // Keeps the button label in step with the tab: Upload for the folder tab and Update for
        // the new-version tab.
        tabManager.addTabSelectedListener(new CustomTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(CustomTabLayout.Tab tab) {
                uploadButton.setText(getString(tab.getTag().equals(Tab.upload_target.name()) ?
                        R.string.upload : R.string.update));
            }

            @Override
            public void onTabUnselected(CustomTabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(CustomTabLayout.Tab tab) {

            }
        });

        // The list fragment gets the same files under selectedFiles. From here on, getUploadFiles
        // returns that fragment's list instead of the arguments.
        Bundle selectedBundle = new Bundle();
        selectedBundle.putSerializable("selectedFiles", fs);
        selectedFilesFragment = new SelectedFilesFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.selected_files, selectedFilesFragment.withArguments(selectedBundle));
        ft.commit();
        // After each rename, the upload button is enabled only while every file still has a name.
        selectedFilesFragment.setRenameListener(new OnFileBeenRenameListener() {

            @Override
            public void onRename(UploadFileBeen item) {
                BaseItemHolder.setViewsEnabled(allFilesNamed(), uploadButton);
            }
        });
    }

    /**
     * Returns false at the first file whose name is null or empty; an empty list yields true.
     */
    final boolean allFilesNamed() {
        List<UploadFileBeen> fs = getUploadFiles();
        for (UploadFileBeen f : fs) {
            if (TextUtils.isEmpty(f.getName()))
                return false;
        }
        return true;
    }

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.layout_externsion_upload, null);
        tabLayout = (CustomTabLayout) rootView.findViewById(R.id.tab_layout);
        switcher = (ViewSwitcher) rootView.findViewById(R.id.switcher);
        uploadButton = (Button) rootView.findViewById(R.id.btn_upload);
        // The target comes from the current tab's fragment, so a click does nothing when that
        // fragment is neither of the two known types.
        uploadButton.setOnClickListener(new QuickClickLimitListener() {
            @Override
            public void onQuickClick(View v) {
                TabInfo currentInfo = tabManager.getCurrentTabInfo();
                Fragment currentFragment = tabManager.getFragmentByTag(currentInfo.tag);
                if (Tab.upload_newversion.name().equals(currentInfo.tag)
                        && currentFragment != null && currentFragment instanceof UploadNewVersioFragment) {
                    UploadNewVersioFragment newVersioFragment = (UploadNewVersioFragment) currentFragment;
                    FileItem selectItem = newVersioFragment.getSelectedItem();
                    // Without a chosen file, the user is asked to pick one and nothing is
                    // uploaded.
                    if (selectItem == null) {
                        MessageToast.showToastText(getContext(), getString(R.string.please_select_file));
                        return;
                    } else {
                        if (selectItem != null) {
                            uploadToFileItem(selectItem);
                        }
                    }
                } else if (currentFragment != null
                        && currentFragment instanceof UploadToFolderFragment) {
                    UploadToFolderFragment targetFolderFragment = (UploadToFolderFragment) currentFragment;
                    uploadToLocation(targetFolderFragment.getSelectedLocation());
                }
            }
        });
        initTabs();
        return rootView;
    }


    /**
     * Files from the selected-files list, or from the arguments before that list exists.
     */
    public ArrayList<UploadFileBeen> getUploadFiles() {
        if (selectedFilesFragment != null) {
            return selectedFilesFragment.getFiles();
        } else {
            return FileUploadPresenter.getSelectedItems(getArguments());
        }
    }

    @Override
    protected String getPageTitle() {
        return SelectAndUploadFragment.class.getSimpleName();
    }

    /**
     * Back goes through the activity's back handling. Its label is Last step when the arguments
     * allowed going back, and Cancel otherwise.
     */
    @Override
    public void onActionLayoutCreated(ActionLayoutManager sc) {
        super.onActionLayoutCreated(sc);
        if (sc != null) {
            sc.setParams(ActionLayoutManager.Params.builder()
                    .backText(getString(canGoBack ?
                            R.string.last_step : R.string.cancel))
                    .backClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            getActivity().onBackPressed();
                        }
                    })
                    .rightText(getString(R.string.upload_to_cybezo))
                    .build());
        }
    }

    /**
     * Sends only the first file, which matches the new-version tab existing only when at most one
     * file was selected. A null or empty list sends nothing.
     */
    public void uploadToFileItem(FileItem item) {
        ArrayList<UploadFileBeen> fileList = getUploadFiles();
        if (fileList != null && !fileList.isEmpty()) {
            externalPresenter.uploadFileItem(item, fileList.get(0));
        }
    }

    /**
     * Every current file goes to the chosen location.
     */
    public void uploadToLocation(SpaceLocation targetLocation) {
        externalPresenter.uploadToSpace(targetLocation, getUploadFiles());
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    @Override
    public TabLayoutManager getTabLayoutManager() {
        return tabManager;
    }

    /**
     * Failures that arrive after the lifecycle has dropped below CREATED are ignored. Otherwise
     * the failed location is removed from the recent-locations fragment, and the error type picks
     * the message. A validation error, not found or access denied shows the file-not-exist hint,
     * and permission denied shows the no-permission hint. Any other type goes to handleException.
     */
    @Override
    public void onUploadFailed(SpaceLocation locationItem, Exception e) {
        BaseActivity baseActivity = getBaseActivity();
        if (!getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.CREATED)) {
            return;
        }
        RecentLocationFragment fragment = (RecentLocationFragment) getSupportFragmentManager().findFragmentById(R.id.recentLocation);
        if (fragment != null) {
            fragment.onLocationRemoved(locationItem);
        }

        NetworkException.NetExcep netExcepType = ExpectedExceptionHandler.getNetExceptionType(e);
        if (netExcepType == NetworkException.NetExcep.action_validation_error
                || netExcepType == NetworkException.NetExcep.resource_not_found
                || netExcepType == NetworkException.NetExcep.resource_access_denied) {
            baseActivity.showToast(getString(R.string.file_not_exist_and_rechoose), ToastType.info);
        } else if (netExcepType == NetworkException.NetExcep.action_permission_denied) {
            baseActivity.showToast(getString(R.string.no_permission_and_rechoose), ToastType.info);
        } else {
            handleException(e);
        }
    }

    /**
     * Only a non-null location closes the activity; a null one leaves the screen open.
     */
    @Override
    public void onUploadSuccess(SpaceLocation spaceLocation) {
        if (spaceLocation != null) {
            BaseActivity baseActivity = getBaseActivity();
            baseActivity.supportFinishAfterTransition();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            canGoBack = bundle.getBoolean("CAN_BACK");
        }
        uploadPresenter = new FileUploadPresenter(this, new
                SimpleFileUploadHandleInterface(this));
        // Without selected files in the arguments, the activity is closed and externalPresenter
        // stays null.
        if (!FileUploadPresenter.hasSelectedItems(bundle)) {
            MessageToast.showToastText(getContext(), getString(R.string.exception_data_source_get_fail));
            getActivity().finish();
            return;
        }
        externalPresenter = new ExternalUploadProsenter(this, this);
    }

    FileUploadPresenter uploadPresenter = null;

    /**
     * The names serve as tab tags and are compared with TabInfo.tag and the selected tab's tag.
     */
    enum Tab {
        upload_target,
        upload_newversion
    }
}
