/*
 * Renders Element, a serializable image-plus-text row, inside a delegate-driven list.
 * isForViewType claims any Element, and onCreateViewHolder inflates layout_image_text against the
 * parent without attaching it. onBindViewHolder casts the holder back and copies the element's
 * image, size, color and text into its views.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.proya.R
import java.io.Serializable

class ImageTextDelegate(private val context: Context) : ListAdapterDelegate<ImageTextDelegate.Element>() {
    override fun isForViewType(item: Any): Boolean {
        return item is Element
    }

    /**
     * textColor goes to setTextColor, so it holds a resolved color value, not a resource id.
     * textSize goes to TextView.textSize, which reads it in scaled pixels.
     */
    class Element(val imageRes: Int, var text: String, var textColor: Int, var textSize: Float) : Serializable

    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ImageTextDelegate.ViewHolder(
                this,
                LayoutInflater.from(context).inflate(R.layout.layout_image_text, parent, false)
        )
    }

    /**
     * The cast assumes the holder came from this delegate's onCreateViewHolder; a holder of any
     * other class throws ClassCastException.
     */
    override fun onBindViewHolder(item: Element, index: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    private class ViewHolder(val delegate: ImageTextDelegate, view: View) : RecyclerView.ViewHolder(view) {
        @ViewBind(id = R.id.image)
        private lateinit var image: ImageView

        @ViewBind(id = R.id.text)
        private lateinit var text: TextView

        @ViewBind(id = R.id.divider)
        private lateinit var divider: View

        /**
         * The annotated fields are lateinit and expected to be set by ViewBinder during
         * construction. If one is still unset when bind reads it, Kotlin throws
         * UninitializedPropertyAccessException.
         */
        init {
            ViewBinder.bind(this, view)
        }

        fun bind(element: Element) {
            image.setImageResource(element.imageRes)
            text.textSize = element.textSize
            text.setTextColor(element.textColor)
            text.text = element.text
        }

    }
}
