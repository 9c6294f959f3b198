package com.cybezo.io.preview.rx;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class RxImagePreview$Builder {
    private RxImagePreview preview = new RxImagePreview();

    public RxImagePreview$Builder setSourceId(long sourceId) {
        preview.sourceId = sourceId;
        return this;
    }

    public RxImagePreview$Builder setFileVersion(DataTypes.FileVersion fileVersion) {
        preview.fileVersion = fileVersion;
        return this;
    }

    public RxImagePreview$Builder setFile(FileItem file) {
        this.preview.file = file;
        return this;
    }

    public RxImagePreview$Builder setCategory(PreviewType.Category category) {
        preview.category = category;
        return this;
    }

    public RxImagePreview build() {
        return preview;
    }
}
