/*
 * Builds an RxHtmlPreview, whose preview behaviour comes from RxFilePreview; the Builder fills the
 * inherited source id, version, file item and category on a single instance.
 */
package com.cybezo.io.preview.rx

import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.PreviewType

class RxHtmlPreview private constructor() : RxFilePreview() {

    class Builder {
        private val preview = RxHtmlPreview()

        fun setFileId(id: Long): Builder {
            preview.sourceId = id; return this
        }

        fun setVersion(version: DataTypes.FileVersion?): Builder {
            preview.fileVersion = version; return this
        }

        fun setItem(item: FileItem): Builder {
            preview.file = item; return this
        }

        fun setKind(kind: PreviewType.Category): Builder {
            preview.category = kind; return this
        }

        fun build(): RxHtmlPreview {
            // Category falls back to html when setKind was not called. Each build returns the same
            // instance, so later setter calls change previews already built.
            if (preview.category == null) {
                preview.category = PreviewType.Category.html
            }
            return preview
        }

    }
}
