/*
 * Polls for an image preview and, when it is generated, records in the shared HD utility whether
 * the original-size image is available for this file version.
 */
package com.cybezo.io.preview.rx;

import com.cybezo.io.hd.HDUtils;
import com.cybezo.model.item.HDSupport;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class RxImagePreview extends RxFilePreview {

    @Override
    protected void onGenerated(Representation representation) {
        // The flag is written both ways, so a version that once had original-size support loses
        // its entry when a later generated result lacks it.
        if (representation.has_originalsize) {
            //标记原图
            HDUtils.INSTANCE.putSupport(new HDSupport(file.getFile_version_key(), file.id));
        } else {
            //防止以后因为放入非压缩图而
            HDUtils.INSTANCE.removeSupport(file.getFile_version_key());
        }
    }

    /**
     * Each builder wraps one instance; build returns that same object, so further setter calls
     * alter an already built preview.
     */
    public static class Builder {
        private RxImagePreview preview = new RxImagePreview();

        public Builder setSourceId(long sourceId) {
            preview.sourceId = sourceId;
            return this;
        }

        public Builder setFileVersion(DataTypes.FileVersion fileVersion) {
            preview.fileVersion = fileVersion;
            return this;
        }

        public Builder setFile(FileItem file) {
            this.preview.file = file;
            return this;
        }

        public Builder setCategory(PreviewType.Category category) {
            preview.category = category;
            return this;
        }

        public RxImagePreview build() {
            return preview;
        }
    }
}
