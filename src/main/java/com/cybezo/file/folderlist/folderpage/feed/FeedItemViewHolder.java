/*
 * Binds one feed entry into a list row: the actors' avatar heads, a joined actor-name line, a
 * formatted time, an info line and a nested list of the feed's targets. bind is the entry point;
 * it stores the feed in a field that the expand/collapse click handler later reads to rebuild the
 * nested list through bindTargets, so bind must run before any expand click. The nested list uses
 * a delegation adapter with two delegates: an ExpandElement toggle row and a FeedTarItemDelegate
 * that receives the target click listener. Click handling on the info line and targets depends on
 * the feed action and on whether the page's current item is a folder.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.cybezo.base.baseutils.TimeUtils;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.framework.view.CircleHeadView;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.model.Feed;
import com.cybezo.model.department.Department;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Group;
import com.cybezo.model.user.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * As a DividerOperateInterface the holder supplies the divider drawable that the list decoration
 * asks for per position.
 */
public class FeedItemViewHolder extends BaseFeedItemViewHolder implements ListDividerItemDecoration.DividerOperateInterface {
    private CircleHeadView headView;
    private TextView nameView;
    private TextView timeView;
    private TextView infoView;
    private RecyclerView fileListView;
    /**
     * Item whose feed page is shown; its folder or file kind picks the branches in bind and
     * shouldShowTargets.
     */
    private BaseItem currentItem;
    private ListDelegationAdapter<Serializable> adapter;
    /**
     * Last bound feed, read by the expand click handler so it can rebuild targets without a new
     * bind.
     */
    Feed feed;
    private FeedTarItemDelegate targetDelegate;
    private Resources resources;
    /**
     * Stays null until setPlaceholderDrawable is called, and is then returned for every divider
     * position.
     */
    private Drawable placeholderDrawable;

    public FeedItemViewHolder(final View view, BaseItem currentItem) {
        super(view);
        setHighlightColor(ContextCompat.getColor(view.getContext(), R.color.color_feed_tar_folder_text));
        setHighlightEnabled(true);
        resources = view.getResources();
        this.currentItem = currentItem;
        Context context = view.getContext();
        headView = (CircleHeadView) view.findViewById(R.id.icon_area);
        nameView = (TextView) view.findViewById(R.id.name);
        timeView = (TextView) view.findViewById(R.id.time);
        infoView = (TextView) view.findViewById(R.id.info);
        fileListView = (RecyclerView) view.findViewById(R.id.file_list);
        adapter = new ListDelegationAdapter<>();
        // Vertical scrolling is switched off so the nested list does not scroll by itself inside
        // the row and the outer list handles scrolling.
        fileListView.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        fileListView.setAdapter(adapter);
        adapter.addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement element, int position) {
                // Flips the feed's expand flag from the state the element showed, then rebuilds
                // the rows from the stored feed.
                feed.setFileItemExpand(!element.expand);
                bindTargets(feed);
            }
        });
        targetDelegate = new FeedTarItemDelegate(context);
        adapter.addDelegate(targetDelegate);
    }

    /**
     * A null or empty list yields one default head. Otherwise each user gets one head: groups and
     * departments get only their own default drawable, while other users get an image URL, a
     * background color, a head letter and the default drawable as fallback.
     */
    private void bindHeads(List<User> user) {
        CircleHeadView.Info[] infos;
        int count = user == null ? 0 : user.size();
        if (count <= 0) {
            infos = new CircleHeadView.Info[]{new CircleHeadView.Info(R.drawable.vector_circle_default)};
            headView.setInfo(infos);
        } else {
            infos = new CircleHeadView.Info[count];
            for (int i = 0; i < user.size(); i++) {
                CircleHeadView.Info info = new CircleHeadView.Info();
                User ui = user.get(i);
                if (ui instanceof Group) {
                    info.defaultResId = R.drawable.vector_circle_group;
                } else if (ui instanceof Department) {
                    info.defaultResId = R.drawable.vector_circle_department;
                } else {
                    info.url = ImageLoaderHelper.buildImageUrl(ui.getProfile_pic_key(), ui.getId());
                    info.color = ContextCompat.getColor(itemView.getContext(), UserItemHolderTools.getHeadBackgroundColor(ui, false));
                    info.text = UserItemHolderTools.getHeadLetter(ui, false);
                    info.defaultResId = R.drawable.vector_circle_default;
                }
                infos[i] = info;
            }
            headView.setInfo(infos);
        }
    }

    /**
     * Builds the nested rows. With 5 targets collapsed the list holds the first 3 plus the expand
     * element (4 rows); expanded it holds all 5 plus the element (6 rows); with 3 or fewer targets
     * no element is added.
     */
    private void bindTargets(Feed feed) {
        if (shouldShowTargets(feed)) {
            List<Feed.FeedItem> targets = feed.getTargets();
            fileListView.setVisibility(View.VISIBLE);
            List list = new ArrayList<>();
            // Only the first three targets are listed until the feed is expanded
            if (targets.size() > 3 && !feed.isFileItemExpand()) {
                list.addAll(targets.subList(0, 3));
            } else {
                list.addAll(targets);
            }
            if (targets.size() > 3) {
                ExpandElement element = new ExpandElement(feed.isFileItemExpand(), targets.size());
                element.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
                element.setTextColor(ContextCompat.getColor(itemView.getContext(), R.color.apapter_item_subtitle));
                element.setBackground(R.drawable.button_transparent_selector);
                list.add(element);
            }
            adapter.setItems(list);
        } else {
            // Only the visibility changes here; the adapter keeps the items it held before.
            fileListView.setVisibility(View.GONE);
        }
    }

    public void setPlaceholderDrawable(Drawable placeholderDrawable) {
        this.placeholderDrawable = placeholderDrawable;
    }

    @Override

    public Drawable getDividerDrawable(int position) {
        return placeholderDrawable;
    }

    /**
     * Joins names with "、" and stops after the third. With actors A, B, C, D, E the string "A、B、C"
     * and the count 5 are passed to the name_and_count_person format; with exactly 3 actors the
     * format is also used, with count 3; with 2 actors the result is plain "A、B".
     */
    private String buildActorNames(Feed feed) {
        List<User> users = feed.getActors();
        if (users == null || users.isEmpty()) {
            return "";
        }
        int count = users.size();
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < count; i++) {
            if (i > 0) {
                stringBuilder.append("、");
            }
            stringBuilder.append(users.get(i).getName());
            // After three names the rest is summarized by the total count
            if (i >= 2) {
                return itemView.getContext().getString(R.string.name_and_count_person, stringBuilder.toString(), count);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * Enum.valueOf throws if the action string is not an Action constant name. Comment and collab
     * feeds never show targets, nor do feeds with null or empty target items. On a folder page
     * targets are hidden when they contain the current item; on a file page they are hidden for
     * delete feeds.
     */
    private boolean shouldShowTargets(Feed feed) {
        if (Feed.Action.valueOf(feed.getAction()) == Feed.Action.comment) {
            return false;
        }
        if (Feed.Action.valueOf(feed.getAction()) == Feed.Action.collab) {
            return false;
        }
        List<BaseItem> targets = feed.getTargetBaseItems();
        if (targets == null) {
            return false;
        }
        if (targets.isEmpty()) {
            return false;
        }
        if (currentItem.isFolder()) {
            return !targets.contains(currentItem);
        }
        return Feed.Action.valueOf(feed.getAction()) != Feed.Action.delete;
    }

    /**
     * Rows are recycled, so every view and listener set here is also reset in the opposite branch
     * to clear what an earlier feed left behind.
     */
    public void bind(Feed feed, View.OnClickListener headClickListener, View.OnClickListener infoClickListener
            , ItemClickListener<Feed.FeedItem> targetClickListener) {
        this.feed = feed;
        // The feed time is divided by 1000 before being passed to TimeUtils.formatTime.
        timeView.setText(TimeUtils.formatTime(resources, feed.getTime() / 1000L));
        List<User> actors = feed.getActors();
        bindHeads(actors);
        nameView.setText(buildActorNames(feed));
        // Head and name lead to an actor only when there is exactly one; with none or several the
        // listener is cleared.
        if (actors != null && actors.size() == 1) {
            headView.setOnClickListener(headClickListener);
            nameView.setOnClickListener(headClickListener);
        } else {
            headView.setOnClickListener(null);
            nameView.setOnClickListener(null);
        }
        // On folder pages the info text comes from getFeedDescription, and only a Spanned result
        // gets the info listener.
        if (currentItem.isFolder()) {
            CharSequence text = getFeedDescription(currentItem, feed);
            infoView.setText(text);
            if (!(text instanceof Spanned)) {
                infoView.setOnClickListener(null);
            } else {
                infoView.setOnClickListener(infoClickListener);
            }
        } else {
            infoView.setText(getActionText(feed));
            // On file pages only comment feeds get the info listener; other actions just mark the
            // view not clickable.
            if (!Feed.Action.comment.name().equals(feed.getAction())) {
                infoView.setClickable(false);
            } else {
                infoView.setOnClickListener(infoClickListener);
            }
        }
        bindTargets(feed);
        if (targetDelegate != null) {
            // Delete feeds get no target listener, so their target rows do not react to clicks.
            targetDelegate.setOnItemClickListener(Feed.Action.delete.name().equals(feed.getAction()) ? null : targetClickListener);
        }
    }
}
