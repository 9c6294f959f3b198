/*
 * Uses the base polling with no hook overrides, so a media preview only emits progress stages and
 * the generated representation or an error.
 */
package com.cybezo.io.preview.rx;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class RxMediaPreview extends RxFilePreview {

    /**
     * Setters write into one held instance and build returns it unchanged; file and category must
     * be set, since the polling loop reads both.
     */
    public static class Builder{
        private RxMediaPreview preview = new RxMediaPreview();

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

        public RxMediaPreview build() {
            return preview;
        }

    }
}
