/*
 * Renders comment-type messages as list rows through a RecyclerView delegate scheme. isForViewType
 * claims a Message whose type is comment, and createHolder builds the inner ViewHolder. That
 * holder fills the base holder's icon, title, sender-name and description hooks from the message's
 * most recent CommentBundle. Voice comments show a fixed bracketed label, in red while the message
 * is unread. Text comments show the content with the all-collaborators phrase passed for
 * highlighting, and an unread text that mentions the current user gets a red mention tag before
 * the sender name.
 */
package com.cybezo.msg.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class CommentMessageDelegate extends BaseMessageDelegate {

    public CommentMessageDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Hands off to createHolder, so the adapter entry point and direct callers get the same
        // holder type.
        return createHolder(parent);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Message && (((Message) item).isType(MessageType.comment));
    }

    @NonNull
    @Override
    public BaseMessageItemHolder createHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    class ViewHolder extends BaseMessageItemHolder<Message.CommentBundle> {

        private final String voiceText;

        private final String someoneAtYouText;

        /**
         * Both labels are read from resources once per holder, not on every bind.
         */
        public ViewHolder(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
            voiceText = context.getString(R.string.voice_with_bracket);
            someoneAtYouText = context.getString(R.string.someone_at_you_with_bracket);
        }

        protected int getIconResource(Message item, Message.CommentBundle mostRecent) {
            int iconRes = R.drawable.vector_message_comment;
            return iconRes;
        }

        @Override
        protected CharSequence getTitle(Message item, Message.CommentBundle mostRecent) {
            return mostRecent.item_name;
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.CommentBundle mostRecent) {
            // Unread state comes from the message's unread count, not from the bundle, so the
            // voice label stays red until the message's count drops to zero.
            if (mostRecent.is_voice) {
                if (item.getUnread_count() > 0){
                    return SpannableHelper.highlight(voiceText, voiceText, Color.RED);
                } else {
                    return voiceText;
                }
            } else {
                // Text content is passed with the all-collaborators string as the part to
                // highlight and no color given.
                return SpannableHelper.highlight(mostRecent.content, context.getString(R.string.all_collaber), null);
            }
        }

        @Override
        protected CharSequence getDescName(Message item, Message.CommentBundle mostRecent) {
            // The mention tag needs all three conditions: a text comment, an unread count above
            // zero, and content that SpannableHelper.containsAtMe accepts. For example, unread 2
            // with a mention yields tag + name + ": " with only the tag in red, while unread 0
            // gives just name + ": ".
            if (!mostRecent.is_voice && item.getUnread_count() > 0 &&
                    SpannableHelper.containsAtMe(CommentMessageDelegate.this.context, mostRecent.content)) {
                String prefix = someoneAtYouText + mostRecent.user_full_name + ": ";
                return SpannableHelper.highlight(prefix, someoneAtYouText, Color.RED);
            } else {
                return mostRecent.user_full_name + ": ";
            }
        }

    }
}
