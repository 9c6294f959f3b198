/*
 * Renders User entries as rows with an avatar and a name in a delegate-based list. isForViewType
 * accepts any User, and onCreateViewHolder inflates the row layout. onBindViewHolder hands the
 * item to the holder, which chooses the avatar by the user's runtime type before setting the name.
 */
package com.cybezo.process.review.widget

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.base.item.UserItemHolderTools
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.model.department.Department
import com.cybezo.model.user.Group
import com.cybezo.model.user.User
import com.cybezo.proya.R

class AddReviewMemberUserDelegate(private val context: Context) : ListAdapterDelegate<User>() {
    override fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_add_review_member_item, parent, false)
        return Holder(view)
    }

    /**
     * Subclasses of User are accepted as well, because the check is an is test and not an exact
     * class match.
     */
    override fun isForViewType(item: Any): Boolean {
        return item is User
    }

    override fun onBindViewHolder(item: User, position: Int, holder: RecyclerView.ViewHolder, payloads: List<out Any?>) {
        val delegateHolder = holder as Holder
        delegateHolder.bindUser(item)
    }

    private inner class Holder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val icon = itemView.findViewById<ImageView>(R.id.image)!!
        private val iconText = itemView.findViewById<TextView>(R.id.image_text)!!
        private val name = itemView.findViewById<TextView>(R.id.name)!!
        fun bindUser(user: User) {
            // A Group or Department shows its own placeholder drawable. Any other user gets its
            // head image through bindUserHeadChecked, called with false as the last argument.
            when (user) {
                is Group -> UserItemHolderTools.showPlaceholderHead(icon, iconText, R.drawable.vector_circle_group)
                is Department -> UserItemHolderTools.showPlaceholderHead(icon, iconText, R.drawable.vector_circle_department)
                else -> UserItemHolderTools.bindUserHeadChecked(icon, iconText, user, false)
            }
            name.text = user.getName()
        }
    }
}
