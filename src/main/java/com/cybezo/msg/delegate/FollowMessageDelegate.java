/*
 * Renders follow-type messages as list rows. isForViewType claims a Message of type follow, and
 * the inner ViewHolder fills the base holder's hooks with a subscribe icon, a fixed follow title,
 * the followed item's name and a fixed new-follow description. Unlike the other message rows shown
 * here, it turns off the base holder's default unread handling.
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

public class FollowMessageDelegate extends BaseMessageDelegate {

    public FollowMessageDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Message && (((Message) item).isType(MessageType.follow));
    }

    @NonNull
    @Override
    public BaseMessageItemHolder createHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    class ViewHolder extends BaseMessageItemHolder<Message.FollowItemBundle> {

        public ViewHolder(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
        }

        protected int getIconResource(Message item, Message.FollowItemBundle mostRecent) {
            int iconRes = R.drawable.vector_message_subscribe;
            return iconRes;
        }

        @Override
        protected CharSequence getTitle(Message item, Message.FollowItemBundle mostRecent) {
            // The title is the same resource string for every follow row and ignores both
            // arguments.
            return context.getString(R.string.follow_message);
        }

        @Override
        protected CharSequence getDescName(Message item, Message.FollowItemBundle mostRecent) {
            // A bundle without an item yields an empty name instead of dereferencing null.
            if (mostRecent.item == null) {
                return "";
            } else {
                return mostRecent.item.name;
            }
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.FollowItemBundle mostRecent) {
            // The format placeholder is filled with an empty string, so every follow row shows the
            // same text whatever its arguments.
            String prefix = context.getString(R.string.has_new_follow_message, "");
            return prefix;
        }

        @Override
        protected boolean isDefaultUnreadEnabled(){
            return false;
        }
    }
}
