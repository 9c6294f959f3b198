/*
 * Shows a home list with exactly one row, a panel of shortcut buttons for creating a folder,
 * photos, yiqixie, uploading a file and scanning a document. Every button calls one shared
 * listener and passes a label string. The listener compares that label with string resources and
 * hands the action to ItemEventProcesser, FileUploadPresenter or a bottom sliding dialog, then
 * tracks an analytics event. onCreate builds the processor and both presenters and links them.
 * Click handling and onActivityResult use them, so onCreate must run before any row is clicked or
 * any result arrives.
 */
package com.cybezo.file.folderlist.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BaseMixedListDataFragment;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.presenter.CreateFolderPresenter;
import com.cybezo.file.creatfolder.presenter.CreateType;
import com.cybezo.file.creatfolder.presenter.SimpleCreateItemInterface;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.space.anim.DropdownMenuMaker;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;
import com.cybezo.model.AppDataCache;
import com.cybezo.model.UploadFileBeen;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.file.IFileRouterService;
import com.cybezo.widget.view.QuickClickLimitListener;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The data source is fixed at one placeholder item, and UploadDelegate renders that item as the
 * button panel.
 */
public class HomeUploadFragment extends BaseMixedListDataFragment {

    /**
     * Stays null until onCreate, and the click handlers and onActivityResult dereference it
     * without a check.
     */
    ItemEventProcesser itemEventProcesser;
    CreateFolderPresenter createFolderPresenter;
    private FileUploadPresenter uploadPresenter;

    /**
     * The listener field is set by its initializer when the fragment is constructed, so it is
     * already non-null when it is handed to the delegate here.
     */
    @Override
    protected void registerDelegates(@NonNull List<ListAdapterDelegate> delegates) {
        Context context = getContext();
        UploadDelegate uploadDelegate = new UploadDelegate(context);
        uploadDelegate.setMenuItemClickListener(menuItemClickListener);
        delegates.add(uploadDelegate);
    }

    /**
     * Ignores the index and returns a new empty element on every call; because getDisplayCount is
     * 1, only index 0 is ever requested.
     */
    @Override
    public Object getItemData(int index) {
        return new UploadElement();
    }

    @Override
    public int getDisplayCount() {
        return 1;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The processor gets the result first. When it returns true the upload presenter is not
        // consulted, so a request code that both claim goes to the processor.
        if (itemEventProcesser.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        if (uploadPresenter.onActivityResult(requestCode, resultCode, data)) {

        }
    }

    /**
     * Carries no data. It only gives the single row a type for UploadDelegate to bind.
     */
    static class UploadElement implements Serializable {
    }


    /**
     * Dispatches on the label text and ignores the position argument. Branches that track their
     * own event, or track inside a dialog callback, return early. The remaining three set type and
     * fall through to the single trackEvent at the end. An unmatched label returns without any
     * action or tracking.
     */
    DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener = new DropdownMenuMaker.OnMenuItemClickedListener() {
        @Override
        public void onMenuItemClicked(View v, int position, String text) {
            // The cast requires the host context to be a BaseActivity, otherwise it throws
            // ClassCastException. It is used only to show the two dialogs.
            BaseActivity activity = (BaseActivity) getContext();
            EventType type;
            if (getString(R.string.create_folder).equals(text)) {
                itemEventProcesser.createFolder(null, true);
                type = EventType.FolderMain_create_newfolder;
            } else if (getString(R.string.menu_photo).equals(text)) {
                // Tracks take_photo before opening the picker and then returns, so the event is
                // not recorded a second time at the end.
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                FileUploadPresenter.openThirdPartyPicker(HomeUploadFragment.this);
                return;
            } else if (getString(R.string.menu_photo_select).equals(text)) {
                type = EventType.FolderMain_upload_photo;
                // Photo selection and file upload make the same call and differ only in the
                // UploadType, image versus allfiles.
                FileUploadPresenter.startSingleUpload(HomeUploadFragment.this, null, null, UploadType.image);
            } else if (getString(R.string.uploadfile).equals(text)) {
                type = EventType.FolderMain_upload_other_file;
                FileUploadPresenter.startSingleUpload(HomeUploadFragment.this, null, null, UploadType.allfiles);
            } else if (getString(R.string.photograph).equals(text)) {
                // The dialog's contents depend on the cached user's isYiQiXieEnable flag, which is
                // read each time the button is pressed.
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).showPhotoDialog(AppDataCache.getUserInfo().isYiQiXieEnable());
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int index) {
                        // Each chosen item is forwarded to handleCreateAction before tracking, so
                        // items that match none of the three labels below are still handled but
                        // are not tracked.
                        itemEventProcesser.handleCreateAction(null, item.text);
                        if (getString(R.string.take_photo).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_take_photo);
                        } else if (getString(R.string.photo).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_photo);
                        } else if (getString(R.string.scan).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_document_scan);
                        }
                    }
                });
                // Returns because tracking happens per sub-item inside the dialog callback, not at
                // the end of this method.
                dialog.show(activity, getString(R.string.photo));
                return;
            } else if (getString(R.string.yiqixie).equals(text)) {
                BottomSlidingNewDialog dialog = new SlidingMenuFactory(getContext()).showYiqixieDialog();
                dialog.setOnMenuItemClickListener(new MenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(MenuItemBean item, View view, int index) {
                        // Same pattern as the photo dialog: the action is forwarded first, and
                        // only the doc and excel items are tracked.
                        itemEventProcesser.handleCreateAction(null, item.text);
                        if (getString(R.string.yiqixie_doc).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_doc);
                        } else if (getString(R.string.yiqixie_excel).equals(item.text)) {
                            AnalysisManager.trackEvent(getContext(), EventType.FolderMain_create_yiqixie_xls);
                        }
                    }
                });
                dialog.show(activity, getString(R.string.yiqixie));
                return;
            } else if (getString(R.string.scan).equals(text)) {
                // Scan tracks its event and hands its own label straight to handleCreateAction,
                // without opening a dialog.
                AnalysisManager.trackEvent(getContext(), EventType.FolderMain_upload_document_scan);
                itemEventProcesser.handleCreateAction(null, text);
                return;
            } else {
                return;
            }
            // Only the create-folder, photo-select and upload-file branches reach this line, and
            // each of them assigns type first.
            AnalysisManager.trackEvent(getContext(), type);
        }
    };

    static class UploadDelegate extends ListAdapterDelegate<UploadElement> {
        Context context;
        /**
         * registerDelegates sets this right after construction. The click handlers call it without
         * a null check, so it must be set before any row is clicked.
         */
        private DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener;

        public UploadDelegate(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
            return new Holder(this, LayoutInflater.from(context).inflate(R.layout.folder_home_upload, parent, false));
        }

        @Override
        protected void onBindViewHolder(@NonNull UploadElement uploadElement, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
            // Reads the user on every bind, so button visibility follows the stored contact info
            // each time the row is rebound.
            UserInfo userInfo = SettingProvider.getContact(context);
            ((Holder) holder).bind(userInfo, menuItemClickListener);
        }

        public void setMenuItemClickListener(DropdownMenuMaker.OnMenuItemClickedListener menuItemClickListener) {
            this.menuItemClickListener = menuItemClickListener;
        }

        static class Holder extends RecyclerView.ViewHolder {
            /**
             * Kept so the click handlers can use the delegate's context to build the same label
             * strings the fragment compares against.
             */
            final UploadDelegate delegate;
            private View uploadFolderCreateView;
            private View photographView;
            private View yiqixieView;
            private View uploadFileView;
            private View documentScanView;

            public Holder(final UploadDelegate delegate, View itemView) {
                super(itemView);
                this.delegate = delegate;
                uploadFolderCreateView = itemView.findViewById(R.id.upload_folder_create);
                photographView = itemView.findViewById(R.id.upload_photograph);
                yiqixieView = itemView.findViewById(R.id.upload_yiqixie);
                uploadFileView = itemView.findViewById(R.id.upload_file);
                documentScanView = itemView.findViewById(R.id.upload_document_scan);

            }

            public void bind(final UserInfo userInfo, final DropdownMenuMaker.OnMenuItemClickedListener listener) {
                // yiqixie and document scan are never visible together. With the flag true,
                // yiqixie shows and scan is hidden whatever scan support is. With the flag false
                // and doc scan supported, only scan shows.
                boolean isYiQiXieEnable = userInfo.isYiQiXieEnable();
                yiqixieView.setVisibility(isYiQiXieEnable ? View.VISIBLE : View.GONE);
                documentScanView.setVisibility(!isYiQiXieEnable && AppDataCache.getUserInfo().isSupportDocScan() ? View.VISIBLE : View.GONE);

                // All five listeners are replaced on every bind, so a reused holder always calls
                // the listener passed in most recently.
                uploadFolderCreateView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Each label must equal the string the fragment's listener compares
                        // against. If the resource here and the one there stop matching, the click
                        // falls into the listener's final else and silently does nothing.
                        listener.onMenuItemClicked(v, 0, delegate.context.getString(R.string.create_folder));
                    }
                });
                photographView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        listener.onMenuItemClicked(v, 1, delegate.context.getString(R.string.photograph));
                    }
                });
                yiqixieView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        listener.onMenuItemClicked(v, 2, delegate.context.getString(R.string.yiqixie));
                    }
                });
                // This is the only button that uses QuickClickLimitListener and overrides
                // onQuickClick instead of a plain onClick.
                uploadFileView.setOnClickListener(new QuickClickLimitListener() {
                    @Override
                    public void onQuickClick(View v) {
                        listener.onMenuItemClicked(v, 3, delegate.context.getString(R.string.uploadfile));
                    }
                });
                documentScanView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        listener.onMenuItemClicked(v, 4, delegate.context.getString(R.string.scan));
                    }
                });
            }
        }
    }

    /**
     * Called once from onCreate to build the upload presenter's callbacks.
     */
    private SimpleFileUploadHandleInterface createUploadInterface() {
        return new SimpleFileUploadHandleInterface(this) {
            @Override
            public void onPhotoTaken(String path) {
                // Wraps the captured path in an UploadFileBeen and starts a single upload typed as
                // photo.
                FileUploadPresenter.startSingleUpload(HomeUploadFragment.this, null, new UploadFileBeen(path), UploadType.photo);
            }

            // Looks up the file router service by its route path string and sends it to the given
            // location with an empty Bundle.
            @Override
            public void onOpenSpace(SpaceLocation location) {
                ((IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation()).gotoSpace(HomeUploadFragment.this, location, new Bundle());
            }
        };
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppDebug.log(getPageTitle(), "==========================>>>>>>>>>>>>>>>> onCreate ");
        // Created first because the bundle callback and both presenters' callbacks below refer to
        // it.
        itemEventProcesser = new ItemEventProcesser(this);
        uploadPresenter = new FileUploadPresenter(this, createUploadInterface());
        // Reads the host activity's intent extras. Only the location is used here, and the files
        // and uploadType arguments are ignored.
        FileUploadPresenter.initFromBundle(getActivity().getIntent().getExtras(), new FileUploadPresenter.BundleInitCallback() {
            @Override
            public void onInit(final SpaceLocation location, ArrayList<UploadFileBeen> files, UploadType uploadType) {
                if (location != null) {
                    // Navigation is posted with a zero delay rather than run inline inside
                    // onCreate.
                    HomeUploadFragment.this.postDelayed2(new Runnable() {
                        @Override
                        public void run() {
                            itemEventProcesser.navigateFolderWithScroll(location);
                        }
                    }, 0L);
                }
            }
        });
        // Links the processor to the upload presenter so its actions can reach it.
        itemEventProcesser.setFileUploadPresenter(uploadPresenter);
        // Both creation callbacks post their work with a zero delay, the same way the bundle
        // navigation does, and then hand the result to the processor.
        createFolderPresenter = new CreateFolderPresenter(this, new SimpleCreateItemInterface() {
            @Override
            public void onFileCreated(final FileItem fileItem, final SpaceLocation location, CreateType type) {
                HomeUploadFragment.this.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        itemEventProcesser.createFileCallBack(location, fileItem);
                    }
                }, 0L);
            }

            @Override
            public void onFolderCreated(final FolderItem item, final SpaceLocation location) {
                HomeUploadFragment.this.postDelayed2(new Runnable() {
                    @Override
                    public void run() {
                        itemEventProcesser.createFolderCallBack(item, location);
                    }
                }, 0L);
            }
        });
        // Done after construction so the processor can reach the create-folder presenter, for
        // example when createFolder is called from the menu.
        itemEventProcesser.setCreateFolderPresenter(createFolderPresenter);

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
