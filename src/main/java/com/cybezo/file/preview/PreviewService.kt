/*
 * Lets callers reach the preview screens through ARouter by this route path, via IPreviewService.
 * Each method builds an Intent for SimpleBrowserActivity or PreviewBrowserActivity and packs the
 * item into a Bundle, sometimes with a sibling list. The keys, such as ItemInfo, ItemLists and
 * getFormLibrary, must match what the receiving activity reads. The activity is started for a
 * result with request code 6, except in previewItem, which uses 33.
 */
package com.cybezo.file.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.model.DataTypes.FileVersion
import com.cybezo.model.item.BaseItem
import com.cybezo.model.item.FileItem
import com.cybezo.service.preview.IPreviewService
import java.util.ArrayList

@Route(path = "/preview/service/PreviewService")
class PreviewService : IPreviewService {

    /**
     * Nothing is set up; the body is empty.
     */
    override fun init(context: Context) {

    }

    /**
     * Sends a specific version under FileOriginVersion, with no item or list.
     */
    override fun previewFileVersion(context: Activity, fileversion: FileVersion) {
        val intent = Intent(context, SimpleBrowserActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("FileOriginVersion", fileversion)
        bundle.putBoolean("getFormLibrary", false)
        intent.putExtras(bundle)
        context.startActivityForResult(intent, 6)
    }

    /**
     * review_id is always added; the ItemLists key is absent when items is null, so the receiver
     * has to handle it missing.
     */
    override fun previewFileAt(context: Activity, item: FileItem, items: ArrayList<FileItem>?, reviewId: Long) {
        val intent = Intent(context, SimpleBrowserActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", item)
        if (items != null) {
            bundle.putSerializable("ItemLists", items)
        }
        bundle.putLong("review_id", reviewId)
        bundle.putBoolean("getFormLibrary", false)
        intent.putExtras(bundle)
        context.startActivityForResult(intent, 6)
    }

    override fun previewFile(context: Activity, current: FileItem, isSingleFile: Boolean, items: ArrayList<FileItem>?, folderType: String?) {
        val intent = Intent(context, PreviewBrowserActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", current)
        // A dynamic-preview file whose previewStatus is still null opens as a single file with no
        // list, whatever isSingleFile says. Otherwise isSingleFile becomes getFormLibrary, and the
        // list is sent only when isSingleFile is false.
        if (current.is_dynamic_preview_category && current.previewStatus == null) {
            bundle.putBoolean("getFormLibrary", false)
        } else {
            bundle.putBoolean("getFormLibrary", isSingleFile)
            if (!isSingleFile) {
                bundle.putSerializable("ItemLists", items)
            }
        }
        // folder_type goes on the Intent itself, and putExtras then merges the bundle into the
        // same extras.
        intent.putExtra("folder_type", folderType)
        intent.putExtras(bundle)
        context.startActivityForResult(intent, 6)
    }

    override fun previewFileSecondary(context: Activity, item: FileItem, isSingleFile: Boolean, items: ArrayList<FileItem>?, folderType: String?) {
        val intent = Intent(context, SimpleBrowserActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", item)
        bundle.putBoolean("getFormLibrary", isSingleFile)
        // Unlike previewFile, the list is also skipped when items is null.
        if (!isSingleFile && items != null) {
            bundle.putSerializable("ItemLists", items)
        }
        intent.putExtra("folder_type", folderType)
        intent.putExtras(bundle)
        context.startActivityForResult(intent, 6)
    }

    override fun previewItem(context: BasePageInterface, item: BaseItem, items: ArrayList<FileItem>?, formLibrary: Boolean) {
        // formLibrary only chooses the target activity; getFormLibrary below is false in both
        // cases.
        val intent = if (formLibrary)
            Intent(context.getContext(), PreviewBrowserActivity::class.java)
        else
            Intent(context.getContext(), SimpleBrowserActivity::class.java)

        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", item)
        // An empty list is handled like null and is not sent.
        if (items != null && items.size > 0) {
            bundle.putSerializable("ItemLists", items)
        }
        bundle.putBoolean("getFormLibrary", false)
        intent.putExtras(bundle)
        context.startActivityForResult(intent, 33)
    }

    override fun previewFileWithName(pageInterface: BasePageInterface, item: FileItem, type: String) {
        val intent = Intent(pageInterface.context, PreviewBrowserActivity::class.java)
        val bundle = Bundle()
        bundle.putSerializable("ItemInfo", item)
        bundle.putBoolean("getFormLibrary", false)
        // Put in the bundle rather than on the Intent, but after putExtras it lands in the same
        // extras under the same key.
        bundle.putString("folder_type", type)
        intent.putExtras(bundle)
        pageInterface.startActivityForResult(intent, 6)
    }
}
