package com.cybezo.model.zip

import com.cybezo.model.DataTypes
import com.cybezo.model.item.FileItem
import java.io.Serializable

/**
 * 预览zip文件的入参
 */
class ZipPreviewParams(val item: FileItem, val fileVersion: DataTypes.FileVersion?, val reviewId: Long, val firstResponse: DataTypes.ZipFileListResponse?) : Serializable
