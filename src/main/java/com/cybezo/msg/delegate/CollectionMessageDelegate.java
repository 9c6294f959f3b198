/*
 * Renders process-collection messages in the list. The delegate claims both process_collection and
 * process_collection_notice messages. Its holder shows the process name as title and a fixed icon.
 * The name and description depend on the message type and the bundle's source. The unread counter
 * is enabled only for sources 1 and 2.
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

public class CollectionMessageDelegate extends BaseMessageDelegate {


    public CollectionMessageDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.process_collection, MessageType.process_collection_notice);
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
            // These casts rely on both collection message types carrying a CollectionBundle; any
            // other payload throws ClassCastException.
            return iconOf(item, (Message.CollectionBundle) val);
        }

        protected CharSequence titleOf(Message item, Message.CollectionBundle val) {
            return val.process_name;
        }

        protected boolean isCountable(Message.CollectionBundle val) {
            // Only source values 1 and 2 count; 3 and any other value return false.
            return val.source == 1 || val.source == 2;
        }

        @Override
        protected boolean isUnreadCountEnabled(Object val) {
            return isCountable((Message.CollectionBundle) val);
        }

        protected CharSequence descNameOf(Message message, Message.CollectionBundle bundle) {
            // Plain collection messages name the process user, while notices name the actor.
            if (message.isType(MessageType.process_collection))
                return bundle.process_user_name;
            else
                return bundle.actor_name;
        }

        @Override
        protected CharSequence getDescInfo(Message item, Object val) {
            return descInfoOf(item, (Message.CollectionBundle) val);
        }

        /**
         * Sources 1, 2 and 3 each map to their own string formatted with an empty argument, and
         * any other value yields empty text. For example, source 3 gives the upload text while
         * isCountable returns false for it.
         */
        protected CharSequence descInfoOf(Message message, Message.CollectionBundle bundle) {
            if (bundle.source == 1)
                return CollectionMessageDelegate.this.context.getString(R.string.invite_join_collection, "");
            else if (bundle.source == 2)
                return CollectionMessageDelegate.this.context.getString(R.string.reopen_collection, "");
            else if (bundle.source == 3)
                return CollectionMessageDelegate.this.context.getString(R.string.upload_file, "");
            else
                return "";
        }

        @Override
        protected CharSequence getDescName(Message item, Object val) {
            return descNameOf(item, (Message.CollectionBundle) val);
        }

        /**
         * One icon serves both message types and every source.
         */
        protected int iconOf(Message message, Message.CollectionBundle val) {
            return R.drawable.vector_message_collection;
        }

        @Override
        protected CharSequence getTitle(Message item, Object val) {
            return titleOf(item, (Message.CollectionBundle) val);
        }
    }
}
