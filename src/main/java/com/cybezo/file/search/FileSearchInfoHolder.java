/*
 * Fills one search-result row from a SearchItem. The wrapped BaseItem supplies the name, date,
 * thumbnail, path and encrypted badge through ItemHolderTools, and the SearchItem's highlight
 * fields decide which extra lines appear. Each optional line is made visible only when its source
 * field has data and is set to GONE otherwise, so a recycled row never keeps lines from an earlier
 * result. bindSearchItem is the main entry, and FileSearchItemDelegate calls bindDownloadTag
 * separately, only for non-folder items.
 */
package com.cybezo.file.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.base.framework.view.ClipLabels;
import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.model.item.ActionStatus.ActionType;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.SearchItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.AutoFitPathTextView;

public final class FileSearchInfoHolder extends BaseItemHolder {
    private Context context;
    private ImageView thumbView;
    private TextView nameView;
    private TextView dateView;
    private TextView contentView;
    private TextView hintNameView;
    private TextView hintContentView;
    private TextView hitDescView;//搜索到描述
    /**
     * Public so FileSearchItemDelegate can hide it and store a tag on it for folder rows.
     */
    public ImageView downloadTagView;
    public ImageView antiVirusView;
    private AutoFitPathTextView pathView;
    private ClipLabels labelsView;
    /**
     * Holds the last SearchItem bound and is replaced on every bindSearchItem call.
     */
    private SearchItem searchItem;

    /**
     * Looks up every child view once. Later code null-checks contentView and downloadTagView, so
     * the inflated layout may leave out those ids.
     */
    public FileSearchInfoHolder(Context context,View view) {
        super(view);
        this.context = context;
        thumbView = (ImageView) view.findViewById(R.id.album_thumb);
        antiVirusView = (ImageView) view.findViewById(R.id.iv_anti_virus);
        nameView = (TextView) view.findViewById(R.id.album_name);
        dateView = (TextView) view.findViewById(R.id.album_date);
        contentView = (TextView) view.findViewById(R.id.searchContent);
        hintNameView = (TextView) view.findViewById(R.id.hintName);
        hintContentView = (TextView) view.findViewById(R.id.hintContent);
        hitDescView = (TextView) view.findViewById(R.id.hit_desc);
        downloadTagView = (ImageView) view.findViewById(R.id.iv_download_tag);
        pathView = (AutoFitPathTextView) view.findViewById(R.id.album_path);
        labelsView = (ClipLabels) view.findViewById(R.id.label);
    }

    public void bindItem(BaseItem mItem) {
        // Passes whether the user lacks permission on the item, so ItemHolderTools can adapt the
        // date line to that case.
        ItemHolderTools.setItemInfo(context, mItem, dateView, PermissionsManager.hasNoPermission(mItem));
    }

    public void bindDownloadTag(BaseItem mItem, UserInfo token, OfflineRunnable runnable) {
        // Returns early when the layout has no download tag view.
        if (downloadTagView == null) {
            return;
        }
        ItemHolderTools.setPreviewTask(context, token, mItem, downloadTagView, runnable);
    }

    public void bindSearchItem(SearchItem item) {
        this.searchItem = item;
        BaseItem baseItem = searchItem.getItem();
        // Prefers the highlighted name from the search result and falls back to the plain item
        // name when none came back.
        if (searchItem.getHighlighted_name() != null) {
            SpannableHelper.setHighlightText(nameView, searchItem.getHighlighted_name());
        } else {
            nameView.setText(baseItem.getName());
        }
        bindItem(baseItem);
        ItemHolderTools.setItemThumbnail(context, baseItem, thumbView,
                PermissionsManager.hasNoPermission(baseItem));
        ItemHolderTools.setItemPath(context, baseItem, pathView,
                PermissionsManager.hasNoPermission(baseItem));
        // Shows the anti-virus icon only for encrypted items. GONE in the other case resets
        // recycled rows.
        antiVirusView.setVisibility(baseItem.is_encrypted ? View.VISIBLE : View.GONE);
        String username;
        // Only runs when an acting user is present. A created action uses the create wording, and
        // any other action type, including null, uses the modify wording.
        if (this.searchItem.getAction_user() != null) {
            if (ActionType.created.name().equals(searchItem.getAction_type())) {
                username = context.getString(R.string.search_hit_names_create, this.searchItem.getAction_user());
            } else {
                username = context.getString(R.string.search_hit_names_modify, this.searchItem.getAction_user());
            }
            hintNameView.setVisibility(View.VISIBLE);
            SpannableHelper.setHighlightText(hintNameView, username);
        } else {
            hintNameView.setVisibility(View.GONE);
        }
        // isEmpty treats both null and an empty string as no description. The shown text is the
        // description label, a colon, then the highlighted description.
        if (!TextUtils.isEmpty(searchItem.highlighted_description)) {
            hitDescView.setVisibility(View.VISIBLE);
            String des = context.getString(R.string.description) + context.getString(R.string.colon) + searchItem.highlighted_description;
            SpannableHelper.setHighlightText(hitDescView, des);
        } else {
            hitDescView.setVisibility(View.GONE);
        }
        // Skips this part when the layout has no content view.
        if (contentView != null) {
            if (this.searchItem.getContent() != null) {
                contentView.setVisibility(View.VISIBLE);
                SpannableHelper.setHighlightText(contentView, this.searchItem.getContent());
            } else {
                contentView.setVisibility(View.GONE);
            }
        }
        // Example: a hit count of 3 formats search_hit_numbers with "3". The whole string is
        // passed as both text and match, so the full line is coloured. A count of zero or less
        // hides the line.
        if (this.searchItem.getHit_num() > 0) {

            String hitStr = context.getString(R.string.search_hit_numbers, String.valueOf(this.searchItem.getHit_num()));
            hintContentView.setVisibility(View.VISIBLE);
            SpannableHelper.highlight(hintContentView, hitStr, hitStr, SpannableHelper.HIGHLIGHT_COLOR);
        } else {
            hintContentView.setVisibility(View.GONE);
        }
        // Shows highlighted tags only when the list is non-empty; a null or empty list hides the
        // labels.
        if (!CollectionUtils.isCollectionEmpty(searchItem.highlighted_tags)) {
            labelsView.setVisibility(View.VISIBLE);
            labelsView.setTagsWithHighlight(context, searchItem.highlighted_tags, true);
        } else {
            labelsView.setVisibility(View.GONE);
        }
    }
}
