/*
 * Single callback that receives one UploadFileBeen through onRename.
 */
package com.cybezo.file.upload.external.common;

import com.cybezo.model.UploadFileBeen;

public interface OnFileBeenRenameListener {
    void onRename(UploadFileBeen fileBeen);
}
