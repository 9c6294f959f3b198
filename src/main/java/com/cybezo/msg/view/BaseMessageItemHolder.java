/*
 * Backs one swipeable row in the message list. The constructor inflates the row layout once and
 * caches its child views. bind fills them from a Message and its most recent sub-message, cast to
 * T. The title, description name, description info and icon come from the subclass hooks, and the
 * unread badge shows a count capped at 99, or a plain tip when the subclass turns counts off for
 * that message. The drawable passed to bind is kept and handed back to ListDividerItemDecoration
 * as the divider.
 */
package com.cybezo.msg.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.AppDebug;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.model.message.Message;
import com.cybezo.msg.R;
import com.cybezo.widget.ScreenParams;
import com.cybezo.widget.view.DotView;
import com.cybezo.widget.view.SwipeMenuLayout;

public abstract class BaseMessageItemHolder<T> extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private Context context;

    private SwipeMenuLayout swipeMenuLayout;
    private ImageView iconView;
    private TextView titleView;
    private TextView datetimeView;
    private TextView descNameView;
    private TextView descInfoView;
    private View markAsReadButton;
    private View deleteButton;
    private DotView unreadCountView;
    private View unreadTipView;
    /**
     * Replaced on every bind and returned by getDividerDrawable, so it is null until the first
     * bind.
     */
    private Drawable placeholderDrawable;
    private ScreenParams screenParams;

    public BaseMessageItemHolder(Context context, ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        super(LayoutInflater.from(context).inflate(R.layout.msg_item_v2, parent, false));
        this.context = context;

        swipeMenuLayout = (SwipeMenuLayout) itemView.findViewById(R.id.swipe_menu_layout);
        iconView = (ImageView) itemView.findViewById(R.id.icon);
        titleView = (TextView) itemView.findViewById(R.id.title);
        datetimeView = (TextView) itemView.findViewById(R.id.datetime);
        descNameView = (TextView) itemView.findViewById(R.id.desc_name);
        descInfoView = (TextView) itemView.findViewById(R.id.desc_info);
        markAsReadButton = itemView.findViewById(R.id.btn_mark_as_read);
        deleteButton = itemView.findViewById(R.id.btn_delete);
        unreadCountView = (DotView) itemView.findViewById(R.id.unread_count_text);
        unreadTipView = itemView.findViewById(R.id.unread_tip);
        screenParams = new ScreenParams(context);
    }


    public void setActionListeners(View.OnClickListener deleteListener, View.OnClickListener markAsReadListener) {
        markAsReadButton.setOnClickListener(markAsReadListener);
        deleteButton.setOnClickListener(deleteListener);
    }

    @DrawableRes
    protected abstract int getIconResource(Message msg, T most_recent_message);

    protected abstract CharSequence getTitle(Message msg, T most_recent_message);

    protected abstract CharSequence getDescName(Message msg, T most_recent_message);

    protected abstract CharSequence getDescInfo(Message msg, T most_recent_message);

    public void bind(Message msg, Drawable icon_drawable) {
        placeholderDrawable = icon_drawable;
        // Set before the cast check, so the button state is right even when bind returns early
        // below.
        markAsReadButton.setVisibility(msg.getUnread_count() > 0 ? View.VISIBLE : View.GONE);
        T mostRecentMessage = null;
        try {
            mostRecentMessage = (T) msg.getMost_recent_message();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a recent message, bind stops here and the other views keep whatever a recycled
        // holder showed before.
        if (mostRecentMessage == null) {
            AppDebug.logError("BaseMessageItemHolder", "此处转换子消息失败");
            return;
        }
        titleView.setText(getTitle(msg, mostRecentMessage));

        datetimeView.setText(TimeUtils.formatTime(context.getResources(), msg.getModified_at()));
        CharSequence descName = getDescName(msg, mostRecentMessage);
        // A null or empty description hides the view instead of showing a blank line.
        if (TextUtils.isEmpty(descName)) {
            descNameView.setVisibility(View.GONE);
        } else {
            descNameView.setVisibility(View.VISIBLE);
            descNameView.setText(descName);
        }
        CharSequence descInfo = getDescInfo(msg, mostRecentMessage);
        if (TextUtils.isEmpty(descInfo)) {
            descInfoView.setVisibility(View.GONE);
        } else {
            descInfoView.setVisibility(View.VISIBLE);
            descInfoView.setText(descInfo);
        }
        // Half of what remains after 82 dp is taken from the screenParams width; e.g. 1080 px wide
        // with 82 dp = 246 px gives (1080 - 246) / 2 = 417 px.
        int paddingWidth = (screenParams.getWidth() - SystemHelper.dipToPx(context, 82.0F)) / 2;
        descNameView.setMaxWidth(paddingWidth);
        int iconResource = getIconResource(msg, mostRecentMessage);
        iconView.setImageResource(iconResource);
        // The count is 0 → badge and tip both hidden; the count is positive with counts disabled →
        // tip only, and the return skips hiding it at the end; the count is positive with counts
        // enabled → numeric badge, tip hidden.
        if (msg.getUnread_count() > 0) {
            if (!isUnreadCountEnabled(mostRecentMessage)) {
                unreadCountView.setVisibility(View.GONE);
                unreadTipView.setVisibility(View.VISIBLE);
                return;
            }

            unreadCountView.setVisibility(View.VISIBLE);
            // Caps the text, so an unread count of 150 shows "99".
            unreadCountView.setContent(String.valueOf(msg.getUnread_count() > 99 ? 99 : msg.getUnread_count()));
            // Requests a redraw so the dot draws its new content.
            unreadCountView.postInvalidate();
        } else {
            unreadCountView.setVisibility(View.GONE);
        }
        unreadTipView.setVisibility(View.GONE);
    }

    @Deprecated
    protected boolean isDefaultUnreadEnabled() {
        return true;
    }

    /**
     * The default defers to isDefaultUnreadEnabled (true), so a subclass can override either one;
     * this one can decide per message.
     */
    protected boolean isUnreadCountEnabled(T msg) {
        return isDefaultUnreadEnabled();
    }

    @Override
    public Drawable getDividerDrawable(int pos) {
        return placeholderDrawable;
    }

    /**
     * Collapses the swipe menu that exposes the mark-as-read and delete buttons.
     */
    public void closeMenu() {
        swipeMenuLayout.closeMenu();

    }
}
