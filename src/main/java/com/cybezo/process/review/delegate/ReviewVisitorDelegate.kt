/*
 * Shows a Contact as a list row with an avatar and a name, and tapping the avatar area opens that
 * user's contact view. The holder's view fields are filled by ViewBinder from their @ViewBind ids
 * when the holder is built. They are nullable, so every access uses a safe call. The delegate
 * accepts any Contact, but bind casts each item to User, so the items must be Users at run time.
 */
package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.ext.annotations.ViewBind
import com.cybezo.ext.annotations.ViewBinder
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.proya.R

class ReviewVisitorDelegate(private val context: Context) : ListAdapterDelegate<Contact>() {

    /**
     * Inner so the click handler can use the delegate's context.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        @ViewBind(id = R.id.image)
        private var icon: ImageView? = null
        @ViewBind(id = R.id.image_text)
        private var iconText: TextView? = null
        @ViewBind(id = R.id.icon_area)
        private var iconArea: View? = null
        @ViewBind(id = R.id.name)
        private var name: TextView? = null

        // Fills the @ViewBind fields from the item view
        init {
            ViewBinder.bind(this, view)
        }

        /**
         * Both casts throw ClassCastException if the Contact is not a User.
         */
        fun bind(user: Contact) {
            // The listener is set again on every bind, so a reused holder opens the current user
            // rather than an earlier one.
            iconArea?.setOnClickListener { CybezoRedirector.openUserContactInContext(context,user as User) }
            UserItemHolderTools.bindUserHeadChecked(icon, iconText, user as User, false)
            name?.text = user.name
        }
    }

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_visitor, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: Contact, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is Contact
    }

}
