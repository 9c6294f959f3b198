package com.cybezo.router;

import android.net.Uri;

import java.util.ArrayList;

public interface PreExternalUploadPresenter$PreExternalUploadCallback {
        void onCopyStart(Uri uri);

        void onCancelled();

        void onFilesCopied(ArrayList<Uri> fileUris);

        void onFailed();
    }
