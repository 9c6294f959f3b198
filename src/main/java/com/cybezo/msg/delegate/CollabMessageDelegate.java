/*
 * Renders collaboration invitation messages in the list. The delegate claims only messages of the
 * collab type. Its holder shows a fixed title and icon, the sender's name, and a description
 * chosen by collab_type. Group and department collaborations include the group name; any other
 * type, including null, uses the generic text.
 */
package com.cybezo.msg.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class CollabMessageDelegate extends BaseMessageDelegate {


    public CollabMessageDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.collab);
    }

    @NonNull
    @Override
    public BaseMessageItemHolder createHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    class ViewHolder extends BaseMessageItemHolder {

        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
        }

        @Override
        protected int getIconResource(Message item, Object val) {
            // These casts rely on collab messages carrying a CollabItemBundle; any other payload
            // throws ClassCastException.
            return iconOf(item, (Message.CollabItemBundle) val);
        }

        /**
         * The title is the same localized string for every collab message.
         */
        protected CharSequence titleOf(Message item, Message.CollabItemBundle val) {
            return CollabMessageDelegate.this.context.getString(R.string.menu_collab_message);
        }

        protected CharSequence descNameOf(Message message, Message.CollabItemBundle bundle) {
            return bundle.sender_name;
        }

        @Override
        protected CharSequence getDescInfo(Message item, Object val) {
            return descInfoOf(item, (Message.CollabItemBundle) val);
        }

        protected CharSequence descInfoOf(Message message, Message.CollabItemBundle bundle) {
            // The literal comes first in equals, so a null collab_type falls through to the
            // generic branch. The first placeholder gets an empty string and the second the group
            // name, so a group named "Design" fills only the second slot.
            if ("group".equals(bundle.collab_type)) {
                return String.format(CollabMessageDelegate.this.context.getString(R.string.collab_title_info_group), "", bundle.group_name);
            } else if ("department".equals(bundle.collab_type)) {
                return String.format(CollabMessageDelegate.this.context.getString(R.string.collab_title_info_department), "", bundle.group_name);
            } else {
                // The generic text receives only the empty first argument; the group name is not
                // passed here.
                return String.format(CollabMessageDelegate.this.context.getString(R.string.collab_title_info), "");
            }
        }

        @Override
        protected CharSequence getDescName(Message item, Object val) {
            return descNameOf(item, (Message.CollabItemBundle) val);
        }

        /**
         * One icon serves every collab message whatever its collab_type.
         */
        protected int iconOf(Message message, Message.CollabItemBundle val) {
            return R.drawable.vector_message_collaboration;
        }

        @Override
        protected CharSequence getTitle(Message item, Object val) {
            return titleOf(item, (Message.CollabItemBundle) val);
        }
    }
}
