/*
 * Drives printing from the file preview. print picks a path by file type: pictures are copied into
 * a per-file cache and decoded, Excel files print a supplied bitmap, and PDFs go through a
 * password-removal task first. One shared dialog and its ProgressHolder show progress and errors;
 * runnables posted through runWhenStarted update them, and handleException maps failures to a
 * message. removeTask and printTask hold the running jobs so cancel and repeat requests can reach
 * them.
 */
package com.cybezo.file.preview.processor;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StringRes;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.cybezo.base.dialog.ProgressHolder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.NetworkException.NetExcep;
import com.hp.mss.hpprint.model.PDFPrintItem;
import com.hp.mss.hpprint.model.PrintItem;
import com.hp.mss.hpprint.model.PrintJobData;
import com.hp.mss.hpprint.model.asset.PDFAsset;
import com.hp.mss.hpprint.util.PrintUtil;

import java.io.File;

import lanronia.execute.TaskBuilder;

public class PrinterEventPresenter extends BaseEventPresenter {
    /**
     * Replaced with a fresh instance every time a dialog is shown; set to null when the user
     * cancels password removal, which stops further progress updates.
     */
    ProgressHolder progressHolder;
    @Nullable
    BaseDialog dialog;
    private final String dialogTag = "print_dialog";
    RemoveDecoderPasswordTask removeTask;
    private PrintBitmapTask printTask;

    public PrinterEventPresenter(@NonNull BasePageInterface pageInterface) {
        super(pageInterface);
    }

    /**
     * Converts counts to a percentage and posts it only when higher than the shown value, so
     * progress never moves backward; for example 30 of 120 gives 25. total must not be zero, or
     * the division throws.
     */
    void updateProgress(int soFar, int total) {
        if (progressHolder != null) {
            int progress = (soFar * 100) / total;
            if (progress > progressHolder.getProgress())
                runWhenStarted(new UpdateProgressRunnable(this, progress));
        }
    }

    /**
     * Opens or reuses the shared print dialog with this title, a new hidden progress bar and
     * listener on its button; listener may be null.
     */
    void showMessageDialog(@StringRes final int title, @Nullable DialogInterface.OnClickListener listener) {
        runWhenStarted(new ShowProgressRunnable(this, title, listener));
    }

    static void printPdf(Activity context, String pdfPath) {
        printPdfInternal(context, pdfPath);
    }

    @RequiresApi(19)
    private void printBitmap(Bitmap drawingCache) {
        // A task that exists and is not finished means a print is still being prepared: the user
        // is told so and the print is cancelled instead of starting a second one.
        if (printTask != null && !printTask.finished) {
            getPage().getBaseActivity().showToast(getPage().getContext().getString(R.string.loading_printable_file), ToastType.info);
            cancelPrint();
            return;
        }
        printTask = new PrintBitmapTask(this, drawingCache);
        TaskBuilder.getInstance().execute(printTask);
    }

    void handleException(@Nullable Exception e) {
        // A null exception, or one the handler cannot classify, is treated as unknown and ends in
        // the load-fault message.
        NetExcep exception = e != null ? ExpectedExceptionHandler.getNetExceptionType(e) : null;
        if (exception == null)
            exception = NetExcep.unknown;

        Runnable runnable;
        switch (exception) {
            case resource_not_found:
            case resource_access_denied: {
                runnable = new AccessDeniedRunnable(this);
                break;
            }
            case not_support:
            case media_not_support:
            case repretation_need_long_times:
            case too_large:
            case preview_not_supported: {
                runnable = new NotSupportedRunnable(this);
                break;
            }
            default: {
                runnable = new LoadFaultRunnable(this);
                break;
            }
        }
        runWhenStarted(runnable);
    }

    @RequiresApi(19)
    private void decryptAndPrint(String key, String pdfPath, String password) {
        // Only proceeds when password is non-empty and names an existing file; otherwise the call
        // does nothing and no dialog appears.
        if (!TextUtils.isEmpty(password) && SystemHelper.fileExists(password)) {
            showMessageDialog(R.string.loading_printable_file, new CancelTaskClickListener(this));
            removeTask = new RemoveDecoderPasswordTask(this, password, getPrintCachePath(key), pdfPath);
            TaskBuilder.getInstance().execute(removeTask);
        }
    }

    /**
     * Creates <cacheDir>/print if missing and uses the key as the file name, so key abc maps to
     * <cacheDir>/print/abc.
     */
    private String getPrintCachePath(String key) {
        File cacheFile = new File(String.format("%s/%s", getContext2().getCacheDir(), "print"));
        if (!cacheFile.exists())
            cacheFile.mkdir();
        return String.format("%s/%s/%s", getContext2().getCacheDir(), "print", key);
    }

    private void setProgress(int progress) {
        if (progressHolder != null) {
            // Same forward-only rule as updateProgress, but with a ready percentage.
            if (progressHolder.getProgress() >= progress) return;
            runWhenStarted(new UpdateProgressRunnable(this, progress));
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private static void printPdfInternal(Activity context, String pdfPath) {
        try {
            // The URI comes from FileProvider under the authority packageName + ".fileProvider";
            // getUriForFile throws when the file lies outside the provider's configured paths, and
            // that, like any failure here, is only logged.
            PDFAsset pdfAsset = new PDFAsset(FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", new File(pdfPath)), false);
            PDFPrintItem printItem = new PDFPrintItem(PrintItem.ScaleType.CENTER, pdfAsset);
            PrintJobData printJobData = new PrintJobData(context, printItem);
            printJobData.addPrintItem(printItem);
            PrintUtil.print(context, printJobData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void savePictureAndPrint(String key, String pictureUrl) {
        String tmpFilePath = getPrintCachePath(key);
        try {
            // If copying throws, the error message is shown through handleException and the decode
            // below still runs.
            SystemHelper.copyFile(pictureUrl, tmpFilePath);
        } catch (Exception e) {
            handleException(e);
            e.printStackTrace();
        }
        printBitmap(BitmapFactory.decodeFile(tmpFilePath));
    }

    private void cancelPrint() {
        runWhenStarted(new CancelPrintRunnable(this));
    }

    final void dismissProgress() {
        runWhenStarted(new DismissProgressRunnable(this));
    }

    public void startPreparing(@NonNull CancelCallback cancelCallback) {
        showMessageDialog(R.string.preparing_printable_file, new CancelClickListener(this, cancelCallback));
    }

    /**
     * START and SUCCESS are ignored; PROCESSING brings a ready percentage, and e may be null for
     * FAIL.
     */
    public void onPreparingStatusChanged(PreparingStatus status, int progress, @Nullable Exception e) {
        switch (status) {
            case PROCESSING:
                setProgress(progress);
                break;
            case FAIL:
                handleException(e);
                break;
            case CANCEL:
                cancelPrint();
                break;
        }
    }

    @TargetApi(19)
    public void print(PrintParams params) {
        // Below API 19 the Android print framework is unavailable, so any open dialog is cancelled
        // and an explanation is shown instead.
        if (Build.VERSION.SDK_INT < 19) {
            cancelPrint();
            SimpleDialogBuilder.builder()
                    .setContent(getString2(R.string.os_version_low_not_support_print))
                    .setCancelText(getString2(R.string.know)).build().show(getPage().getSupportFragmentManager(), "os_version_not_support_print");
            return;
        }
        FileItem item = params.getItem();
        long size = item.size;
        String path = params.getPdfPath();
        // Negative sizes count as zero, so a size of -1 never fails this check.
        if (Math.max(size, 0) > SystemHelper.getAvailableStorageSize()) {
            cancelPrint();
            SimpleDialogBuilder.builder()
                    .setContent(getString2(R.string.phone_storage_not_enough))
                    .setCancelText(getString2(R.string.know))
                    .build().show(getPage().getSupportFragmentManager(), "phone_storage_not_enough");
            return;
        }

        // Checked in this order: picture, then Excel by name suffix, then PDF; any other type
        // prints nothing.
        if (CybezoFileCache.isPictureItem(item)) {
            savePictureAndPrint(item.getFile_version_key(), path);
        } else if (CybezoFileCache.isExcelSuffix(item.name)) {
            printBitmap(params.getBitmap());
        } else if (CybezoFileCache.isPdfItem(item)) {
            // The output path and the pdf path go in as the second and third arguments; the task
            // only starts if the pdf path names an existing file.
            decryptAndPrint(item.getFile_version_key(), params.getOutputPath(), params.getPdfPath());
        }
    }
}
