/*
 * Handles actions on a previewed file. Menu actions go to history-version handling, update, feeds,
 * print, or the inherited handler, and an image can be saved to the photo album on a background
 * task. A dialog appears when an offline copy's version key differs from the item's; the user can
 * update, or mark the offline record to ignore new versions. The history, printer and update
 * presenters arrive through setters, and the methods that call them do so without a null check, so
 * they must be set first.
 */
package com.cybezo.file.preview.processor;

import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.decoder.Previewable;
import com.cybezo.decoder.common.PreviewParams;
import com.cybezo.decoder.webcontainer.WebPreviewFragment;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemEventProcesser;
import com.cybezo.file.folderlist.originversion.HistoryVersionEventPresenter;
import com.cybezo.file.preview.page.BasePreviewLoadFragment;
import com.cybezo.model.coredata.NewOfflineItemService;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.transfer.NewOfflineItem;
import com.cybezo.service.feed.IFeedService;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class PreviewEventProcessor extends ItemEventProcesser {
    /**
     * Activity captured at construction; the save result callback checks whether it is finishing
     * and posts to its UI thread.
     */
    BaseActivity activity2;
    private HistoryVersionEventPresenter historyVersionPresenter;
    private PrinterEventPresenter printerPresenter;
    private UpdateEventPresenter updatePresenter;
    private PreviewEventManagerView managerView;

    public PreviewEventProcessor(@NonNull BasePageInterface page, @NonNull PreviewEventManagerView managerView) {
        super(page, managerView);
        this.managerView = managerView;
        this.activity2 = page.getBaseActivity();
    }

    private boolean hasNewVersion(FileItem fileItem) {
        // True only for files saved offline whose stored version key differs from the item's and
        // whose record does not ignore new versions; files that are not offline always give false.
        if (NewOfflineItemService.instance().isItemOffline(fileItem.id)) {
            NewOfflineItem offlineItem = NewOfflineItemService.instance()
                    .queryByFileId(fileItem.id);
            return !(offlineItem.file_version_key.equals(fileItem.getFile_version_key()))
                    && !offlineItem.isIgnoreNewVersion();
        }
        return false;
    }

    public void showNewVersionDialog(final FragmentManager manager, final FileItem item, final NewVersionFoundListener listener) {
        // Nothing is shown when there is no new version or no fragment manager to host the dialog.
        if (hasNewVersion(item) && manager != null) {
            // The dialog is posted through runOnUiThread, so it is built and shown on the UI
            // thread whatever thread calls this.
            pageInterface.runOnUiThread(new Runnable() {
                public void run() {
                    SimpleDialogBuilder.builder().setContent(getString2(R.string.preview_has_newversion_confirm_update)).setOkText
                            (getString2(R.string.update)).setCancelText(getString2(R.string.update_temporarily_not_update))
                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The positive button hands the update to the listener. The
                                    // negative button marks the offline record to ignore new
                                    // versions, which makes hasNewVersion return false from then
                                    // on. Both paths dismiss the dialog.
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        listener.onUpdateConfirmed();
                                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                                        NewOfflineItem offlineItem = NewOfflineItemService.instance().queryByFileId
                                                (item.id);
                                        // The record is re-read here and written only when the
                                        // flag is not already set, which avoids an unneeded
                                        // replace.
                                        if (offlineItem != null && !offlineItem.isIgnoreNewVersion()) {
                                            offlineItem.setIgnoreNewVersion(true);
                                            NewOfflineItemService.instance().replace(offlineItem);
                                        }
                                    }
                                    dialog.dismiss();
                                }
                            }).build().show(manager, "new_version_found");
                }
            });
        }
    }

    public void setHistoryVersionPresenter(HistoryVersionEventPresenter historyVersionPresenter) {
        this.historyVersionPresenter = historyVersionPresenter;
    }

    public void setPrinterPresenter(PrinterEventPresenter presenter) {
        this.printerPresenter = presenter;
    }

    public void setUpdatePresenter(UpdateEventPresenter presenter) {
        this.updatePresenter = presenter;
    }

    public void printPreview(FileItem item) {
        // Printing needs a page fragment with a previewable and its params; if any of them is
        // missing, the method does nothing.
        BasePreviewLoadFragment frag = managerView.findPageFragment(item);
        if (frag != null) {
            Previewable previewable = frag.findPreviewable();
            if (previewable != null && previewable.getPreviewParams() != null) {
                PreviewParams params = previewable.getPreviewParams();
                PrintParams printParams = new PrintParams(item);
                printParams.setPdfPath(params.getFilePath());
                printParams.setOutputPath(frag.getDecryptPassword());
                // Excel files, matched by name suffix, need a finished preview. A
                // WebPreviewFragment is printed from a screenshot and stops silently if the
                // capture is null. An unready preview only shows a wait toast.
                if (CybezoFileCache.isExcelSuffix(item.name)) {
                    if (previewable.isReady()) {
                        if (previewable instanceof WebPreviewFragment) {
                            printParams.setBitmap(((WebPreviewFragment) previewable).captureScreenshot());
                            if (printParams.getBitmap() == null) {
                                return;
                            }
                        }
                    } else {
                        getPage().getBaseActivity().showToast(getPage().getBaseActivity().getString(R.string.wait_for_preview), ToastType.info);
                        return;
                    }
                }
                // Files that are not Excel reach this point without a readiness check.
                printerPresenter.print(printParams);
            }

        }
    }

    public void startUpdate(final FileItem baseItem, FileItem parent) {
        updatePresenter.refreshItem(baseItem, parent);
    }

    public void saveToPhotoAlbum(final FileItem item, final String fileKey, final String sourcePath) {
        // Encrypted items are refused with a toast before any dialog or task starts.
        if (item.is_encrypted) {
            MessageToast.showToastText(getContext2(), getString2(R.string.encrypted_not_support_save));
            return;
        }
        // The loading dialog is shown before the copy starts; a success or fail dialog is shown
        // when it finishes.
        LoadingBuilder.builder().setContent(getString2(R.string.image_saving_to_photo_album)).build().show
                (getPage().getSupportFragmentManager());
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(ProcessParam param) {
                // Runs off the UI thread; the destination name is built by CybezoFileCache from
                // the file key's base name and extension.
                String fileName = CybezoFileCache.getSavedFileName(SystemHelper.getNameWithoutExtension(fileKey), SystemHelper
                        .getExtension(fileKey), 0);
                try {
                    SystemHelper.copyFile(sourcePath, fileName);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }

            @Override
            protected void onResult(ProcessParam param, final Object result) {
                // Skipped once the activity is finishing, so no result dialog appears on a closing
                // screen.
                if (!activity2.isFinishing()) {
                    activity2.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // result is the Boolean returned by process, unboxed here.
                            if ((boolean) result) {
                                LoadingBuilder.builder()
                                        .setContent(getString2(R.string.image_save_to_photo_album_success))
                                        .setType(LoadingBuilder.Type.success)
                                        .build()
                                        .show(getPage().getSupportFragmentManager());
                            } else {
                                LoadingBuilder.builder()
                                        .setContent(getString2(R.string.image_save_to_photo_album_fail))
                                        .setType(LoadingBuilder.Type.fail)
                                        .build()
                                        .show(getPage().getSupportFragmentManager());
                            }

                        }
                    });
                }
            }
        });

    }

    public void handleItemAction(FileItem item, String action) {
        // Null items and empty actions are ignored. Actions are compared with localized strings,
        // so the caller must pass the text of the same resources. The history-version presenter is
        // tried first, and a true return ends handling.
        if (item == null) {
            return;
        }
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if (historyVersionPresenter.handleItemAction(item, action)) {
            return;
        } else if (getString2(R.string.update).equals(action)) {
            // The update starts with no parent item.
            startUpdate(item, null);
        } else if (getString2(R.string.see_feeds).equals(action)) {
            // The feed service is looked up by its ARouter path at call time.
            IFeedService service = (IFeedService) ARouter.getInstance().build("/feed/service/FeedService").navigation();
            service.gotoFeedActivity(pageInterface.getBaseActivity(), item, true, false);
        } else if (getString2(R.string.print).equals(action) || getString2(R.string.print_current_area).equals(action)) {
            // Both print actions share one path; encrypted items get a toast and are neither
            // printed nor tracked.
            if (item.is_encrypted) {
                MessageToast.showToastText(getContext2(), getString2(R.string.encrypted_not_support_print));
                return;
            }
            printPreview(item);
            // The click is tracked after printPreview returns, even when it printed nothing.
            AnalysisManager.trackEvent(getContext2(), EventType.Print_preview_click);
        } else {
            // Any action not matched above goes to the inherited menu handler.
            super.handleMenuAction((BaseItem) item, action);
        }
    }

    public void forwardUpdateEvent(String currentFileKey) {
        // Registers the update presenter's offline listener for the given file key;
        // forwardUpdateCancel removes it for the same key.
        updatePresenter.registerOfflineListener(currentFileKey);
    }

    public void forwardUpdateCancel(String currentFileKey) {
        updatePresenter.unregisterOfflineListener(currentFileKey);
    }
}
