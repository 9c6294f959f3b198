/*
 * Turns a Feed into a one-line, localized description of its action for feed rows. Subclasses call
 * describeFeed when no folder context applies and describeFeedForItem when the row belongs to a
 * folder. Both map Feed.Action to a string resource through getStringRes. describeFeedForItem also
 * fills in counts and names through formatText and toSpannable. The richTextEnabled flag, set
 * through setRichTextEnabled, decides whether names are highlighted and which formatter fills the
 * template.
 */
package com.cybezo.msg.follow;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.msg.R;
import com.cybezo.widget.SpanFormatter;

import java.util.List;

public class BaseFeedItemViewHolder extends RecyclerView.ViewHolder {

    private boolean richTextEnabled = false;
    private int highlightColor;

    public BaseFeedItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * When rich text is on, s is passed as both the text and the part to highlight, so the whole
     * string gets highlightColor; otherwise s is returned untouched.
     */
    private CharSequence toSpannable(String s) {
        return richTextEnabled ? SpannableHelper.highlight(s, s, highlightColor) : s;
    }

    /**
     * Chooses the formatter by the same flag as toSpannable. With the flag off, String.format
     * renders every argument, CharSequence ones included, through toString.
     */
    private CharSequence formatText(String format, Object... args) {
        if (richTextEnabled)
            return SpanFormatter.format(format, args);
        else return String.format(format, args);
    }

    /**
     * With no arguments the one-argument getString is used, so the resource text comes back as
     * stored without format substitution; otherwise the items fill the placeholders in order.
     */
    private String getStringRes(@StringRes int resId, Object... items) {
        if (items == null || items.length == 0)
            return itemView.getContext().getString(resId);
        else
            return itemView.getContext().getString(resId, items);
    }

    /**
     * Most actions map to a fixed resource and fall through to the single lookup after the switch.
     * collection returns at once because its template needs the collecting user's name.
     */
    protected CharSequence describeFeed(Feed feed) {
        // valueOf throws IllegalArgumentException when getAction matches no constant and
        // NullPointerException when it is null. So default only catches constants not listed here,
        // such as leave or collab, and yields an empty string.
        Feed.Action action = Feed.Action.valueOf(feed.getAction());
        int contentTextRes = 0;
        switch (action) {
            case create:
                contentTextRes = R.string.create_the_file;
                break;
            case upload:
                contentTextRes = R.string.upload_current_file;
                break;
            case copy:
                contentTextRes = R.string.copy_the_file;
                break;
            case move:
                contentTextRes = R.string.move_the_file;
                break;
            case rename:
                contentTextRes = R.string.rename_the_file;
                break;
            case collection:
                contentTextRes = R.string.join_collection_of_someone_current_file;
                return getStringRes(contentTextRes, feed.getCollection_user().getName());
            case save:
                contentTextRes = R.string.save_the_file;
                break;
            case delete:
                contentTextRes = R.string.delete_the_file;
                break;
            case comment:
                contentTextRes = R.string.send_a_comment;
                break;
            case update:
                contentTextRes = R.string.update_one_version;
                break;
            case restore:
                contentTextRes = R.string.restore_the_file;
                break;
            default:
                return "";
        }
        return getStringRes(contentTextRes);
    }

    /**
     * Most actions have up to three outcomes. If currentFolder is among the target base items
     * (changeCurrentAffect), the resource speaks of the folder itself. If it is among the objects
     * (changeCurrent), a count-only resource is used. Otherwise the resource also names the first
     * object. affectCount, the number of target base items, is the count in most templates, and
     * membership is decided by each list's contains.
     */
    protected CharSequence describeFeedForItem(BaseItem currentFolder, Feed feed) {
        List<BaseItem> affectFiles = feed.getTargetBaseItems();
        List<BaseItem> targetFiles = feed.getObjects();
        boolean changeCurrent = targetFiles != null && targetFiles.contains(currentFolder);
        // A null or empty object list gives an empty name rather than failing on get(0).
        String targetName = targetFiles == null || targetFiles.isEmpty() ? "" : targetFiles.get(0).name;

        final boolean changeCurrentAffect = affectFiles != null && affectFiles
                .contains(currentFolder);
        final String affectName = affectFiles == null || affectFiles
                .isEmpty() ? "" : affectFiles.get(0).name;
        final int affectCount = affectFiles == null ? 0 : affectFiles.size();
        Feed.Action action = Feed.Action.valueOf(feed.getAction());
        int contentTextRes = 0;
        switch (action) {
            case create:
                if (changeCurrentAffect)
                    return getStringRes(R.string.create_the_folder);
                else if (changeCurrent)
                    return getStringRes(R.string.create_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.create_the_file_folder_where_with_count), affectCount, toSpannable(targetName));
            case upload:
                if (changeCurrent)
                    return getStringRes(R.string.upload_file_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.upload_file_to_folder_with_count), affectCount, toSpannable(targetName));
            case copy:
                if (changeCurrentAffect)
                    contentTextRes = R.string.copy_the_folder;
                else if (changeCurrent)
                    return getStringRes(R.string.copy_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.copy_the_file_folder_where_with_count), affectCount, toSpannable(targetName));
                break;
            case move:
                if (changeCurrentAffect)
                    contentTextRes = R.string.move_the_folder;
                else if (changeCurrent)
                    return getStringRes(R.string.move_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.move_the_file_folder_where_with_count), affectCount, toSpannable(targetName));
                break;
            case rename:
                if (changeCurrentAffect)
                    contentTextRes = R.string.rename_the_folder;
                else if (changeCurrent)
                    return getStringRes(R.string.rename_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.rename_the_file_folder_where_with_count), toSpannable(targetName), affectCount);
                break;
            case collection:
                // The collecting user's name goes first and is read without a null check, so a
                // collection feed must carry a collection user.
                if (changeCurrent)
                    return getStringRes(R.string.join_collection_of_someone, feed.getCollection_user().getName(), affectCount);
                else
                    return formatText(getStringRes(R.string.join_collection_of_someone_in_somewhere), feed.getCollection_user().getName(), affectCount, toSpannable(targetName));
            case leave:
                if (changeCurrent)
                    return getStringRes(R.string.move_away_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.move_away_the_file_folder_where_with_count), toSpannable(targetName), affectCount);
            case update:
                if (changeCurrent)
                    return getStringRes(R.string.update_file_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.update_file_in_folder_with_count), toSpannable(targetName), affectCount);
            case save:
                if (changeCurrentAffect)
                    contentTextRes = R.string.save_the_folder;
                else if (changeCurrent)
                    return getStringRes(R.string.save_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.save_the_file_folder_where_with_count), affectCount, toSpannable(targetName));
                break;
            case delete:
                if (changeCurrentAffect)
                    contentTextRes = R.string.delete_the_folder;
                else if (changeCurrent)
                    return getStringRes(R.string.delete_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.delete_the_file_folder_where_with_count), toSpannable(targetName), affectCount);
                break;
            case comment:
                // comment and collab name the first target base item rather than the first object,
                // and pass no count.
                if (changeCurrentAffect)
                    contentTextRes = R.string.send_a_comment;
                else
                    return formatText(getStringRes(R.string.send_a_comment_at_where), toSpannable(affectName));
                break;
            case restore:
                if (changeCurrentAffect)
                    contentTextRes = R.string.restore_the_folder;
                else if (changeCurrent)
                    return getStringRes(R.string.restore_the_file_folder_with_count, affectCount);
                else
                    return formatText(getStringRes(R.string.restore_the_file_folder_where_with_count), toSpannable(targetName), affectCount);
                break;
            case collab:
                if (changeCurrentAffect)
                    contentTextRes = R.string.join_the_collab;
                else
                    return formatText(getStringRes(R.string.join_the_collab_at_where), toSpannable(affectName));
                break;
            default:
                // Unlisted actions give null here, unlike the empty string from describeFeed.
                return null;
        }
        // Reached only by branches that set contentTextRes and break, so it is never looked up
        // with 0.
        return getStringRes(contentTextRes);
    }

    protected void setRichTextEnabled(boolean b) {
        richTextEnabled = b;
    }
}
