/*
 * Runs one file download through a series of dialogs. On each resume it reads the item and URL
 * from the launching intent. It opens an already saved copy when one exists; otherwise it checks
 * network, free space and Wi‑Fi rules, then starts a download or reattaches to a running one.
 * Download callbacks come back through the static access methods to show an error or open the
 * finished file, and the exits end in onDownloadFinished, which closes dialogs and finishes with a
 * result flag. A connectivity receiver, registered only between onResume and onPause, cancels a
 * running download when all networks drop.
 */
package com.cybezo.file.preview.exportfile;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;

import com.cybezo.base.dialog.ProgressHolder;
import com.cybezo.base.dialog.base.BaseDialog;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogBuilder.ALERT_TYPE;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.base.IDialogContentHolder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.decoder.utils.FileTypeCheck;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.file.upload.external.processor.ExtersionHistoryProcessor;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.filecache.CybezoFileCache;
import com.cybezo.model.item.FileItem;
import com.cybezo.net.NetworkException;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;

public class FileDownloadActivity extends BaseActivity {

    /**
     * Set from the intent in handleIntentAndDownload and null until then; networkCheckTask treats
     * null as nothing to download and just finishes.
     */
    FileItem fileItem = null;
    /**
     * Passed with fileItem to every FileDownloadManager call, so the pair identifies both the
     * running download and its saved record.
     */
    String downloadUrl;
    /**
     * Content of the download_dialog progress dialog; startDownload either creates it or takes it
     * from an existing dialog, so it is null before the first startDownload.
     */
    ProgressHolder progressHolder;
    ExtersionHistoryProcessor historyProcessor;
    /**
     * Sent back as the "result" extra by finish; the download callback sets it true only after a
     * saved download has been opened.
     */
    boolean downloadSucceeded;

    /**
     * Builds an alert with the given texts, and a null negative text is passed to the builder as
     * is. Its dismiss listener calls onDownloadFinished, so closing any such alert, by a button or
     * otherwise, also finishes the activity.
     */
    DialogBuilder buildAlertDialog(String title, String positive, String negative, ALERT_TYPE type, String content, DialogInterface.OnClickListener listener) {
        return DialogBuilder.builder().setTitle(title).setOkText(positive).setCancelText(negative).setType(type).setActionButtonClick(listener).setContentHolder(
                new DialogContent.TextTips(this).setText(content)).setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                onDownloadFinished();
            }
        }).build();
    }

    /**
     * Static entry points through which the download callback class in this package reaches the
     * private error, open and start methods.
     */
    static void access$7000(FileDownloadActivity activity, Exception e) {
        activity.showDownloadError(e);
    }

    static void access$7100(FileDownloadActivity activity, String s) {
        activity.openDownloadedFile(s);
    }

    static void access$7200(FileDownloadActivity activity, boolean z) {
        activity.startDownload(z);
    }

    private void showDownloadError(Exception ex) {
        // No dialog is shown while the activity is hidden or closing; this check runs on the
        // caller's thread, which may be a download thread.
        if (!isForeground() || isFinishing()) {
            return;
        }
        int tipsId;
        // Picks the message in order: a server refusal for a special file format, then a
        // FileNotFoundException whose message contains "(file name too long)" in any letter case,
        // else the generic retry text.
        if (ex != null && ex instanceof NetworkException && NetworkException.NetExcep.special_file_format_download_not_allowed.equals(((NetworkException) ex).getExceptionType())) {
            tipsId = R.string.exception_special_file_format_download_not_allowed;
        } else if ((ex instanceof FileNotFoundException) && ex.getMessage() != null && ex.getMessage().toLowerCase().contains("(file name too long)")) {
            tipsId = R.string.name_too_long_rename_and_try;
        } else {
            tipsId = R.string.download_fail_and_retry;
        }
        final StringBuilder builder = new StringBuilder(getString(tipsId));
        // Dialog work is posted to the UI thread because this method is reached from download
        // callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                buildAlertDialog(getString(R.string.tips), getString(R.string.ok), null, ALERT_TYPE.ERROR, builder.toString(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                // OK finishes at once; any other button only dismisses, and the
                                // dismiss listener then finishes as well.
                                if (which == DialogInterface.BUTTON_POSITIVE) {
                                    onDownloadFinished();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).show(getSupportFragmentManager(), "downloadFailed-tips");
            }
        });
    }

    private void openDownloadedFile(final String filePath) {
        if (!isForeground() || isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                // The item is added to history before the viewer is launched, whether or not any
                // app can open it.
                historyProcessor.recordItem(FileDownloadActivity.this, fileItem);
                String type = FileTypeCheck.getMimeType(filePath);
                File file = new File(filePath);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.addCategory("android.intent.category.DEFAULT");
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // 安卓7.0系统分享单个文件时，要以下设置
                if (Build.VERSION.SDK_INT >= 24) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }
                    i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); // 临时授权
                }
                Uri uri = Uri.fromFile(file);
                try {
                    i.setDataAndType(uri, type);
                    // startActivity throws ActivityNotFoundException when no installed app handles
                    // this data and type.
                    startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                    i.setDataAndType(uri, "*/*");
                    try {
                        startActivity(i);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs after both launch attempts, so the activity closes even when nothing could
                // open the file.
                onDownloadFinished();
            }
        });

    }

    /**
     * Shared by the Wi‑Fi and mobile data prompts and also called directly when no prompt is
     * needed. The positive button starts the download after the short delay; other buttons
     * dismiss, and the dismiss then finishes the activity through buildAlertDialog's listener.
     */
    private DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(DialogInterface dialog, int which) {
            VdsAgent.onClick(this, dialog, which);
            if (which == DialogInterface.BUTTON_POSITIVE) {
                startDownload(false);
            } else {
                dialog.dismiss();
            }
        }
    };

    private void startDownload(boolean immediate) {

        String downloadHomePath = CybezoFileCache.getCybezoDownloadPath();
        // The saved name comes from FileDownloadManager using the item name and id, and the path
        // joins it to the download folder, e.g. folder /x and name a.pdf give /x/a.pdf.
        final String nonConflictingName = FileDownloadManager.getNonConflictingName(fileItem.name, fileItem.id);
        final String filePath = String.format("%s/%s", downloadHomePath, nonConflictingName);

        // An existing download_dialog is reused when handleIntentAndDownload reruns during a
        // running download; its ProgressHolder is then taken over so progressHolder points at the
        // visible dialog's holder.
        BaseDialog progressDialog = DialogBuilder.find(getSupportFragmentManager(), "download_dialog");
        if (progressDialog == null) {
            // The new dialog cannot be closed by back or by an outside touch; its only button is
            // Cancel.
            progressDialog = DialogBuilder.builder()
                    .setCancelText(getString(R.string.cancel))
                    .setTitle(getString(R.string.downloadto))
                    .setSubTitle(downloadHomePath)
                    .setCancelAble(false)
                    .setCancelOnTouchOutside(false)
                    .setContentHolder(progressHolder = new ProgressHolder(getContext()))
                    .build()
                    .show(getSupportFragmentManager(), "download_dialog");
        } else {
            IDialogContentHolder contentHolder = ((BaseDialog) progressDialog).getContentHolder();
            if (contentHolder != null && contentHolder instanceof ProgressHolder) {
                progressHolder = (ProgressHolder) contentHolder;
            }
        }
        // The handler is set on both new and reused dialogs: it cancels the transfer, then
        // finishes the activity.
        progressDialog.setActionButtonClick(new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                FileDownloadManager.getInstance().cancelDownload(fileItem, downloadUrl);
                onDownloadFinished();
                dialog.dismiss();
            }
        });

        // The task is given the activity, the file name and the full path; the download callback
        // later reads the activity and the path from it.
        Runnable task = new FileDownloadActivityClosure8(this, nonConflictingName, filePath);
        // immediate is true when reattaching to a running download; a fresh start waits 200 ms on
        // a Handler bound to the current thread's looper.
        if (immediate) {
            task.run();
        } else {
            new Handler().postDelayed(task, 200);
        }
    }

    /**
     * Runs 100 ms after each onResume. It tries in order: reattach to a running download, reuse a
     * saved file found through the download record, reuse one found through the file cache key,
     * then run the pre-download checks.
     */
    final void handleIntentAndDownload() {

        Intent i = getIntent();
        boolean needDownload = true;
        Serializable obj = i.getSerializableExtra("ItemInfo");
        downloadUrl = i.getStringExtra("download_url");
        // A missing or wrongly typed ItemInfo extra ends the activity with downloadSucceeded still
        // false.
        if (obj == null || !(obj instanceof FileItem)) {
            finish();
            return;
        }
        fileItem = (FileItem) obj;


        if (FileDownloadManager.getInstance().isDownloading(fileItem, downloadUrl)) {
            startDownload(true);
            return;
        }
        String name = "";

        // A record whose saved file no longer exists is deleted, and the flow falls through to the
        // cache lookup.
        Record record = FileDownloadManager.getInstance().queryRecord(fileItem, downloadUrl);
        if (record != null) {
            String checkName = record.save_name;
            String filePath = FileDownloadManager.getDownloadFilePath(checkName);
            if (new File(filePath).exists()) {
                name = checkName;
                needDownload = false;
            } else {
                FileDownloadManager.getInstance().deleteRecord(fileItem, downloadUrl);
            }
        }
        if (needDownload) {
            // The cache key joins id and version key with an underscore, e.g. id 42 and version v3
            // give 42_v3; a null or empty name means no cached copy.
            String checkName = CybezoFileCache.getCybezoDownloadNameByKey(fileItem.id
                    + "_" + fileItem.getFile_version_key());
            if (checkName != null && !checkName.equals("")) {
                String filePath = FileDownloadManager.getDownloadFilePath(checkName);
                File file = new File(filePath);
                if (file.exists()) {
                    name = checkName;
                    needDownload = false;
                }
            }
        }

        if (needDownload) {
            // 检查网络
            if (!SystemHelper.isNetworkAvailable(this)) {
                dismissAllDialogs();
                buildAlertDialog(getString(R.string.tips), getString(R.string.ok), null, ALERT_TYPE.ERROR, getString(R.string.no_network_available_to_download),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        }).show(getSupportFragmentManager(), "no_enough_rom-tips");
                return;
            }
            long fileTotalSize = fileItem.size == 0 ? 0 : fileItem.size;
            // 1.检查存储空间
            if (fileTotalSize > SystemHelper.getAvailableStorageSize()) {
                dismissAllDialogs();
                buildAlertDialog(getString(R.string.tips), getString(R.string.ok), null, ALERT_TYPE.ERROR, getString(R.string.no_more_frees_pace_to_download),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        }).show(getSupportFragmentManager(), "no_enough_rom-tips");
                // 2.根据文件大小和仅使用wifi下载的设置检查是否需要提示
            } else if (SystemHelper.shouldWaitForWifi(this, fileTotalSize, SettingProvider.isWifiDownloadOnly())) {
                dismissAllDialogs();
                buildAlertDialog(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), ALERT_TYPE.INFO, getString(R.string.download_only_wifi), dialogClickListener)
                        .show(getSupportFragmentManager(), "offline_wifi-tips1");
            } else if (!SystemHelper.isWifiConnected(this) && fileTotalSize > 10485760L) {
                dismissAllDialogs();
                buildAlertDialog(getString(R.string.tips), getString(R.string.still_continue), getString(R.string.cancel), ALERT_TYPE.INFO, getString(R.string.tips_download_network_cost_mobile_traffic), dialogClickListener)
                        .show(getSupportFragmentManager(), "offline_wifi-tips2");
            } else {
                // No prompt is needed, so the download starts through the listener's positive
                // branch, which does not use the null dialog.
                dialogClickListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
            }
        } else {
            // A saved copy found above is opened directly, with no network or storage checks.
            String filePath = FileDownloadManager.getDownloadFilePath(name);
            openDownloadedFile(filePath);
        }
    }

    /**
     * Common exit for success, failure, cancel and every alert dismissal. It is posted to the UI
     * thread because download callbacks may call it from another thread.
     */
    final void onDownloadFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissAllDialogs();
                finish();
                // Zero animation resources make the activity close without a transition.
                overridePendingTransition(0, 0);
            }
        });
    }

    /**
     * Closes every dialog tag this activity uses, so a new alert replaces any earlier one. Nothing
     * happens while the activity is hidden or finishing.
     */
    final void dismissAllDialogs() {
        if (!isForeground() || isFinishing()) {
            return ;
        }
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips1");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "offline_wifi-tips2");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "download_dialog");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "no_enough_rom-tips");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "downloadFailed-tips");
        DialogBuilder.dismissDialog(getSupportFragmentManager(), "download_dialog");

    }

    @Override
    public String getPageName() {
        return FileDownloadActivity.class.getSimpleName();
    }

    @Override
    public void finish() {
        // The result code is always RESULT_OK; callers tell success from failure or cancel only by
        // the boolean "result" extra.
        Intent result = new Intent();
        result.putExtra("result", downloadSucceeded);
        setResult(Activity.RESULT_OK, result);
        super.finish();
    }

    /**
     * The back key is ignored; the activity closes only through its dialogs or through finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance finishes straight away instead of resuming its flow.
        if (savedInstanceState != null) {
            finish();
        }
        historyProcessor = new ExtersionHistoryProcessor(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so the receiver is active only while the
        // activity is resumed.
        unregisterReceiver(connectivityReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, mFilter);
        // postDelayed2 comes from the base class. The flow runs again on every resume, and a
        // running download is then reattached rather than restarted.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                handleIntentAndDownload();
            }
        }, 100);
    }

    private BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    // EXTRA_NO_CONNECTIVITY set to true means the device has lost all
                    // connectivity; only that case is acted on.
                    boolean isBreak = intent.getBooleanExtra(
                            ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                    AppDebug.debug("devuser", "--FileDownloadActivity--broadcastReceiver--isBreak："
                            + isBreak);
                    if (isBreak) {
                        ConnectivityManager connectivityManager = (ConnectivityManager) context
                                .getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState();
                        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();

                        // Returns when either network type reports no info, or when mobile data is
                        // still connected without Wi‑Fi.
                        if ((null == wifi || null == mobile) || (NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED == mobile)) {
                            return ;
                        }

                        // With neither Wi‑Fi nor mobile connected, networkCheckTask is scheduled
                        // 500 ms later.
                        if (NetworkInfo.State.CONNECTED != wifi && NetworkInfo.State.CONNECTED != mobile) {
                            postDelayed2(networkCheckTask, 500);
                        } else if (wifi == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTED) {
                        }
                    }
                }
            }
        }
    };
    /**
     * Cancels a running download and shows the no-network alert, whose dismissal finishes the
     * activity. If nothing is downloading it does nothing, and with no item yet it just finishes.
     */
    Runnable networkCheckTask = new Runnable() {
        @Override
        public void run() {
            if (!isForeground() || isFinishing()) {
                return;
            }
            if (fileItem == null) {
                onDownloadFinished();
            } else {
                if (FileDownloadManager.getInstance().isDownloading(fileItem, downloadUrl)) {
                    FileDownloadManager.getInstance().cancelDownload(fileItem, downloadUrl);
                } else {
                    return;
                }
                dismissAllDialogs();
                buildAlertDialog(getString(R.string.tips), getString(R.string.ok), null, ALERT_TYPE.ERROR, getString(R.string.no_network_available_to_download),
                        new DialogInterface.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(DialogInterface dialog, int which) {
                                VdsAgent.onClick(this, dialog, which);
                                dialog.dismiss();
                            }
                        }).show(getSupportFragmentManager(), "no_enough_rom-tips");
            }
        }
    };
}
