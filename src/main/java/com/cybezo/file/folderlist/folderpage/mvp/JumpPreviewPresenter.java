/*
 * Opens file previews for a page, either of a file's current state or of a chosen entry in its
 * version list. Each entry point that needs the network first shows a cancelable loading dialog
 * under a fixed fragment tag and enqueues a NetEngine request. On success or failure it looks that
 * dialog up by tag on the UI thread and dismisses it. Results go either to the IJumpPreviewView or
 * to the preview service resolved through ARouter, and failures are passed to showError from the
 * base presenter.
 */
package com.cybezo.file.folderlist.folderpage.mvp;

import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.preview.IPreviewService;
import com.growingio.android.sdk.agent.VdsAgent;

/**
 * 控制预览逻辑的基本类，传入FileId
 * 支持查看当前文件或文件版本
 */

public class JumpPreviewPresenter extends BaseEventPresenter {
    /**
     * Receives the FileItem to open when a current-version preview resolves, whether it came from
     * the local store or from the network.
     */
    @NonNull
    IJumpPreviewView view;

    /**
     * The page supplies the fragment manager, UI thread and activity that every method below uses;
     * the view only receives results.
     */
    public JumpPreviewPresenter(@NonNull BasePageInterface page, @NonNull IJumpPreviewView view) {
        super(page);
        this.view = view;
    }

    //预览某文件，如果已缓存，拿取缓存中的内容进行预览
    //此方法用于查看当前最新版本，所以从缓存中取
    public void jumpToPreview(final long fileId) {
        // Local lookup comes first: a hit is previewed at once with no dialog and no request, so a
        // stored entry is always used over the server.
        FileItem fileItem = FileFolderService.getInstance().queryByFileid(fileId);
        if (fileItem != null) {
            view.previewFileItem(fileItem);
            return;
        }

        // Only reached on a miss. The dialog is cancelable, so the user may close it before the
        // request ends; dismissLoading then finds nothing visible and does nothing.
        LoadingBuilder dialogFragment = LoadingBuilder.builder().setContent(getString2(R.string.loading_1_with_ending))
                .setCancelable(true).build();
        FragmentManager fragmentManager = getPage().getSupportFragmentManager();
        // The same tag string is passed to dismissLoading in both callbacks; changing one without
        // the others would leave the dialog on screen.
        String tag = "current_version_preview_data_loading";
        dialogFragment.show(fragmentManager, tag);
        // When VdsAgent.isRightClass matches the LoadingBuilder.show signature, the display is
        // also reported to VdsAgent.showDialogFragment with the same manager and tag; the same
        // pattern follows each show below.
        if (VdsAgent.isRightClass("com/cybezo/base/dialog/LoadingBuilder", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) (Object) dialogFragment, fragmentManager, tag);
        }
        // The server copy is handed to the view as received; nothing in this method stores it into
        // FileFolderService.
        NetEngine.request(FileFolderApi.getFileInfo(fileId)).enqueue(new NetCallBack<FileItem>() {
            @Override
            public void onSuccess(FileItem item) {
                dismissLoading("current_version_preview_data_loading");
                view.previewFileItem(item);
            }

            @Override
            public void onFailure(Exception exception) {
                // On failure the error is shown before the dialog is dismissed, and the view
                // receives no call.
                showError(exception);
                dismissLoading("current_version_preview_data_loading");
            }
        });
    }

    /**
     * Posts the work through the page to the UI thread, so it may be called from the network
     * callbacks. The dialog is looked up by tag instead of being held in a field.
     */
    private void dismissLoading(final String tag) {
        getPage().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingBuilder.LoadingDialog dialogFragment = (LoadingBuilder.LoadingDialog) getPage().getSupportFragmentManager().findFragmentByTag(tag);
                // The fragment is null when nothing holds the tag, for example after the user
                // cancelled the dialog, and a found but hidden dialog is left alone.
                if (dialogFragment != null && dialogFragment.isVisible()) {
                    dialogFragment.dismiss();
                }
            }
        });
    }

    //预览指定历史内容
    public void jumpToHistoryVersion(final long fileId, final long versionId) {
        // Unlike jumpToPreview there is no local lookup: the version list is always fetched, under
        // the tag that jumpToVersionByKey also uses.
        LoadingBuilder dialogFragment = LoadingBuilder.builder().setContent(getString2(R.string.loading_1_with_ending))
                .setCancelable(true).build();
        FragmentManager fragmentManager = getPage().getSupportFragmentManager();
        String tag = "history_preview_data_loading";
        dialogFragment.show(fragmentManager, tag);
        if (VdsAgent.isRightClass("com/cybezo/base/dialog/LoadingBuilder", "show",
                "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                "android/support/v4/app/DialogFragment")) {
            VdsAgent.showDialogFragment((DialogFragment) (Object) dialogFragment, fragmentManager, tag);
        }

        // The whole version list of the file is requested and then searched here for versionId.
        NetEngine.request(FileFolderApi.getFileVersions(fileId)).enqueue(new NetCallBack<DataTypes.FileVersionBundle>() {
            @Override
            public void onSuccess(final DataTypes.FileVersionBundle data) {
                //关闭等待动画
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses exactly as dismissLoading does, but with the literal tag
                        // written inline; it must stay equal to the tag used when showing.
                        LoadingBuilder.LoadingDialog dialogFragment = (LoadingBuilder.LoadingDialog) getPage().getSupportFragmentManager().findFragmentByTag("history_preview_data_loading");
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            dialogFragment.dismiss();
                        }
                    }
                });
                // A null bundle, a null list or no matching id ends the call with only the dialog
                // closed and nothing opened.
                if (data != null && data.file_versions != null) {
                    for (int i = 0; i < data.file_versions.size(); i++) {
                        DataTypes.FileVersion item = data.file_versions.get(i);
                        // The first entry whose id equals versionId wins, and the return below
                        // stops the scan, so later entries with the same id are never reached.
                        if (versionId == item.id) {
                            final DataTypes.FileVersion fileVersion = item;
                            // The index decides how the version opens. With a list of ids [30, 20,
                            // 10], versionId 30 matches at i = 0 and is opened through
                            // previewFileSecondary after convertItem; versionId 20 matches at i =
                            // 1 and the FileVersion itself goes to previewFileVersion.
                            if (i == 0) {
                                getPage().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The preview service is resolved by route path each time
                                        // it is used, and the result is cast to IPreviewService.
                                        IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                        service.previewFileSecondary(getPage().getBaseActivity(), fileVersion.convertItem(), false, null, null);
                                    }
                                });

                            } else {
                                getPage().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                        service.previewFileVersion(getPage().getBaseActivity(), fileVersion);
                                    }
                                });
                            }
                            return;
                        }
                    }
                }
            }

            @Override
            public void onFailure(Exception exception) {
                showError(exception);
                //关闭等待动画
                getPage().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingBuilder.LoadingDialog dialogFragment = (LoadingBuilder.LoadingDialog) getPage().getSupportFragmentManager().findFragmentByTag("history_preview_data_loading");
                        if (dialogFragment != null && dialogFragment.isVisible()) {
                            dialogFragment.dismiss();
                        }
                    }
                });
            }
        });
    }

    /**
     * @param fileId     文件id
     * @param versionKey 文件版本key值
     */
    public void jumpToVersionByKey(final long fileId, final String versionKey) {
        // Both inputs are checked first: a fileId of 0 or below, or a null or empty key, returns
        // without a dialog or a request.
        if (fileId > 0 && !TextUtils.isEmpty(versionKey)) {
            final LoadingBuilder dialogFragment = LoadingBuilder.builder().setContent(getString2(R.string.loading_1_with_ending))
                    .setCancelable(true).build();
            FragmentManager fragmentManager = getPage().getSupportFragmentManager();
            // Reuses the tag from jumpToHistoryVersion, and the dismiss blocks below look the
            // dialog up by that same literal.
            String tag = "history_preview_data_loading";
            dialogFragment.show(fragmentManager, tag);
            if (VdsAgent.isRightClass("com/cybezo/base/dialog/LoadingBuilder", "show",
                    "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                    "android/support/v4/app/DialogFragment")) {
                VdsAgent.showDialogFragment((DialogFragment) (Object) dialogFragment, fragmentManager, tag);
            }

            // Same flow as jumpToHistoryVersion, except that entries are matched by
            // file_version_key instead of by id.
            NetEngine.request(FileFolderApi.getFileVersions(fileId)).enqueue(new NetCallBack<DataTypes.FileVersionBundle>() {
                @Override
                public void onSuccess(final DataTypes.FileVersionBundle data) {
                    //关闭等待动画
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.LoadingDialog dialogFragment = (LoadingBuilder.LoadingDialog) getPage().getSupportFragmentManager().findFragmentByTag("history_preview_data_loading");
                            if (dialogFragment != null && dialogFragment.isVisible()) {
                                dialogFragment.dismiss();
                            }
                        }
                    });
                    if (data != null && data.file_versions != null) {
                        for (int i = 0; i < data.file_versions.size(); i++) {
                            DataTypes.FileVersion item = data.file_versions.get(i);
                            // equals is called on the already checked, non-empty versionKey, so an
                            // entry whose file_version_key is null simply fails to match. Only the
                            // first match is used.
                            if (versionKey.equals(item.file_version_key)) {
                                final DataTypes.FileVersion fileVersion = item;
                                // Index 0 opens as a regular item via convertItem, and any later
                                // index opens as a version; a key matching at i = 2, for example,
                                // goes to previewFileVersion.
                                if (i == 0) {
                                    getPage().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                            service.previewFileSecondary(getPage().getBaseActivity(), fileVersion.convertItem(), false, null, null);
                                        }
                                    });

                                } else {
                                    getPage().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            IPreviewService service = (IPreviewService) ARouter.getInstance().build("/preview/service/PreviewService").navigation();
                                            service.previewFileVersion(getPage().getBaseActivity(), fileVersion);
                                        }
                                    });
                                }

                                return;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Exception exception) {
                    showError(exception);
                    //关闭等待动画
                    getPage().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingBuilder.LoadingDialog dialogFragment = (LoadingBuilder.LoadingDialog) getPage().getSupportFragmentManager().findFragmentByTag("history_preview_data_loading");
                            if (dialogFragment != null && dialogFragment.isVisible()) {
                                dialogFragment.dismiss();
                            }
                        }
                    });
                }
            });

        }
    }
}
