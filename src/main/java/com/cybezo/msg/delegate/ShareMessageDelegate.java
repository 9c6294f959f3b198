/*
 * Renders share-link messages as list rows. isForViewType claims a Message of type share_link, and
 * the inner ViewHolder shows the shared item's name as title and the sender's full name. The
 * description is chosen by item type and share source. Items of type "file" get file wording and
 * every other type gets folder wording, while the reopen and update sources use the same strings
 * for both.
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

public class ShareMessageDelegate extends BaseMessageDelegate {

    public ShareMessageDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Message && (((Message) item).isType(MessageType.share_link));
    }

    @NonNull
    @Override
    public BaseMessageItemHolder createHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    class ViewHolder extends BaseMessageItemHolder<Message.ShareItemBundle> {

        public ViewHolder(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
        }

        protected int getIconResource(Message item, Message.ShareItemBundle mostRecent) {
            int iconRes = R.drawable.vector_message_share;
            return iconRes;
        }

        @Override
        protected CharSequence getTitle(Message item, Message.ShareItemBundle mostRecent) {
            return mostRecent.item_name;
        }

        @Override
        protected CharSequence getDescName(Message item, Message.ShareItemBundle mostRecent) {
            // The sender name is shown as is, without the ": " suffix that comment rows append.
            return mostRecent.sender_full_name;
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.ShareItemBundle mostRecent) {
            // url starts empty and is also the format argument, so every string chosen below is
            // formatted with an empty placeholder before it is returned.
            String url = "";
            // Only the exact item_type "file" selects file wording. A null or any other value
            // falls to the folder branch, because the equals call is made on the literal.
            if ("file".equals(mostRecent.item_type)) { //分享给你一个文件
                if (mostRecent.source == Message.ShareItemBundle.SOURCE_INVITE) {
                    url = context.getString(R.string.someone_share_file_to_you_1,url);
                }else if (mostRecent.source == Message.ShareItemBundle.SOURCE_REOPEN){
                    url = context.getString(R.string.someone_reopen_the_share,url);
                }else if (mostRecent.source == Message.ShareItemBundle.SOURCE_UPDATE){
                    url = context.getString(R.string.someone_update_the_msg_for_share,url);
                }else {
                    // An unrecognised source falls back to the same text as an invitation.
                    url = context.getString(R.string.someone_share_file_to_you_1,url);
                }
            } else {
                if (mostRecent.source == Message.ShareItemBundle.SOURCE_INVITE) {
                    url = context.getString(R.string.someone_share_folder_to_you_1,url);
                }else if (mostRecent.source == Message.ShareItemBundle.SOURCE_REOPEN){
                    // Reopen and update use the same strings as in the file branch, so they do not
                    // depend on item type.
                    url = context.getString(R.string.someone_reopen_the_share,url);
                }else if (mostRecent.source == Message.ShareItemBundle.SOURCE_UPDATE){
                    url = context.getString(R.string.someone_update_the_msg_for_share,url);
                }else {
                    // Same fallback for folders: an unknown source reads like a new folder share.
                    url = context.getString(R.string.someone_share_folder_to_you_1,url);
                }
            }

            return url;
        }
    }
}
