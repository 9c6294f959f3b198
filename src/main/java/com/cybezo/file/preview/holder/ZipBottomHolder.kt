/*
 * Zip preview bottom bar with unzip-all and more actions, each sent to the listener as its
 * localized label and a position of 0 or 1.
 */
package com.cybezo.file.preview.holder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.cybezo.base.framework.BaseActivity
import com.cybezo.file.R
import com.cybezo.model.item.BaseItem

class ZipBottomHolder(activity: BaseActivity) : BottomHolder(activity) {
    /**
     * Assigned in inflateViews, so calling bindViews before it throws.
     */
    lateinit var unzipAll: View
    lateinit var more: View

    override fun inflateViews(viewGroup: ViewGroup) {
        super.inflateViews(viewGroup)
        LayoutInflater.from(getActivity()).inflate(R.layout.zip_viewer_menu_bottom, viewGroup, true)
        unzipAll = viewGroup.findViewById<View>(R.id.unzip_all)!!
        more = viewGroup.findViewById<View>(R.id.more)!!
    }

    override fun bindViews(item: BaseItem?) {
        super.bindViews(item)
        // The flag is read here for the dimming and again on each click, so the alpha only
        // reflects setEncrypted calls made before bindViews.
        applyEnabledAlpha(unzipAll, !isEncrypted())
        unzipAll.setOnClickListener {
            if (!isEncrypted()) {
                // The listener receives the localized string, so any receiver comparing it must
                // resolve the same resource.
                getListener()?.onItemClick(it, getActivity().getString(R.string.unzip_all), 0)
            }
        }
        more.setOnClickListener {
            getListener()?.onItemClick(it, getActivity().getString(R.string.more), 1)
        }
    }
}
