/*
 * A list delegate that inflates comment rows inside a swipe holder and binds them. Each bind sets
 * the swipe delete menu from the comment's deleteAble flag and fills in the author and time. It
 * then shows either the text with its mentions formatted, or a voice bar whose play state and
 * playback are handed to the VoicePlayPresenter. Clicks, long clicks and swipe-menu taps go to
 * listeners the host sets. The listeners and presenter are read from fields when an event fires,
 * so an unset one makes that action do nothing.
 */
package com.cybezo.file.comments.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.comments.AtTextWatcher;
import com.cybezo.file.comments.media.VoicePlayPresenter;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.UserInfo;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * A comment in a comment list: author, time, text with its mentions or a voice to play; swipe to delete.
 */
public class CommentItemDelegate extends ListAdapterDelegate<Comment> {
    private final Context context;
    private final UserInfo currentUser;
    /**
     * One watcher built with null arguments is shared by all rows; here it is used only through
     * setMentionText to format each row's content.
     */
    private final AtTextWatcher mentionText = new AtTextWatcher(null, null);
    private ItemClickListener<Comment> itemClickListener;
    private ItemClickListener<Comment> longClickListener;
    private ItemClickListener<Comment> swipeMenuClickListener;
    private VoicePlayPresenter voicePlayPresenter;

    public CommentItemDelegate(Context context, UserInfo currentUser) {
        this.context = context;
        this.currentUser = currentUser;
    }

    public void setItemClickListener(ItemClickListener<Comment> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setLongClickListener(ItemClickListener<Comment> longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setSwipeMenuClickListener(ItemClickListener<Comment> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    public void setVoicePlayPresenter(VoicePlayPresenter voicePlayPresenter) {
        this.voicePlayPresenter = voicePlayPresenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false);
        // The comment row is wrapped in a SwipeViewHolder, so bind must unwrap wrappedHolder to
        // reach the comment views.
        return new SwipeViewHolder(context, parent, new CommentHolder(itemView));
    }

    @Override
    protected void onBindViewHolder(@NonNull final Comment comment, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // Swipe works only for deletable comments. The other rows get an empty menu, so a recycled
        // holder does not keep the delete item of an earlier row.
        swipeViewHolder.setSwipeEnabled(comment.deleteAble());
        if (comment.deleteAble()) {
            swipeViewHolder.setMenuItems(new MenuItemBean(context.getString(R.string.delete))
                    .setTextColor(ContextCompat.getColor(context, R.color.white))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_delete)));
        } else {
            swipeViewHolder.setMenuItems();
        }
        // The listener ignores which menu item was tapped and reports the comment and the position
        // it was bound at; the only item offered is delete.
        swipeViewHolder.setItemClickListener(new ItemClickListener<MenuItemBean>() {
            @Override
            public void onItemClick(View view, MenuItemBean item, int index) {
                if (swipeMenuClickListener != null) {
                    swipeMenuClickListener.onItemClick(view, comment, position);
                }
            }
        });
        // Every view below is set on every bind, because the holder may have shown another comment
        // before.
        final CommentHolder commentHolder = (CommentHolder) swipeViewHolder.wrappedHolder;
        commentHolder.userView.setText(comment.user == null ? "" : comment.user.getName());
        // created_at is scaled by 1000 before formatting, i.e. taken as seconds and passed on as
        // milliseconds.
        commentHolder.timeView.setText(TimeUtils.formatTime(comment.created_at * 1000));
        boolean voice = DataTypes.CommentItemBundle.isVoice(comment);
        // Exactly one of the text view and the voice layout is visible, decided by isVoice.
        commentHolder.contentView.setVisibility(voice ? View.GONE : View.VISIBLE);
        commentHolder.voiceLayout.setVisibility(voice ? View.VISIBLE : View.GONE);
        if (voice) {
            // The length gets a trailing double quote, so a voice_length of 8 shows as 8".
            commentHolder.voiceLengthView.setText(comment.voice_length + "\"");
            if (voicePlayPresenter != null) {
                // Lets the presenter set the icon for this comment on each bind, instead of
                // leaving the state of an earlier row on a recycled icon.
                voicePlayPresenter.refreshView(comment, commentHolder.voiceIcon);
            }
            commentHolder.voiceLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (voicePlayPresenter != null) {
                        // togglePlay receives this row's icon so the presenter can update the icon
                        // that belongs to the comment being played.
                        voicePlayPresenter.togglePlay(comment, commentHolder.voiceIcon);
                    }
                }
            });
        } else {
            // The plain content is set first; setMentionText then works on the same view and
            // content to show the mentions.
            commentHolder.contentView.setText(comment.content);
            mentionText.setMentionText(commentHolder.contentView, comment.content);
        }
        // A tap on the whole row is separate from the tap on the voice bar, which has its own
        // listener.
        commentHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, comment, position);
                }
            }
        });
        commentHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    longClickListener.onItemClick(v, comment, position);
                }
                // The long press counts as handled only when a listener is set; returning false
                // otherwise lets normal handling continue.
                return longClickListener != null;
            }
        });
    }

    /**
     * Holds the row's views, looked up once per inflated row so that binds do not search the
     * layout again.
     */
    static class CommentHolder extends RecyclerView.ViewHolder {
        final TextView userView;
        final TextView timeView;
        final TextView contentView;
        final View voiceLayout;
        final ImageView voiceIcon;
        final TextView voiceLengthView;

        CommentHolder(View itemView) {
            super(itemView);
            userView = (TextView) itemView.findViewById(R.id.comment_user);
            timeView = (TextView) itemView.findViewById(R.id.comment_time);
            contentView = (TextView) itemView.findViewById(R.id.comment_content_text);
            voiceLayout = itemView.findViewById(R.id.comment_voice);
            voiceIcon = (ImageView) itemView.findViewById(R.id.comment_voice_icon);
            voiceLengthView = (TextView) itemView.findViewById(R.id.comment_voice_length);
        }
    }
}
