/*
 * Renders behavior-review messages in the message list. The delegate claims only messages of the
 * behavior_review type. Its holder builds the title from the review name, uses one approve icon,
 * and picks the name and description from the bundle's source. That text also depends on whether
 * the current contact owns the review, whether a comment is voice, whether it mentions the reader,
 * and whether the message is unread.
 */
package com.cybezo.msg.delegate;

import android.content.Context;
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

public class BehaviorReviewMessageDelegate extends BaseMessageDelegate {


    public BehaviorReviewMessageDelegate(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        return item instanceof Message && ((Message) item).isType(MessageType.behavior_review);
    }

    @NonNull
    @Override
    public BaseMessageItemHolder createHolder(ViewGroup parent) {
        return new ViewHolder(context, parent);
    }

    class ViewHolder extends BaseMessageItemHolder {
        private final String voiceText;
        private final String someoneAtYouText;
        private final UserInfo contact;

        /**
         * The label strings and the current contact are read once when the holder is built, so a
         * holder keeps the contact it saw at construction.
         */
        public ViewHolder(Context context, ViewGroup parent) {
            super(context, parent);
            voiceText = context.getString(R.string.voice_with_bracket);
            someoneAtYouText = context.getString(R.string.someone_at_you_with_bracket);
            contact = SettingProvider.getContact(context);
        }

        @Override
        protected int getIconResource(Message item, Object val) {
            return iconOf(item, (Message.BehaviorReviewBundle) val);
        }

        protected CharSequence titleOf(Message message, Message.BehaviorReviewBundle val) {
            return val.review_name;
        }

        /**
         * Invites show the reviewer's name, or empty text when the review owner's id equals the
         * current contact's id. Comments show the name plus ": ". Pass and refuse show nothing,
         * and any other source falls back to the reviewer's name.
         */
        protected CharSequence descNameOf(Message message, Message.BehaviorReviewBundle bundle) {
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_INVITE) {
                // Example: owner id 7 and contact id 7 give an empty name, leaving the description
                // to say the user started the review.
                if (message.getAdditional_info() != null && message.getAdditional_info().review_owner_id == contact.getId())
                    return "";
                return bundle.reviewer_full_name;
            }
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_COMMENT) {
                // The highlighted at-you prefix appears only when all three hold: the comment is
                // text, the message is still unread and the content mentions the reader.
                if (!bundle.is_voice && message.getUnread_count() > 0 && SpannableHelper.containsAtMe(BehaviorReviewMessageDelegate.this.context, bundle.content))
                    return SpannableHelper.highlight(someoneAtYouText + bundle.reviewer_full_name + ": ", someoneAtYouText, 0xffff0000);
                return bundle.reviewer_full_name + ": ";
            }
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_PASS)
                return "";
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_REFUSE)
                return "";
            return bundle.reviewer_full_name;
        }

        @Override
        protected CharSequence getDescInfo(Message item, Object val) {
            return descInfoOf(item, (Message.BehaviorReviewBundle) val);
        }

        /**
         * Invites owned by the contact get the started-a-review string, and other invites pick a
         * string by behavior type, with unknown types empty. Voice comments show the voice label,
         * highlighted while unread, and text comments show the content. Pass, refuse and close
         * each have their own string, and any other source yields empty text.
         */
        protected CharSequence descInfoOf(Message message, Message.BehaviorReviewBundle bundle) {
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_INVITE) {
                if (message.getAdditional_info() != null && message.getAdditional_info().review_owner_id == contact.getId())
                    return BehaviorReviewMessageDelegate.this.context.getString(R.string.you_start_one_behavior_review);
                else {
                    switch (bundle.behavior_type) {
                        case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_MOVE: // move
                            // Each format argument is an empty string, so the placeholder stays
                            // blank; the reviewer's name is shown separately through descNameOf.
                            return BehaviorReviewMessageDelegate.this.context.getString(R.string.someone_invite_join_behavior_review_move, "");
                        case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_COPY: // copy
                            return BehaviorReviewMessageDelegate.this.context.getString(R.string.someone_invite_join_behavior_review_copy, "");
                        case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_SHARE: // share
                            return BehaviorReviewMessageDelegate.this.context.getString(R.string.someone_invite_join_behavior_review_share, "");
                        case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_DOWNLOAD: // download
                            return BehaviorReviewMessageDelegate.this.context.getString(R.string.someone_invite_join_behavior_review_download, "");
                        default:
                            return "";
                    }
                }
            }
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_COMMENT) {
                if (bundle.is_voice) {
                    if (message.getUnread_count() > 0)
                        return SpannableHelper.highlight(voiceText, voiceText, 0xffff0000);
                    else
                        return voiceText;
                } else {
                    // The all-approver string is passed as the text to highlight inside the
                    // comment content.
                    return SpannableHelper.highlight(bundle.content, BehaviorReviewMessageDelegate.this.context.getString(R.string.all_approver), null);
                }
            }
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_PASS)
                return BehaviorReviewMessageDelegate.this.context.getString(R.string.behavior_review_passed);
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_REFUSE)
                return BehaviorReviewMessageDelegate.this.context.getString(R.string.behavior_review_not_passed);
            if (bundle.source == Message.BehaviorReviewBundle.SOURCE_CLOSE)
                return BehaviorReviewMessageDelegate.this.context.getString(R.string.behavior_review_close_by_someone, "");

            return "";

        }

        @Override
        protected CharSequence getDescName(Message item, Object val) {
            return descNameOf(item, (Message.BehaviorReviewBundle) val);
        }

        /**
         * Every behavior-review message uses the same icon whatever its source.
         */
        protected int iconOf(Message message, Message.BehaviorReviewBundle val) {
            return R.drawable.vector_message_approve;
        }

        @Override
        protected CharSequence getTitle(Message item, Object val) {
            return titleOf(item, (Message.BehaviorReviewBundle) val);
        }
    }
}
