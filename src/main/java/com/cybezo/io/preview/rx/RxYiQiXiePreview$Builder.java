package com.cybezo.io.preview.rx;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.PreviewType;

public class RxYiQiXiePreview$Builder {
    private RxYiQiXiePreview preview = new RxYiQiXiePreview();

    public RxYiQiXiePreview$Builder setSourceId(long sourceId) {
        preview.sourceId = sourceId;
        return this;
    }

    public RxYiQiXiePreview$Builder setFileVersion(DataTypes.FileVersion fileVersion) {
        preview.fileVersion = fileVersion;
        return this;
    }

    public RxYiQiXiePreview$Builder setFile(FileItem file) {
        preview.file = file;
        return this;
    }

    public RxYiQiXiePreview$Builder setCategory(PreviewType.Category category) {
        preview.category = category;
        return this;
    }

    public RxYiQiXiePreview build() {
        if(preview.category == null) preview.category = PreviewType.Category.yiqixie;
        return preview;
    }
}
