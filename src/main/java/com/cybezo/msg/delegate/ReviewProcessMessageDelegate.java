/*
 * Renders review messages whose most recent entry is a ReviewProcessBundle, the counterpart of
 * ReviewMessageDelegate for the same review type. The inner ViewHolder branches on the bundle's
 * source code. Invite, comment, pass, refuse, close and return each map to their own description,
 * and the sender-name hook uses a matching but coarser split. Invite rows compare the review owner
 * id in the message's additional info with the current user's id, read once when the holder is
 * built. Comment rows reuse the voice-label and mention-tag rules of the other comment-style
 * delegates.
 */
package com.cybezo.msg.delegate;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.model.user.UserInfo;
import com.cybezo.msg.R;
import com.cybezo.msg.view.BaseMessageItemHolder;

public class ReviewProcessMessageDelegate extends BaseMessageDelegate {

    public ReviewProcessMessageDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // Claims only review messages whose latest bundle is a ReviewProcessBundle, leaving
        // ReviewBundle ones to ReviewMessageDelegate.
        return item instanceof Message
                && (((Message) item).isType(MessageType.review)
                && ((Message) item).getMost_recent_message() instanceof Message.ReviewProcessBundle);
    }

    @NonNull
    @Override
    public BaseMessageItemHolder createHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    class ViewHolder extends BaseMessageItemHolder<Message.ReviewProcessBundle> {

        private final String voiceText;

        private final String someoneAtYouText;
        private final UserInfo currentUser;

        public ViewHolder(Context context, ViewGroup viewGroup) {
            super(context, viewGroup);
            voiceText = context.getString(R.string.voice_with_bracket);
            someoneAtYouText = context.getString(R.string.someone_at_you_with_bracket);
            // Fetched once per holder and kept for every later bind of that holder.
            currentUser = SettingProvider.getContact(context);
        }

        protected int getIconResource(Message item, Message.ReviewProcessBundle mostRecent) {
            int iconRes = R.drawable.vector_message_review;
            return iconRes;
        }

        @Override
        protected CharSequence getTitle(Message item, Message.ReviewProcessBundle mostRecent) {
            return mostRecent.review_name;
        }

        @Override
        protected CharSequence getDescInfo(Message item, Message.ReviewProcessBundle mostRecent) {
            if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_INVITE) { // 开启一场新的审核
                // Without additional info, the row is treated as someone else's invitation and
                // shows the invite text.
                String prefix = item.getAdditional_info() != null && item.getAdditional_info().review_owner_id == currentUser.getId() ? context.getString(R.string.you_start_one_review) : context.getString(R.string.someone_invite_join_review, "");

                return prefix;
            } else if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_COMMENT) { // 文件有了新的评论
                // Voice comments show the bracketed voice label, in red while the message's unread
                // count is above zero. Text comments pass the all-reviewers phrase for
                // highlighting with no color.
                if (mostRecent.is_voice) {
                    if (item.getUnread_count() > 0){
                        return SpannableHelper.highlight(voiceText, voiceText, Color.RED);
                    } else {
                        return voiceText;
                    }
                } else {
                    return SpannableHelper.highlight(mostRecent.content, context.getString(R.string.all_reviewer), null);
                }
            } else if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_PASS) { // 通过审核
                return context.getString(R.string.review_passed);
            } else if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_REFUSE) { // 未通过审核
                return context.getString(R.string.review_not_passed);
            } else if(mostRecent.source == Message.ReviewProcessBundle.SOURCE_CLOSE) { // 审核被关闭
                // The close and return strings get an empty string for their placeholder. The
                // actor's name is shown separately by the last branch of getDescName.
                return context.getString(R.string.review_close_by_someone, "");
            } else if(mostRecent.source == Message.ReviewProcessBundle.SOURCE_RETURN) { // 审核被撤回
                return context.getString(R.string.review_return_by_someone, "");
            } else {
                // Any other source gives an empty description, while getDescName still falls
                // through to the bare reviewer name.
                return "";
            }
        }

        @Override
        protected CharSequence getDescName(Message item, Message.ReviewProcessBundle mostRecent) {
            if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_INVITE) { // 开启一场新的审核
                return item.getAdditional_info() != null && item.getAdditional_info().review_owner_id == currentUser.getId() ? "" : mostRecent.reviewer_full_name;
            } else if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_COMMENT) {
                // The mention tag needs a text comment, an unread count above zero and content
                // that containsAtMe accepts. For example, an unread text that mentions you gives
                // tag + reviewer + ": ", with only the tag red.
                if (!mostRecent.is_voice && item.getUnread_count() > 0 &&
                        SpannableHelper.containsAtMe(ReviewProcessMessageDelegate.this.context, mostRecent.content)) {
                    String prefix = someoneAtYouText + mostRecent.reviewer_full_name + ": ";
                    return SpannableHelper.highlight(prefix, someoneAtYouText, Color.RED);
                } else {
                    return mostRecent.reviewer_full_name + ": ";
                }
            } else if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_PASS) { // 通过审核
                // Pass and refuse rows show no name, only the outcome text from getDescInfo.
                return "";
            } else if (mostRecent.source == Message.ReviewProcessBundle.SOURCE_REFUSE) { // 未通过审核
                return "";
            } else {
                // Close, return and any unrecognised source show the bare reviewer name with no ":
                // " suffix.
                return mostRecent.reviewer_full_name;
            }
        }
    }
}
