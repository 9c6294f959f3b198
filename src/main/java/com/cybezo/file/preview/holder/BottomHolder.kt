/*
 * Base for a preview screen's bottom action bar: subclasses inflate their views, and this class
 * holds the bound item, the click listener and the encrypted flag for them to read. In
 * ZipBottomHolder the flag is read during bindViews, so setEncrypted has to come first.
 */
package com.cybezo.file.preview.holder

import android.view.View
import android.view.ViewGroup
import com.cybezo.base.framework.BaseActivity
import com.cybezo.difflist.ItemClickListener
import com.cybezo.model.item.BaseItem

abstract class BottomHolder(private val activity: BaseActivity) {
    private var item: BaseItem? = null
    private var listener: ItemClickListener<String>? = null
    private var encrypted: Boolean = false

    protected fun getItem(): BaseItem? {
        return item
    }

    /**
     * Full opacity when enabled and 0.3 when not; it only dims the view and does not block clicks.
     */
    fun applyEnabledAlpha(view: View, enabled: Boolean) {
        view.alpha = (if (enabled) 1 else 0.3f).toFloat()
    }

    open fun inflateViews(viewGroup: ViewGroup) {

    }

    fun setListener(listener: ItemClickListener<String>?) {
        this.listener = listener
    }

    /**
     * Overrides call super so that getItem and getCurrentItem return the new item.
     */
    open fun bindViews(item: BaseItem?) {
        this.item = item
    }

    fun setEncrypted(encrypted: Boolean) {
        this.encrypted = encrypted
    }

    fun getListener(): ItemClickListener<String>? {
        return listener
    }

    fun isEncrypted(): Boolean {
        return encrypted
    }

    fun close() {
        activity.closeOptionDialog()
    }

    fun getCurrentItem(): BaseItem? {
        return item
    }

    protected fun getActivity(): BaseActivity {
        return activity
    }
}
