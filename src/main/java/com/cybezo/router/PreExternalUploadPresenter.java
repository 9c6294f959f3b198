/*
 * Reads the URIs carried by a send, send-multiple or view intent and starts a background copy task
 * that reports through PreExternalUploadCallback. The presenter keeps a reference to the task it
 * last started so that cancelCopyTask can stop it. downloadTempDir is the shared folder that the
 * task copies into and later cleans.
 */
package com.cybezo.router;

import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.cybezo.CustomizedInfo;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.model.filecache.CybezoFileCache;

import java.util.ArrayList;

import lanronia.execute.TaskBuilder;

public class PreExternalUploadPresenter extends BaseEventPresenter {
    /**
     * Read once when the class loads and shared by every presenter and task.
     */
    static final String downloadTempDir = CybezoFileCache.getCybezoDownloadTemp();
    private PreExternalUploadPresenter$CopyUriProcessable copyTask;

    public PreExternalUploadPresenter(@NonNull BasePageInterface bpi) {
        super(bpi);
    }

    /**
     * Returns true only when at least one URI was found and a task was started; on false the
     * callback is never called.
     */
    public boolean startCopyFromIntent(Intent intent, PreExternalUploadPresenter.PreExternalUploadCallback callback) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String action = intent.getAction();
        if (Intent.ACTION_SEND.equals(action)) {
            Uri intentUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (intentUri != null) {
                uris.add(intentUri);
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> intentUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (intentUris != null && intentUris.size() > 0) {
                uris.addAll(intentUris);
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            Uri intentUri = intent.getData();
            // View intents using the app's own link scheme from the SCHEME meta value are left
            // out, so only data with another scheme is copied.
            if (intentUri != null && intentUri.getScheme() != null && !intentUri.getScheme().equals(CustomizedInfo.getMetaValue("SCHEME"))) {
                uris.add(intentUri);
            }
        }
        if (uris.size() > 0) {
            // Replaces the stored reference without cancelling a task that may still be running
            // from an earlier call.
            copyTask = new PreExternalUploadPresenter$CopyUriProcessable(this, callback, uris);
            TaskBuilder.getInstance().execute(copyTask);
            return true;
        }
        return false;
    }

    /**
     * Can be called repeatedly; the reference is cleared whether or not a task existed.
     */
    public void cancelCopyTask() {
        if (copyTask != null) {
            copyTask.cancel();
        }
        copyTask = null;
    }

    public interface PreExternalUploadCallback {
            void onCopyStart(Uri uri);

            void onCancelled();

            void onFilesCopied(ArrayList<Uri> fileUris);

            void onFailed();
        }
}
