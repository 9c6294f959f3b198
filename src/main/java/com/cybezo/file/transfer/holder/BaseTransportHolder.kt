/*
 * Provides the shared row for transfer lists. The constructor looks up the state area, donut
 * progress, state icon, name, state text and close button in the item view, and it resolves the
 * colors and caution icon once. Subclasses bind a record through the protected getters. The
 * adapter wires the click listeners and supplies a divider drawable, which the divider decoration
 * reads back through getDividerDrawable.
 */
package com.cybezo.file.transfer.holder

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.file.R
import com.cybezo.widget.view.DonutProgress

abstract class BaseTransportHolder(private val context: Context, view: View) : RecyclerView.ViewHolder(view), ListDividerItemDecoration.DividerOperateInterface {

    /**
     * Lateinit: setDividerDrawable must run before getDividerDrawable, which otherwise throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dividerDrawable: Drawable

    private val rootView: View
    private val stateView: View
    private val progressView: DonutProgress
    private val stateIcon: ImageView
    private val nameView: TextView
    private val stateText: TextView
    private val closeButton: ImageView
    private val normalTextColor: Int
    private val errorTextColor: Int
    private val progressColor: Int
    private val pausedColor: Int
    private val cautionIcon: Drawable

    init {
        this.rootView = view
        // Each lookup uses !!, so if the layout lacks any of these ids, creating the holder fails
        // with a NullPointerException.
        this.stateView = view.findViewById<View>(R.id.fl_state)!!
        this.progressView = view.findViewById<DonutProgress>(R.id.pb_progress)!!
        this.stateIcon = view.findViewById<ImageView>(R.id.iv_state)!!
        this.nameView = view.findViewById<TextView>(R.id.tv_name)!!
        this.stateText = view.findViewById<TextView>(R.id.tv_state)!!
        this.closeButton = view.findViewById<ImageView>(R.id.iv_close)!!
        normalTextColor = ContextCompat.getColor(context, R.color.color_4)
        errorTextColor = ContextCompat.getColor(context, R.color.color_10)
        progressColor = ContextCompat.getColor(context, R.color.color_9)
        pausedColor = Color.parseColor("#b2b7ca")
        // API 21 and later use the getDrawable overload that takes a theme, passing null; older
        // versions use the single-argument form.
        cautionIcon = (if (Build.VERSION.SDK_INT >= 21)
            context.getResources().getDrawable(R.drawable.ic_vector_caution, null)
        else
            context.getResources().getDrawable(R.drawable.ic_vector_caution))!!
    }

    /**
     * The parent argument is ignored; every call returns the one drawable set on this holder.
     */
    override fun getDividerDrawable(parent: Int): Drawable {
        return dividerDrawable
    }

    fun setDividerDrawable(dividerDrawable: Drawable) {
        this.dividerDrawable = dividerDrawable
    }

    fun setCloseClickListener(l: View.OnClickListener) {
        closeButton.setOnClickListener(l)
    }

    fun setStateClickListener(l: View.OnClickListener) {
        stateView.setOnClickListener(l)
    }

    /**
     * Controls whether the whole row view takes clicks. The subclasses shown enable it only for
     * failed records.
     */
    protected fun setItemClickable(clickAble: Boolean) {
        rootView.setClickable(clickAble)
    }

    protected fun getProgressView(): DonutProgress {
        return progressView
    }

    protected fun getStateIcon(): ImageView {
        return stateIcon
    }

    protected fun getNameView(): TextView {
        return nameView
    }

    protected fun getStateText(): TextView {
        return stateText
    }

    protected fun getNormalTextColor(): Int {
        return normalTextColor
    }

    protected fun getErrorTextColor(): Int {
        return errorTextColor
    }

    protected fun getProgressColor(): Int {
        return progressColor
    }

    protected fun getPausedColor(): Int {
        return pausedColor
    }

    /**
     * The same drawable instance comes back on every call, so bounds set during one binding stay
     * on it for the next.
     */
    protected fun getCautionIcon(): Drawable {
        return cautionIcon
    }

    protected fun getContext(): Context {
        return context
    }

}
