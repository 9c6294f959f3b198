/*
 * Runs the flow that creates a folder, a document or a sheet across two screens that share one
 * CreateParams. startCreate serializes type, location and a missing-location flag into an intent
 * and starts CreateNewFolderActivity with request code 5000. The create screen builds its own
 * presenter from that extra, validates the name with checkFileName, and create dispatches on type
 * to ItemOperatorHelper. On folder success the item is stored in FileFolderService and the screen
 * finishes with the updated params as its result; document success goes straight to the callback.
 * The launching screen's onActivityResult reads the params back and notifies the callback.
 */
package com.cybezo.file.creatfolder.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.fragmentstack.FragmentStackContext;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.utils.Utils;
import com.cybezo.file.R;
import com.cybezo.file.creatfolder.CreateNewFolderActivity;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.file.folderlist.common.ItemOperatorHelper.OnItemOperatorCallback;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.service.file.IFileRouterService;

public class CreateFolderPresenter extends BaseEventPresenter {
    /**
     * The default instance keeps params non-null; the constructor and onActivityResult replace it
     * with a deserialized copy and fall back to a fresh one if that is null.
     */
    CreateParams params = new CreateParams();
    CreateItemInterface callback;

    public CreateFolderPresenter(@NonNull BasePageInterface pageInterface, CreateItemInterface callback) {
        super(pageInterface);
        this.callback = callback;
        Intent intent = pageInterface.getBaseActivity().getIntent();
        if (intent != null && intent.hasExtra("CreateFolder")) {
            params = (CreateParams) intent.getSerializableExtra("CreateFolder");
        }
        if (params == null) {
            params = new CreateParams();
        }

    }

    /**
     * The folder call reports through a listener: success stores and caches the item, then
     * finishes the screen; failure goes to the callback.
     */
    private void createFolder(final CreateParams params) {
        final OnItemOperatorCallback<FolderItem> listener = new OnItemOperatorCallback<FolderItem>() {

            @Override
            public void onSuccess(final FolderItem item) {
                // The item is written to the presenter's own params, which is the object
                // finishWithResult serializes; when reached from createFolderAt this is also the
                // params argument.
                CreateFolderPresenter.this.params.item = item;
                FileFolderService.getInstance().insertItem(CreateFolderPresenter.this.params.item, true);
                // Finishing touches the activity, so it is posted through runOnUiThread rather
                // than run inside the listener.
                pageInterface.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    /**
                                                     * 成功返回result
                                                     */
                                                    finishWithResult(CreateFolderPresenter.this.params.item);
                                                }
                                            }
                );

            }

            @Override
            public void onError(Exception e) {
                // When the flow started without a location, a failure also drops that location
                // from the recent-location history.
                if (params.locationMissing) {
                    ExtersionHistoryProcessor.removeRecentLocation(pageInterface.getContext(), params.location);
                }
                callback.onCreateFailed(e, params.name, params.type);
            }
        };
        Context context = pageInterface.getContext();
        AnalysisManager.trackEvent(context, EventType.SendRequest_create_newfolder);
        // Department spaces are addressed by department id; every other location goes through its
        // folder id.
        if (params.location.isDepartmentSpace()) {
            ItemOperatorHelper.getInstance(context).createDepartmentFolder(params.location.getDepartmentId(), params.name, listener);
        } else {
            ItemOperatorHelper.getInstance(context).createFolder(params.location.getFolderId(), params.name, listener);
        }
    }

    /**
     * 创建文件夹
     */
    private void createFolderAt(SpaceLocation location, String name) {
        this.params.location = location;
        this.params.name = name;
        createFolder(params);
    }

    /**
     * 创建以奇写文档
     */
    private void createYiqixieDoc(final CreateParams params) {
        Context context = pageInterface.getContext();
        // Any type other than ydoc is tracked as a sheet request.
        AnalysisManager.trackEvent(context, params.type.equals(CreateType.ydoc) ? EventType.SendRequest_create_yiqixie_doc : EventType.SendRequest_create_yiqixie_xls);
        // The parent comes from params.getFolderId, which is 0 when no location is set; department
        // spaces get no special handling here.
        ItemOperatorHelper.getInstance(context).createYiqixieDocument(params.getFolderId(), params.type.name(), params.name, new OnItemOperatorCallback<FileItem>() {

            @Override
            public void onSuccess(FileItem item) {
                CreateFolderPresenter.this.params.item = item;
                FileFolderService.getInstance().insertItem(CreateFolderPresenter.this.params.item, true);
                // Unlike folder creation, success here does not finish the screen; the callback
                // decides what happens next.
                callback.onFileCreated((FileItem) CreateFolderPresenter.this.params.item, params.location, params.type);
            }

            @Override
            public void onError(Exception e) {
                if (params.locationMissing) {
                    ExtersionHistoryProcessor.removeRecentLocation(pageInterface.getContext(), params.location);
                }
                callback.onCreateFailed(e, params.name, params.type);
            }
        });
    }

    /**
     * 创建word
     */
    private void createDocAt(SpaceLocation location, final String name) {
        this.params.location = location;
        this.params.name = name;
        this.params.type = CreateType.ydoc;
        createYiqixieDoc(params);
    }

    /**
     * 创建excel
     */
    private void createXlsAt(SpaceLocation location, final String name) {
        this.params.location = location;
        this.params.name = name;
        this.params.type = CreateType.yxls;
        createYiqixieDoc(params);
    }


    /**
     * The whole params object goes under "CreateFolder", the key both the constructor and
     * onActivityResult read back.
     */
    private Bundle buildArguments() {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CreateFolder", params);
        return bundle;
    }

    public CreateFolderPresenter setLocation(SpaceLocation location) {
        params.location = location;
        return this;
    }

    /**
     * The entry is removed once read, so a second call with the same bundle returns null.
     */
    public BaseItem getCreatedItem(Bundle bundle) {
        if (bundle != null) {
            if (bundle.containsKey("createdItem")) {
                BaseItem item = (BaseItem) bundle.getSerializable("createdItem");
                bundle.remove("createdItem");
                return item;
            }
        }
        return null;
    }

    public void navigateWithItem(FragmentStackContext fragmentStackContext, SpaceLocation location, BaseItem item) {
        Bundle bundle = new Bundle();
        // Stored under "createdItem", the key getCreatedItem looks for.
        bundle.putSerializable("createdItem", item);
        IFileRouterService fileRouterService = (IFileRouterService) ARouter.getInstance().build("/file/service/FileRouterService").navigation();
        fileRouterService.gotoSpace(fragmentStackContext, location, bundle);
    }

    public void finishWithResult(BaseItem item) {
        // A null item leaves the screen open and sets no result.
        if (item != null) {
            params.item = item;
            Intent intent = new Intent();
            intent.putExtras(buildArguments());
            BaseActivity activity = pageInterface.getBaseActivity();
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
            CybezoAnimationUtils.playExitAnimation(pageInterface.getBaseActivity());
        }
    }

    public void startCreate(SpaceLocation spaceLocation, CreateType type) {
        if (spaceLocation == null) {
            // The flag travels with the params so the create screen and its failure handlers know
            // no location was preset.
            params.locationMissing = true;
        }
        params.type = type;
        params.location = spaceLocation;
        Intent intent = new Intent(pageInterface.getContext(), CreateNewFolderActivity.class);
        intent.putExtras(buildArguments());
        // 5000 must match the request code onActivityResult accepts.
        pageInterface.startActivityForResult(intent, 5000);
        CybezoAnimationUtils.playEnterAnimation(pageInterface.getBaseActivity());
    }


    public boolean checkFileName(String name) {
        BaseActivity activity = pageInterface.getBaseActivity();
        // Empty input only shows a toast; a name rejected by Utils.isValidFileName2 gets a
        // non-cancelable dialog listing the forbidden characters.
        if (TextUtils.isEmpty(name)) {
            MessageToast.showToastText(activity, getString2(R.string.please_input_file_name));
            return false;
        } else if (!Utils.isValidFileName2(name)) {
            DialogBuilder.builder().setTitle(getString2(R.string.tips)).setOkText(getString2(R.string.know)).setContentHolder(new DialogContent.TextTips(getContext2())
                    .setText(activity.getString(R.string.folder_name_cant_contain_characters) + "： \\ / ? : * \" > < |")).
                    setCancelAble(false).build().
                    show(activity.getSupportFragmentManager(), "tips");
            return false;
        }
        return true;
    }

    public CreateType getCreateType() {
        return this.params.type;
    }

    public void create(String name) {
        // Each branch overwrites the shared params before calling out; a null type makes
        // getCreateType().equals throw a NullPointerException.
        if (getCreateType().equals(CreateType.newFolder)) {
            createFolderAt(this.params.location, name);
        } else if (getCreateType().equals(CreateType.ydoc)) {
            createDocAt(this.params.location, name);
        } else if (getCreateType().equals(CreateType.yxls)) {
            createXlsAt(this.params.location, name);
        }
    }

    public SpaceLocation getLocation() {
        return this.params.location;
    }

    public boolean isNoLocation() {
        return this.params.locationMissing;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result for request 5000 is reported as handled, even when the intent carries no
        // data.
        if (resultCode == Activity.RESULT_OK && requestCode == 5000) {
            if (data != null) {
                if (data.hasExtra("CreateFolder")) {
                    // The whole params is replaced by the returned copy, so its type, location and
                    // item describe this result.
                    params = (CreateParams) data.getSerializableExtra("CreateFolder");
                    if (params != null && params.item != null) {
                        // Only a newFolder result holding a FolderItem counts as a folder and is
                        // recorded in location history; every other result is cast to FileItem.
                        if (params.type.equals(CreateType.newFolder) && params.item instanceof FolderItem) {
                            callback.onFolderCreated((FolderItem) params.item, params.location);
                            ExtersionHistoryProcessor.recordLocation(pageInterface.getContext(), params.location);
                        } else {
                            callback.onFileCreated((FileItem) params.item, params.location, params.type);
                        }
                    }
                }
            }
            if (params == null) {
                params = new CreateParams();
            }
            return true;
        }
        return false;
    }
}
