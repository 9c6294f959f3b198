/*
 * Polls like every file preview and, once the representation is generated, stores its password
 * under the file's version key through the encrypted-representation service; the nested builder
 * sets the inherited fields on one instance and build returns it.
 */
package com.cybezo.io.preview.rx;

import com.cybezo.model.coredata.EncryptRepretationService;
import com.cybezo.model.item.EncryptRepretation;
import com.cybezo.model.preview.Representation;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class RxEncPdfPreview extends RxFilePreview {


    /**
     * Called on the io thread just before the generated payload goes out; it reads file, so
     * setFile must have been called before subscribing.
     */
    @Override
    protected void onGenerated(Representation representation) {
        EncryptRepretationService.replace(new EncryptRepretation(file.getFile_version_key(), representation.password));
    }

    public static class Builder {
        private RxEncPdfPreview preview = new RxEncPdfPreview();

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

        public RxEncPdfPreview build() {
            return preview;
        }

    }
}
