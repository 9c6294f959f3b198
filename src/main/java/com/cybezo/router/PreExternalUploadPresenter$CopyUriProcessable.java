/*
 * Runs as a background task that turns shared or opened URIs into local file URIs for upload.
 * process delegates to copyUris, which walks pendingUris in order and collects results in
 * copiedUris. File URIs are used as they are, while content URIs either yield a readable path from
 * the provider's data column or have their content streamed into the shared download temp folder.
 * copyUris stops at the first cancellation, unsupported scheme, private path or exception.
 * onResult then reports cancel or failure and deletes temp copies, reports the collected files, or
 * reports failure when nothing was collected.
 */
package com.cybezo.router;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cybezo.ext.utils.SystemHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class PreExternalUploadPresenter$CopyUriProcessable extends BaseProcessable<Boolean> {
        /**
         * Input list as handed over by the presenter; copyUris reads it once from start to end.
         */
        private ArrayList<Uri> pendingUris;
        /**
         * Mixes original paths outside the app with copies in the temp folder; deleteTempFiles
         * tells them apart by path prefix.
         */
        private final ArrayList<Uri> copiedUris;
        private PreExternalUploadPresenter.PreExternalUploadCallback callback;
        final PreExternalUploadPresenter presenter;

        public PreExternalUploadPresenter$CopyUriProcessable(PreExternalUploadPresenter presenter, PreExternalUploadPresenter.PreExternalUploadCallback callback, ArrayList<Uri> uris) {
            this.presenter = presenter;
            this.callback = callback;
            this.pendingUris = uris;
            copiedUris = new ArrayList<Uri>();
        }

        @Override
        protected Boolean process(ProcessParam param) {
            return copyUris(param);
        }

        @Override
        protected void onResult(ProcessParam param, Boolean aBoolean) {
            // With no callback nothing is reported, and temp copies from a failed run are also
            // left on disk.
            if (callback != null) {
                if (!aBoolean) {
                    if (isCancelled()) {
                        callback.onCancelled();
                    } else {
                        callback.onFailed();
                    }
                    // Cleanup runs only on a false result, so copies made for earlier URIs in a
                    // batch that later failed are removed too.
                    deleteTempFiles();
                } else if (!copiedUris.isEmpty()) {
                    callback.onFilesCopied(copiedUris);
                } else {
                    callback.onFailed();
                }

            }
        }

        private void deleteTempFiles() {
            for (Uri copiedUri : copiedUris) {
                String path = copiedUri.getPath();
                // Only files inside the temp folder are deleted; original user files reached
                // through the data column or file URIs are kept.
                if (path.startsWith(PreExternalUploadPresenter.downloadTempDir)) {
                    SystemHelper.deleteFile(path);
                }
            }
        }

        /**
         * Treats the path as private, and so unusable, when there is no context, the path is
         * empty, or canonicalization throws. Canonical paths resolve ".." and links, and the
         * separator check stops a sibling match: with dataDir "/data/user/0/pkg",
         * "/data/user/0/pkg/files/a" matches, but "/data/user/0/pkg2/a" does not.
         */
        private boolean isPrivateAppFile(String path) {
            Context context = presenter.getContext2();
            if (context == null || TextUtils.isEmpty(path)) {
                return true;
            }
            try {
                String dataDir = new File(context.getApplicationInfo().dataDir).getCanonicalPath();
                String filePath = new File(path).getCanonicalPath();
                return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
            } catch (IOException e) {
                return true;
            }
        }

        /**
         * Entries added before an early false stay in copiedUris so that onResult can delete their
         * temp copies.
         */
        protected Boolean copyUris(ProcessParam param) {
            for (Uri uri : pendingUris) {
                if (isCancelled()) {
                    return false;
                }
                String scheme = uri.getScheme();
                if ("content".equals(scheme)) {
                    if (presenter.getContext2() == null)
                        return false;
                    // Reported before the provider query starts, and only for content URIs.
                    callback.onCopyStart(uri);
                    String path = null;
                    Cursor cursor = null;
                    try {
                        cursor = presenter.getContext2().getContentResolver().query(uri, null, null, null, null);
                        if (isCancelled())
                            return false;
                        if (cursor != null && cursor.moveToFirst()) {
                            // getColumnIndex gives -1 when the provider has no such column, which
                            // skips straight to the copy fallback.
                            int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                            if (index != -1) {
                                String tempPath = cursor.getString(index);
                                // A path inside the app's own data folder is not used directly;
                                // path stays null, so the content is copied instead.
                                if (!TextUtils.isEmpty(tempPath) && !isPrivateAppFile(tempPath)) {
                                    path = tempPath;
                                    copiedUris.add(Uri.fromFile(new File(path)));
                                }
                            }
                            //没有可用的文件路径时,把内容复制到临时文件夹
                            if (TextUtils.isEmpty(path)) {
                                int nameIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                                // Without a display name column the URI is skipped without any
                                // copy and without failing the batch.
                                if (nameIndex != -1) {
                                    String fileName = cursor.getString(nameIndex);
                                    //只取文件名部分,防止写到临时文件夹之外
                                    if (fileName != null) {
                                        fileName = new File(fileName).getName();
                                    }
                                    String targetPath = PreExternalUploadPresenter.downloadTempDir + File.separator + fileName;
                                    // Failures from openInputStream or the copy reach the catch
                                    // below and abort the whole batch.
                                    SystemHelper.copyStreamToFile(presenter.getContext2().getContentResolver().openInputStream(uri), targetPath);
                                    copiedUris.add(Uri.fromFile(new File(targetPath)));
                                    // The copy is already listed, so a cancel here still lets
                                    // onResult delete it.
                                    if (isCancelled())
                                        return false;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    } finally {
                        // Runs on every exit, including the early returns for cancellation inside
                        // the try.
                        if (cursor != null) {
                            cursor.close();
                        }
                    }
                } else if ("file".equals(scheme)) {
                    // A file URI pointing into the app's data folder aborts the whole batch rather
                    // than skipping that one URI.
                    if (isPrivateAppFile(uri.getPath())) {
                        return false;
                    }
                    copiedUris.add(uri);
                } else {
                    // Any scheme other than content or file, or a null scheme, ends the batch with
                    // a false result.
                    return false;
                }
            }
            return true;
        }
    }
