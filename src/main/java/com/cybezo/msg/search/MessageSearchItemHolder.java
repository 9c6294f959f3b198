/*
 * Fills one row of a message search result list from a MessageSearch.BaseMessage, setting an icon,
 * a title line, a description line and a formatted modification time. bindMessage picks a private
 * binder by the message's runtime subclass. Each binder prefers search-hit fields that carry
 * <matchedKeywords> tags and falls back to the most_recent_message bundle when nothing matched.
 * All binders share the views, Context and voice label cached by the constructor. After binding,
 * the unread badge, unread tip and mark-as-read button are hidden, and setMenuClickListener ties
 * the delete and mark-as-read buttons to the same message.
 */
package com.cybezo.msg.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageSearch;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.widget.view.DotView;
import com.cybezo.widget.view.SwipeMenuLayout;

import java.util.List;

/**
 * Also implements the divider interface, so a ListDividerItemDecoration on the list can ask each
 * row which drawable to draw as its divider.
 */
public class MessageSearchItemHolder extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    /**
     * A fixed colour parsed once per class; it is passed to SpannableHelper.highlight only to mark
     * the voice label in voice replies.
     */
    private final static int highlightColor = Color.parseColor("#fff9b4");
    private ImageView iconView;
    private TextView titleView;
    private TextView datetimeView;
    private TextView descNameView;
    private TextView descInfoView;
    /**
     * Joins a user name to its text, e.g. "Ann" + ": " + "hello" gives "Ann: hello"; both the
     * display text and the highlight lookups use it.
     */
    private String colonSeparator = ": ";
    private View markAsReadButton, deleteButton;
    private DotView unreadCountView;
    private View unreadTipView;
    /**
     * swipeMenuLayout and context are package-private rather than private, so other classes in
     * this package can reach them directly.
     */
    SwipeMenuLayout swipeMenuLayout;
    Context context;
    /**
     * Read once from resources in the constructor; used both as the text appended after a name for
     * voice replies and as the substring to highlight inside it.
     */
    private String voiceText;
    /**
     * Loaded once here and returned unchanged for every position by getDividerDrawable.
     */
    private Drawable dividerDrawable;

    /**
     * Resolves every child view once, so the bind methods never search the view tree. The layout
     * must contain all these ids, because findViewById returns null for an id it cannot find and
     * later calls on swipeMenuLayout and the buttons would fail.
     */
    public MessageSearchItemHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        swipeMenuLayout = itemView.findViewById(R.id.swipe_menu_layout);
        iconView = itemView.findViewById(R.id.icon);
        titleView = itemView.findViewById(R.id.title);
        datetimeView = itemView.findViewById(R.id.datetime);
        descNameView = itemView.findViewById(R.id.desc_name);
        descInfoView = itemView.findViewById(R.id.desc_info);
        markAsReadButton = itemView.findViewById(R.id.btn_mark_as_read);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        unreadCountView = itemView.findViewById(R.id.unread_count_text);
        unreadTipView = itemView.findViewById(R.id.unread_tip);
        // Swiping is switched off for every search row, so the swipe menu is not opened by a
        // gesture on these rows.
        swipeMenuLayout.setSwipeEnable(false);
        voiceText = context.getString(R.string.voice_with_bracket);
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.msg_item_divider_list);
    }

    /**
     * Title is the item name, highlighted only when it carries match tags. The description starts
     * from a sender phrase chosen by collab_type and is then replaced by a match-based phrase. A
     * tagged group name gives the invited-group or invited-department text, but only for those two
     * types; any other type keeps the sender phrase. Otherwise a tagged invitation message gives
     * "sender + message". The returned message is the argument itself, and bindMessage ignores it.
     */
    private MessageSearch.BaseMessage bindCollabMessage(MessageSearch.CollabMessage collabMessage) {
        iconView.setImageResource(R.drawable.vector_message_collaboration);
        String collabSender = collabMessage.message_collab_sender_name;
        String groupName = collabMessage.message_collab_group_name;
        if (hasMatchedKeywords(collabMessage.message_collab_item_name)) {
            SpannableHelper.setHighlightText(titleView, collabMessage.message_collab_item_name);
        } else {
            titleView.setText(collabMessage.message_collab_item_name);
        }
        String collaboratorType = "";
        // A failure while reading the most recent message's type is printed and swallowed, leaving
        // collaboratorType as "". That matches neither "group" nor "department", so the plain
        // collab_title_info text is used.
        try {
            if (collabMessage.most_recent_message != null) {
                collaboratorType = collabMessage.most_recent_message.collab_type;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        String title;
        // Calling equalsIgnoreCase on the literal means a null collab_type simply compares false
        // and falls to the default text instead of throwing.
        if ("group".equalsIgnoreCase(collaboratorType)) {
            title = context.getString(R.string.collab_title_info_group, collabSender, groupName);
        } else if ("department".equalsIgnoreCase(collaboratorType)) {
            title = context.getString(R.string.collab_title_info_department, collabSender, groupName);
        } else {
            title = context.getString(R.string.collab_title_info, collabSender);
        }

        // The group-name check runs before the invitation-message check, so when both carry tags
        // the group text wins.
        if (hasMatchedKeywords(groupName)) {
            if ("group".equalsIgnoreCase(collaboratorType)) {
                title = context.getString(R.string.invited_group_name, groupName);
            } else if ("department".equalsIgnoreCase(collaboratorType)) {
                title = context.getString(R.string.invited_department_name, groupName);
            }
        } else if (hasMatchedKeywords(collabMessage.message_collab_invitation_message)) {
            title = context.getString(R.string.message_someone_something, collabSender, collabMessage.message_collab_invitation_message);
        }
        // The final phrase always goes through setHighlightText, so tags carried inside groupName
        // or the invitation message come through in it.
        SpannableHelper.setHighlightText(descNameView, title);
        return collabMessage;
    }

    /**
     * The description depends on how many replies matched the search. With none, it uses the most
     * recent comment. With more than one, it shows a count. With exactly one, it shows that
     * reply's author and content. The last step re-reads the description as plain text and passes
     * it through setHighlightText, so the tag wrapper written by the count branch is handled in
     * the same way as tags inside reply text.
     */
    private MessageSearch.BaseMessage bindCommentMessage(MessageSearch.CommentMessage commentMessage) {
        iconView.setImageResource(R.drawable.vector_message_comment);

        if (hasMatchedKeywords(commentMessage.item_name)) {
            SpannableHelper.setHighlightText(titleView, commentMessage.item_name);
        } else {
            titleView.setText(commentMessage.item_name);
        }
        List<MessageSearch.CommentMessage.CommentMessageReply> replyList = commentMessage.message_comments;
        // A null list and an empty list are treated alike; both fall back to most_recent_message.
        if (replyList == null || replyList.size() <= 0) {
            Message.CommentBundle replyBundle = commentMessage.most_recent_message;
            // Voice comments show "name: " followed by the voice label, and only the voice label
            // is coloured with highlightColor.
            if (replyBundle.is_voice) {
                SpannableHelper.highlight(descNameView, voiceText, replyBundle.user_full_name + colonSeparator + voiceText, highlightColor);
            } else {
                descNameView.setText(replyBundle.user_full_name + colonSeparator + replyBundle.content);
                // The same "name: content" text is handed to highlight with the all_collaber
                // string and a grey colour, so that string gets coloured wherever it appears in
                // the content.
                SpannableHelper.highlight(descNameView, context.getString(R.string.all_collaber), replyBundle.user_full_name + colonSeparator + replyBundle.content, Color.parseColor("#ff9e9e9e"));
            }
        } else if (replyList.size() > 1) {
            // E.g. three matched replies give relevant_comments_with_counts formatted with 3, all
            // wrapped in match tags, so the whole count line reads as a hit.
            descNameView.setText(String.format("<matchedKeywords>%s</matchedKeywords>", String.format(context.getString(R.string.relevant_comments_with_counts), replyList.size())));
        } else {
            MessageSearch.CommentMessage.CommentMessageReply reply = replyList.get(0);
            String replyContent = reply.message_comment_content;
            String replyUsername = reply.user_full_name;
            // The public name replaces the full name only when the public name itself carries
            // match tags, which shows which name matched.
            if (hasMatchedKeywords(reply.message_comment_user_public_name)) {
                replyUsername = reply.message_comment_user_public_name;
            }
            SpannableHelper.highlight(descNameView, context.getString(R.string.all_collaber), replyUsername + colonSeparator + replyContent, Color.parseColor("#ff9e9e9e"));
        }
        // getText().toString() yields the view's plain characters, which are fed back through
        // setHighlightText as the row's final description.
        SpannableHelper.setHighlightText(descNameView, descNameView.getText().toString());
        return commentMessage;
    }

    /**
     * The title is the shared item's name, highlighted only when tagged. The description has three
     * branches. A tagged sharer name gives a phrase chosen by item type and share source. A tagged
     * share description gives "sender + description". Otherwise the same type and source phrase is
     * used as in the first branch. The first and last branches therefore produce the same wording,
     * and differ only in whether sharerName holds tags for setHighlightText to act on.
     */
    private MessageSearch.BaseMessage bindShareMessage(MessageSearch.ShareMessage shareMessage) {
        iconView.setImageResource(R.drawable.vector_message_share);
        String sharerName = shareMessage.message_share_link_sender_name;
        String typedItemId = shareMessage.message_share_link_typed_item_id;
        String shareTitle;
        if (hasMatchedKeywords(shareMessage.message_share_link_item_name)) {
            SpannableHelper.setHighlightText(titleView, shareMessage.message_share_link_item_name);
        } else {
            titleView.setText(shareMessage.message_share_link_item_name);
        }

        if (hasMatchedKeywords(sharerName)) {
            // A typed item id starting with "file" selects file wording; any other prefix selects
            // folder wording. Reopen and update sources use the same string for files and folders,
            // and any unlisted source falls back to the invite wording.
            if (typedItemId.startsWith("file")) {
                if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_INVITE) {
                    shareTitle = context.getString(R.string.someone_share_file_to_you_1, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_REOPEN) {
                    shareTitle = context.getString(R.string.someone_reopen_the_share, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_UPDATE){
                    shareTitle = context.getString(R.string.someone_update_the_msg_for_share, sharerName);
                } else {
                    shareTitle = context.getString(R.string.someone_share_file_to_you_1, sharerName);
                }
            } else {
                if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_INVITE) {
                    shareTitle = context.getString(R.string.someone_share_folder_to_you_1, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_REOPEN) {
                    shareTitle = context.getString(R.string.someone_reopen_the_share, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_UPDATE){
                    shareTitle = context.getString(R.string.someone_update_the_msg_for_share, sharerName);
                } else {
                    shareTitle = context.getString(R.string.someone_share_folder_to_you_1, sharerName);
                }
            }

        } else if (hasMatchedKeywords(shareMessage.message_share_link_description)) {
            shareTitle = context.getString(R.string.message_someone_something, sharerName
                    , shareMessage.message_share_link_description);
        } else {
            if (typedItemId.startsWith("file")) {
                if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_INVITE) {
                    shareTitle = context.getString(R.string.someone_share_file_to_you_1, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_REOPEN) {
                    shareTitle = context.getString(R.string.someone_reopen_the_share, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_UPDATE){
                    shareTitle = context.getString(R.string.someone_update_the_msg_for_share, sharerName);
                } else {
                    shareTitle = context.getString(R.string.someone_share_file_to_you_1, sharerName);
                }
            } else {
                if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_INVITE) {
                    shareTitle = context.getString(R.string.someone_share_folder_to_you_1, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_REOPEN) {
                    shareTitle = context.getString(R.string.someone_reopen_the_share, sharerName);
                } else if (shareMessage.most_recent_message.source == Message.ShareItemBundle.SOURCE_UPDATE){
                    shareTitle = context.getString(R.string.someone_update_the_msg_for_share, sharerName);
                } else {
                    shareTitle = context.getString(R.string.someone_share_folder_to_you_1, sharerName);
                }
            }

        }
        // Every branch assigns shareTitle, so the highlighter always receives a phrase here.
        SpannableHelper.setHighlightText(descNameView, shareTitle);
        return shareMessage;
    }

    /**
     * The hint holds search-hit fields, and any non-empty hint field counts as a match. Emptiness
     * decides here; hasMatchedKeywords is not consulted. A non-empty review name fills the title.
     * For the description, a sender name is preferred over a serial number. Whatever the hint does
     * not supply, including everything when the hint is null, comes from the most recent bundle.
     */
    private void bindBehaviorReviewMessage(MessageSearch.BehaviorReviewMessage behaviorReviewMessage) {
        iconView.setImageResource(R.drawable.vector_message_approve);
        CharSequence title = "";
        String desc = "";
        boolean needSearch = false, needSearchForDesc = false;
        MessageSearch.BehaviorReviewMessage.Hint hint = behaviorReviewMessage.message_behavior_review;
        Message.BehaviorReviewBundle reviewBundle = behaviorReviewMessage.most_recent_message;
        if (hint != null) {
            if (!TextUtils.isEmpty(hint.review_info_name)) {
                SpannableHelper.setHighlightText(titleView, hint.review_info_name);
                needSearch = true;
            }

            // The sender name is tried before the serial number, so when both are present only the
            // sender line is shown.
            if (!TextUtils.isEmpty(hint.review_info_user_name_ik)) {
                desc = context.getString(R.string.behavior_review_sender_with_colon, hint.review_info_user_name_ik);
                needSearchForDesc = true;
            } else if (!TextUtils.isEmpty(hint.review_info_serial_number_s)) {
                desc = context.getString(R.string.serial_number_with_colon, hint.review_info_serial_number_s);
                needSearchForDesc = true;
            }

            if (needSearchForDesc) {
                SpannableHelper.setHighlightText(descNameView, desc);
            }
        }

        if (!needSearch) {
            titleView.setText(reviewBundle.review_name);
        }
        if (!needSearchForDesc) {
            // The description is chosen by source, and for invitations also by behaviour type. A
            // behaviour type or source outside the listed cases leaves the description as "",
            // which clears the line. E.g. SOURCE_PASS shows behavior_review_passed.
            if (reviewBundle.source == Message.BehaviorReviewBundle.SOURCE_INVITE) {
                switch (reviewBundle.behavior_type) {
                    case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_MOVE:
                        title = context.getString(R.string.someone_invite_join_behavior_review_move, reviewBundle.reviewer_full_name);
                        break;
                    case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_COPY:
                        title = context.getString(R.string.someone_invite_join_behavior_review_copy, reviewBundle.reviewer_full_name);
                        break;
                    case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_SHARE:
                        title = context.getString(R.string.someone_invite_join_behavior_review_share, reviewBundle.reviewer_full_name);
                        break;
                    case Message.BehaviorReviewBundle.BEHAVIOR_TYPE_DOWNLOAD:
                        title = context.getString(R.string.someone_invite_join_behavior_review_download, reviewBundle.reviewer_full_name);
                        break;
                }
            } else if (reviewBundle.source == Message.BehaviorReviewBundle.SOURCE_COMMENT) {
                if (reviewBundle.is_voice) {
                    title = reviewBundle.reviewer_full_name + colonSeparator + voiceText;
                    // The voice label is coloured only while the message has unread items; with no
                    // unread items the plain "name: voice" text is shown.
                    if (behaviorReviewMessage.getUnReadCount() > 0) {
                        title = SpannableHelper.highlight(title, voiceText, highlightColor);
                    }
                } else {
                    // This overload returns a new CharSequence instead of writing a view.
                    // all_approver is the text to mark, and null is passed as its colour argument.
                    title = SpannableHelper.highlight(reviewBundle.reviewer_full_name + colonSeparator + reviewBundle.content, context.getString(R.string.all_approver), null);
                }
            } else if (reviewBundle.source == Message.BehaviorReviewBundle.SOURCE_PASS) {
                title = context.getString(R.string.behavior_review_passed);
            } else if (reviewBundle.source == Message.BehaviorReviewBundle.SOURCE_REFUSE) {
                title = context.getString(R.string.behavior_review_not_passed);
            } else if (reviewBundle.source == Message.BehaviorReviewBundle.SOURCE_CLOSE) {
                title = context.getString(R.string.behavior_review_close_by_someone, reviewBundle.reviewer_full_name);
            }
            // Set directly rather than through setHighlightText, so this fallback text keeps the
            // spans built above.
            descNameView.setText(title);
        }

    }

    /**
     * The title is the hit's process name when tagged, and otherwise the plain process name from
     * the most recent message. The description takes the first non-empty hit field in this order:
     * user name, serial number, description. When all three are empty, a phrase is chosen by the
     * most recent message's source. A source other than 1, 2 or 3 leaves desc null, and that null
     * is handed to setHighlightText.
     */
    private void bindCollectionMessage(MessageSearch.CollectionMessage collectionMessage) {
        iconView.setImageResource(R.drawable.vector_message_collection);
        String desc = null;
        if (hasMatchedKeywords(collectionMessage.message_process_collection.message_process_name_ik)) {
            SpannableHelper.setHighlightText(titleView, collectionMessage.message_process_collection.message_process_name_ik);
        } else {
            titleView.setText(collectionMessage.most_recent_message.process_name);
        }
        if (!TextUtils.isEmpty(collectionMessage.message_process_collection.message_process_user_name_ik)) {
            desc = context.getString(R.string.collection_process_name_with_colon, collectionMessage.message_process_collection.message_process_user_name_ik);
        } else if (!TextUtils.isEmpty(collectionMessage.message_process_collection.message_process_serial_number_s)) {
            desc = context.getString(R.string.serial_number_with_colon, collectionMessage.message_process_collection.message_process_serial_number_s);
        } else if (!TextUtils.isEmpty(collectionMessage.message_process_collection.message_process_description_ik)) {
            desc = context.getString(R.string.collection_desc_with_colon, collectionMessage.message_process_collection.message_process_description_ik);
        } else {
            // Messages of type process_collection name the process user; every other collection
            // type names the actor instead.
            String processUserName = collectionMessage.getMessageType() == MessageType.process_collection ? collectionMessage.most_recent_message.process_user_name : collectionMessage.most_recent_message.actor_name;
            if (collectionMessage.most_recent_message.source == 1) {
                desc = context.getString(R.string.invite_join_collection, processUserName);
            } else if (collectionMessage.most_recent_message.source == 2) {
                desc = context.getString(R.string.reopen_collection, processUserName);
            } else if (collectionMessage.most_recent_message.source == 3) {
                desc = context.getString(R.string.upload_file, processUserName);
            }
        }
        SpannableHelper.setHighlightText(descNameView, desc);
    }

    /**
     * The title comes from the first review_info entry's name, or from the review's own name when
     * that is empty or absent, and is highlighted only when tagged. The description prefers
     * matched comments (a count, or one "user: content" line). Next it builds a line from a tagged
     * inviter name and tagged reviewer names. Failing those, it uses matched files. Last, it falls
     * back to the most recent message. A final setHighlightText pass runs over whatever text ended
     * up in the description.
     */
    private void bindReviewMessage(MessageSearch.ReviewMessage reviewMessage) {
        iconView.setImageResource(R.drawable.vector_message_review);
        String title = "";
        if (reviewMessage.message_review_info != null && reviewMessage.message_review_info.size() > 0) {
            MessageSearch.ReviewMessage.ReviewMessageInfo messageInfo = reviewMessage.message_review_info.get(0);
            if (messageInfo != null) title = messageInfo.review_info_name;
        }
        if (TextUtils.isEmpty(title)) title = reviewMessage.name;
        if (hasMatchedKeywords(title)) {
            SpannableHelper.setHighlightText(titleView, title);
        } else {
            titleView.setText(title);
        }

        if (reviewMessage.message_review_comment != null && reviewMessage.message_review_comment.size() > 0) {
            if (reviewMessage.message_review_comment.size() > 1) {
                // More than one matched comment collapses to a count, e.g. two comments give
                // msg_search_review_reply_count formatted with 2, wrapped in tags.
                descNameView.setText(String.format("<matchedKeywords>%s</matchedKeywords>", context.getString(R.string.msg_search_review_reply_count, reviewMessage.message_review_comment.size())));
            } else {
                MessageSearch.ReviewMessage.ReviewMessageComment messageComment = reviewMessage.message_review_comment.get(0);
                // Only a single comment with non-null content writes a "user: content" line, with
                // all_reviewer coloured grey.
                if (messageComment.review_comment_content != null) {
                    String text = messageComment.review_comment_user_name + colonSeparator + messageComment.review_comment_content;
                    SpannableHelper.highlight(descNameView, context.getString(R.string.all_reviewer), text, Color.parseColor("#ff9e9e9e"));
                }
            }
        } else {
            StringBuilder descNameBuilder = new StringBuilder();
            // A missing inviter becomes "", which hasMatchedKeywords rejects, so no sender part is
            // added.
            String inviterName = reviewMessage.inviter != null ? reviewMessage.inviter.getName() : "";
            if (hasMatchedKeywords(inviterName)) {
                descNameBuilder.append(context.getString(R.string.review_sender_with_colon, inviterName));
            }

            if (reviewMessage.message_review_user != null && reviewMessage.message_review_user.size() > 0) {
                StringBuilder userBuilder = new StringBuilder();
                // Only reviewer names that carry tags are kept, each followed by two spaces, e.g.
                // tagged "A" and "B" give "A  B  ", trimmed to "A  B" before formatting.
                for (MessageSearch.ReviewMessage.ReviewMessageUser userItem : reviewMessage.message_review_user) {
                    if (userItem.review_user_name != null && hasMatchedKeywords(userItem.review_user_name)) {
                        userBuilder.append(userItem.review_user_name).append("  ");
                    }
                }
                if (!TextUtils.isEmpty(userBuilder.toString().trim())) {
                    descNameBuilder.append("  ").append(context.getString(R.string.review_target_user_with_colon, userBuilder.toString().trim()));
                }
            }
            // Files are considered only when neither the inviter nor any reviewer matched. Several
            // files give a tagged count, and a single file is appended only when its own name is
            // tagged.
            if (TextUtils.isEmpty(descNameBuilder.toString().trim()) && reviewMessage.message_review_item != null && reviewMessage.message_review_item.size() > 0) {
                if (reviewMessage.message_review_item.size() > 1) {
                    String desc = String.format("<matchedKeywords>%s</matchedKeywords>", String.format(context.getString(R.string.related_files_with_counts), reviewMessage.message_review_item.size()));
                    descNameBuilder.append(desc);
                } else {
                    MessageSearch.ReviewMessage.ReviewMessageItem messageItem = reviewMessage.message_review_item.get(0);
                    if (messageItem != null && hasMatchedKeywords(messageItem.review_item_name))
                        descNameBuilder.append(messageItem.review_item_name);
                }
            }

            if (TextUtils.isEmpty(descNameBuilder.toString().trim())) {
                Message.ReviewBundle reviewBundle = reviewMessage.most_recent_message;
                // The fallback splits on whether the latest event is the invitation itself:
                // replies show voice or text content, while invitations name who started the
                // review.
                if (!reviewBundle.is_review_invitation) {
                    if (reviewBundle.is_voice) {
                        SpannableHelper.highlight(descNameView, voiceText, reviewBundle.reviewer_full_name + colonSeparator + voiceText, highlightColor);
                    } else {
                        SpannableHelper.highlight(descNameView, context.getString(R.string.all_reviewer),
                                reviewBundle.reviewer_full_name + colonSeparator + reviewBundle.content, Color.parseColor("#ff9e9e9e"));
                    }
                } else {
                    // When the inviter's id equals the id of the contact from SettingProvider, the
                    // self-started wording is used instead of naming the inviter.
                    if (reviewMessage.inviter != null && SettingProvider.getContact(context).getId() == reviewMessage.inviter.getId()) {
                        descNameView.setText(R.string.you_start_one_review);
                    } else {
                        descNameView.setText(context.getString(R.string.someone_invite_join_review, inviterName));
                    }
                }
            } else {
                descNameView.setText(descNameBuilder.toString().trim());
            }

        }
        // Re-reads the description as plain text and runs it through setHighlightText, so the tag
        // wrappers added for counts are processed together with tagged names.
        SpannableHelper.setHighlightText(descNameView, descNameView.getText().toString());
    }

    /**
     * Works like the behaviour-review binder, with non-empty hint fields counting as matches and
     * filling the title and description. The description order is: sender name, serial number,
     * item names, then remark. Without a hint match, the description follows the most recent
     * bundle's source values 1, 5, 6, 7, 8 and 9. Any other source leaves it as "", which clears
     * the line.
     */
    private void bindReviewProcessMessage(MessageSearch.ReviewProcessMessage processMessage) {
        iconView.setImageResource(R.drawable.vector_message_review);
        CharSequence title = "";
        String desc = "";
        boolean needSearch = false, needSearchForDesc = false;

        MessageSearch.ReviewProcessMessage.Hint hint = processMessage.message_review;
        Message.ReviewProcessBundle processBundle = processMessage.most_recent_message;
        if (hint != null) {
            if (!TextUtils.isEmpty(hint.review_info_name)) {
                SpannableHelper.setHighlightText(titleView, hint.review_info_name);
                needSearch = true;
            }

            if (!TextUtils.isEmpty(hint.review_info_user_name_ik)) {
                desc = context.getString(R.string.review_sender_with_colon, hint.review_info_user_name_ik);
                needSearchForDesc = true;
            } else if (!TextUtils.isEmpty(hint.review_info_serial_number_s)) {
                desc = context.getString(R.string.serial_number_with_colon, hint.review_info_serial_number_s);
                needSearchForDesc = true;
            } else if (!CollectionUtils.isCollectionEmpty(hint.review_item_names)) {
                needSearchForDesc = true;
                // E.g. four matched item names give related_files_with_counts formatted with 4
                // inside match tags, while exactly one shows that name as is.
                int size = hint.review_item_names.size();
                if (size > 1) {
                    desc = String.format("<matchedKeywords>%s</matchedKeywords>", context.getString(R.string.related_files_with_counts, size));
                } else {
                    desc = hint.review_item_names.get(0);
                }
            } else if (!TextUtils.isEmpty(hint.review_info_description)) {
                desc = context.getString(R.string.review_remark_with_colon, hint.review_info_description);
                needSearchForDesc = true;
            }

            if (needSearchForDesc) {
                SpannableHelper.setHighlightText(descNameView, desc);
            }
        }

        if (!needSearch) {
            titleView.setText(processBundle.review_name);
        }
        if (!needSearchForDesc) {
            if (processBundle.source == 1) {
                title = context.getString(R.string.someone_invite_join_review, processBundle.reviewer_full_name);
            } else if (processBundle.source == 5) {
                if (processBundle.is_voice) {
                    title = processBundle.reviewer_full_name + colonSeparator + voiceText;
                    // As with behaviour reviews, the voice label is coloured only while the
                    // message still has unread items.
                    if (processMessage.getUnReadCount() > 0) {
                        title = SpannableHelper.highlight(title, voiceText, highlightColor);
                    }
                } else {
                    title = SpannableHelper.highlight(processBundle.reviewer_full_name + colonSeparator + processBundle.content, context.getString(R.string.all_reviewer), null);
                }
            } else if (processBundle.source == 6) {
                title = processBundle.reviewer_full_name + colonSeparator + context.getString(R.string.review_passed);
            } else if (processBundle.source == 7) {
                title = processBundle.reviewer_full_name + colonSeparator + context.getString(R.string.review_not_passed);
            } else if (processBundle.source == 8) {
                title = context.getString(R.string.review_close_by_someone, processBundle.reviewer_full_name);
            } else if (processBundle.source == 9) {
                title = context.getString(R.string.review_return_by_someone, processBundle.reviewer_full_name);
            }
            descNameView.setText(title);
        }

    }

    /**
     * True only when both the opening and closing tags occur somewhere in the text; their order is
     * not checked. Null and "" give false, which lets callers pass absent fields straight in.
     */
    private boolean hasMatchedKeywords(String content) {
        return content != null && content.contains("<matchedKeywords>") && content.contains("</matchedKeywords>");
    }


    /**
     * The position is ignored, so every search row gets the same divider.
     */
    @Override
    public Drawable getDividerDrawable(int position) {
        return dividerDrawable;
    }

    /**
     * Dispatches on the runtime type; the first matching instanceof check wins, and an
     * unrecognised kind only gets the collaboration icon. A null message returns at once and
     * leaves every view as it was. After any binder, the badges and mark-as-read button are
     * hidden, and the time is formatted from getModified_at with the app's resources.
     */
    public void bindMessage(MessageSearch.BaseMessage message) {
        if (message != null) {
            if (message instanceof MessageSearch.ReviewMessage) {
                bindReviewMessage((MessageSearch.ReviewMessage) message);
            } else if (message instanceof MessageSearch.ReviewProcessMessage) {
                bindReviewProcessMessage((MessageSearch.ReviewProcessMessage) message);
            } else if (message instanceof MessageSearch.ShareMessage) {
                bindShareMessage((MessageSearch.ShareMessage) message);
            } else if (message instanceof MessageSearch.CommentMessage) {
                bindCommentMessage((MessageSearch.CommentMessage) message);
            } else if (message instanceof MessageSearch.CollabMessage) {
                bindCollabMessage((MessageSearch.CollabMessage) message);
            } else if (message instanceof MessageSearch.CollectionMessage) {
                bindCollectionMessage((MessageSearch.CollectionMessage) message);
            } else if (message instanceof MessageSearch.BehaviorReviewMessage){
                bindBehaviorReviewMessage((MessageSearch.BehaviorReviewMessage) message);
            } else {
                iconView.setImageResource(R.drawable.vector_message_collaboration);
            }

            unreadCountView.setVisibility(View.GONE);
            unreadTipView.setVisibility(View.GONE);
            markAsReadButton.setVisibility(View.GONE);
            // datetimeView is checked for null because the layout may lack that id, and
            // findViewById would then have returned null.
            if (datetimeView != null)
                datetimeView.setText(TimeUtils.formatTime(context.getResources(), message.getModified_at()));

        }
    }


    /**
     * Each button gets its own closure holding this holder, the listener and the given message, so
     * it must be called again whenever the row is rebound, or the buttons would still act on the
     * earlier message.
     */
    public void setMenuClickListener(final MessageSearch.BaseMessage message, final OnSwipeMenuClickListener<MessageSearch.BaseMessage> menuClickListener) {
        deleteButton.setOnClickListener(new MessageSearchItemHolderClosure(this, menuClickListener, message));
        markAsReadButton.setOnClickListener(new MessageSearchItemHolderClosure2(this, menuClickListener, message));
    }

}
