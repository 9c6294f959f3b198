/*
 * Keeps a flat item list in which each review node is a run of users followed by an arrow
 * CommonElement, with an add MenuItemBean as the last item. The constructors build this layout,
 * getReviewNodes folds the runs back into ReviewNodeDefinition objects, and removeUser and
 * addUsers edit the runs in place. setAddEnabled and addUsers rely on the add tile staying last.
 */
package com.cybezo.process.review.widget

import com.cybezo.base.common.MenuItemBean
import com.cybezo.difflist.adapter.ListDelegationAdapter
import com.cybezo.file.folderlist.adapters.element.CommonElement
import com.cybezo.model.process.review.ReviewNodeDefinition
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.proya.R
import java.io.Serializable

class AddReviewerAdapter : ListDelegationAdapter<Serializable> {

    /**
     * Starts with only the add tile.
     */
    constructor() : super() {
        items.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(true))
    }

    /**
     * Nodes with users [A] and [B, C] give A, arrow, B, C, arrow, add.
     */
    constructor(definitions: List<ReviewNodeDefinition>) : super() {
        for (node in definitions) {
            items.addAll(node.users)
            items.add(CommonElement("", R.drawable.vc_arrow_right_forward, false, false))
        }
        items.add(MenuItemBean(R.drawable.add_person, "action_add").setEnable(true))
    }

    fun getReviewNodes(): List<ReviewNodeDefinition> {
        val nodes = ArrayList<ReviewNodeDefinition>()
        // More than one item means there is something besides the add tile; users not followed by
        // an arrow, and any other item types, form no node.
        if (items.size > 1) {
            var menbers = ArrayList<Contact>()
            for (item in items) {
                when (item) {
                    is Contact -> {
                        menbers.add(item)
                    }
                    is CommonElement -> {
                        // a node with one reviewer is type 2, with several reviewers type 3
                        if (menbers.size == 1) {
                            nodes.add(ReviewNodeDefinition(2, menbers))
                        } else if (menbers.size > 1) {
                            nodes.add(ReviewNodeDefinition(3, menbers))
                        }
                        menbers.clear()
                    }
                }
            }
        }
        return nodes
    }

    /**
     * A user with a neighbouring user is removed on its own; an unknown user has index -1, so the
     * method returns without notifying.
     */
    fun removeUser(user: User) {
        val list = this.items
        val position = list.indexOf(user)
        // a user alone between two arrows takes the following arrow with it
        if (position > 0 && list[position + 1] is CommonElement
                && list[position - 1] is CommonElement || position == 0 && list[position + 1] is CommonElement) {
            list.removeAt(position + 1)
            this.items.remove(user)
        } else if (position >= 0) {
            list.removeAt(position)
        } else {
            return
        }
        notifyDataSetChanged()
    }

    /**
     * Inserts the users as a new node just before the add tile: [A, arrow, add] plus [B] gives [A,
     * arrow, B, arrow, add].
     */
    fun addUsers(users: List<User>, targetPosition: Int) {
        val reviewers = this.items
        val index = items.lastIndex
        reviewers.addAll(index, users)
        reviewers.add(index + users.size, CommonElement("", R.drawable.vc_arrow_right_forward, false, false))
        notifyDataSetChanged()
    }

    fun setAddEnabled(enable: Boolean) {
        val list = items
        val last = items.lastIndex
        // Casts the last item, so the add tile must still be last; only that position is redrawn.
        val menuItemBean = list[last] as MenuItemBean
        menuItemBean.setEnable(enable)
        notifyItemChanged(last)
    }
}
