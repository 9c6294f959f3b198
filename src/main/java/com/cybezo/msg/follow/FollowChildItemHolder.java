/*
 * Shows one followed item: its name, the time of its last feed or a no-permission note, an unread
 * marker, its icon and up to three feed lines. bindItem is the entry point. It calls bindFeeds,
 * which builds each line from describeActors plus describeFeedEntry; the latter picks the
 * folder-aware or the action-only description from the base class. Rich text is off from
 * construction, so descriptions are plain text.
 */
package com.cybezo.msg.follow;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.baseutils.FileIconUtils;
import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.User;
import com.cybezo.msg.R;
import com.cybezo.service.permission.PermissionsManager;

import java.util.List;

class FollowChildItemHolder extends BaseFeedItemViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private ImageView icon;
    private TextView nameView;
    private TextView dateView;
    private Context context;
    private LinearLayout fileListArea;
    private View moreArea;
    private TextView action0View;
    private TextView action1View;
    private TextView action2View;
    private View moreButton;

    private View unreadTip;
    private Drawable divider;

    public FollowChildItemHolder(View itemView) {
        super(itemView);
        // Turned off so toSpannable and formatText yield plain strings before they are joined to
        // the actor names.
        setRichTextEnabled(false);
        context = itemView.getContext();
        icon = (ImageView) itemView.findViewById(R.id.album_thumb);
        nameView = (TextView) itemView.findViewById(R.id.album_name);
        dateView = (TextView) itemView.findViewById(R.id.album_date);

        moreButton = itemView.findViewById(R.id.item_more);
        fileListArea = (LinearLayout) itemView.findViewById(R.id.file_list_area);
        moreArea = itemView.findViewById(R.id.more_area);
        action0View = (TextView) itemView.findViewById(R.id.action_0);
        action1View = (TextView) itemView.findViewById(R.id.action_1);
        action2View = (TextView) itemView.findViewById(R.id.action_2);
        unreadTip =  itemView.findViewById(R.id.unread_tip);
        // Widens the more button's touch area by 10dp on every side, converted to pixels for this
        // context.
        int padding = SystemHelper.dipToPx(context, 10);
        ViewUtils.expandTouchArea(moreButton, padding, padding, padding, padding);
    }

    /**
     * Fills the three fixed action rows from the start of feedList. A null or empty list hides the
     * whole area and returns without touching moreArea.
     */
    private void bindFeeds(BaseItem currentFolder, List<Feed> feedList, boolean hasMoreFeeds) {
        // 取前3条显示
        if (feedList == null || feedList.isEmpty()) {
            fileListArea.setVisibility(View.GONE);
            return;
        }
        int size = feedList.size();
        for (int i = 0; i < 3; i++) {
            Feed feed = null;
            try {
                // get throws IndexOutOfBoundsException past the end of a short list. The exception
                // is swallowed and feed stays null, so that row is hidden. Example: two feeds show
                // rows 0 and 1 and hide row 2.
                feed = feedList.get(i);
            } catch (Exception ignored) {
            }
            switch (i) {
                case 0:
                    if (feed != null)
                        action0View.setText(describeActors(feed) + describeFeedEntry(currentFolder, feed));
                    action0View.setVisibility(feed == null ? View.GONE : View.VISIBLE);
                    break;
                case 1:
                    if (feed != null)
                        action1View.setText(describeActors(feed) + describeFeedEntry(currentFolder, feed));
                    action1View.setVisibility(feed == null ? View.GONE : View.VISIBLE);
                    break;
                case 2:
                    if (feed != null)
                        action2View.setText(describeActors(feed) + describeFeedEntry(currentFolder, feed));
                    action2View.setVisibility(feed == null ? View.GONE : View.VISIBLE);
                    break;
            }
        }
        // The more area depends only on hasMoreFeeds, not on how many feeds were passed.
        moreArea.setVisibility(hasMoreFeeds ? View.VISIBLE : View.GONE);
        fileListArea.setVisibility(View.VISIBLE);
    }

    /**
     * A folder gets the description relative to itself; any other item gets the action-only text.
     */
    private CharSequence describeFeedEntry(BaseItem currentFolder, Feed feed) {
        if (currentFolder.isFolder())
            return describeFeedForItem(currentFolder, feed);
        else return describeFeed(feed);
    }

    /**
     * Joins actor names with the ideographic comma. On reaching the third name it returns the
     * name_and_count_person template with those three names and the full list size. Example:
     * actors A, B, C, D, E give A、B、C and 5. Exactly three actors also use the template, with 3.
     * One or two actors give the bare joined names.
     */
    private String describeActors(Feed feed) {
        List<User> list = feed.getActors();
        if (list == null || list.isEmpty()) return "";
        int size = list.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < size; i++) {
            if (i > 0) stringBuilder.append("、");
            stringBuilder.append(list.get(i).getName());
            if (i >= 2)
                return context.getString(R.string.name_and_count_person, stringBuilder.toString(), size);
        }
        return stringBuilder.toString();
    }

    @Override
    public Drawable getDividerDrawable(int currentPosition) {
        return divider;
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    /**
     * For a FileItem that supports thumbnails, this requests the thumbnail by the file's version
     * key and item id, also passing the type icon, and returns. Otherwise any display pending on
     * this ImageView is cancelled and the static type icon is set.
     */
    protected void bindIcon(BaseItem item) {
        if (icon != null) {
            int iconRes = ImageLoaderHelper.getIconResId(FileIconUtils.getFileType(item));
            if (item instanceof FileItem) {
                if (FileIconUtils.supportsThumbnail(context, item)) {
                    FileItem fileItem = (FileItem) item;
                    String fileVersionKey = fileItem.getFile_version_key();
                    String small_thumbnail_version_key = fileItem.isSmall_thumbnail_generated() ? fileItem.getFile_version_key() : fileVersionKey;
                    ImageLoaderHelper.getInstance(context).displayThumbnail(icon, small_thumbnail_version_key, item.id, iconRes);
                    return;
                }
            }
            ImageLoaderHelper.getInstance(context).cancelDisplay(icon);
            icon.setImageResource(iconRes);
        }
    }


    public void bindItem(Message.FollowItemBundle entry, View.OnClickListener onClickListener) {
        nameView.setText(entry.item.name);
        final BaseItem item = entry.item;
        // Without permission, the date line shows a notice, the feed area is hidden and bindIcon
        // is not called. The name, the unread marker and the more-button listener are set in both
        // cases.
        if (PermissionsManager.hasNoPermission(item)) {
            dateView.setText(R.string.no_permission_item_desc);
            fileListArea.setVisibility(View.GONE);
        } else {
            dateView.setText(TimeUtils.formatTime(context.getResources(), entry.last_feed_created));
            bindFeeds(item, entry.feeds, entry.has_more_feeds);
            bindIcon(item);
        }
        unreadTip.setVisibility(entry.has_read ? View.GONE : View.VISIBLE);
        moreButton.setOnClickListener(onClickListener);
    }
}
