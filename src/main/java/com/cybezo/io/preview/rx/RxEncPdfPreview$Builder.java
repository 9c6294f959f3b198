package com.cybezo.io.preview.rx;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class RxEncPdfPreview$Builder {
    private RxEncPdfPreview preview = new RxEncPdfPreview();

    public RxEncPdfPreview$Builder setSourceId(long sourceId) {
        preview.sourceId = sourceId;
        return this;
    }

    public RxEncPdfPreview$Builder setFileVersion(DataTypes.FileVersion fileVersion) {
        preview.fileVersion = fileVersion;
        return this;
    }

    public RxEncPdfPreview$Builder setFile(FileItem file) {
        this.preview.file = file;
        return this;
    }

    public RxEncPdfPreview$Builder setCategory(PreviewType.Category category) {
        preview.category = category;
        return this;
    }

    public RxEncPdfPreview build() {
        return preview;
    }

}
