/*
 * Builds the text shown for one activity feed entry about a file or folder. getActionText turns
 * the feed's action name into a short verb phrase. getFeedDescription also works out whether the
 * item this holder shows is one of the feed's destinations or objects, and picks a matching string
 * resource. Both read resources from the item view's context through resolveString. Once
 * setHighlightEnabled is on, inserted names are coloured with highlightColor and formatting keeps
 * those spans, so the two protected setters must run before text is built for them to apply.
 */
package com.cybezo.file.folderlist.folderpage.feed;

import android.support.annotation.StringRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cybezo.base.baseutils.SpannableHelper;
import com.cybezo.file.R;
import com.cybezo.model.Feed;
import com.cybezo.model.item.BaseItem;
import com.cybezo.widget.SpanFormatter;

import java.util.List;

public class BaseFeedItemViewHolder extends RecyclerView.ViewHolder {
    /**
     * Off by default, so text stays plain until highlighting is enabled.
     */
    private boolean highlightEnabled = false;
    /**
     * Stays 0 until setHighlightColor is called.
     */
    private int highlightColor;

    public BaseFeedItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Passes the text as both the whole string and the part to highlight, so the whole name gets
     * the colour. With highlighting off, the plain string is returned unchanged.
     */
    private CharSequence highlightText(String text) {
        return highlightEnabled ? SpannableHelper.highlight(text, text, highlightColor) : text;
    }

    /**
     * SpanFormatter is used when highlighting is on because String.format turns CharSequence
     * arguments into plain strings via toString. That would drop the colour spans added by
     * highlightText.
     */
    private CharSequence formatText(String format, Object... args) {
        return highlightEnabled ? SpanFormatter.format(format, args) : String.format(format, args);
    }

    /**
     * The formatting overload of getString is called only when there are arguments. A resource
     * read without arguments is returned as written, and its format characters are not processed.
     */
    private String resolveString(@StringRes int resId, Object... args) {
        return args == null || args.length == 0 ? itemView.getContext().getString(resId) : itemView.getContext().getString(resId, args);
    }

    /**
     * Enum.valueOf throws IllegalArgumentException when the action string names no Feed.Action
     * constant. Actions without a case here, such as collab and leave, fall to default and give an
     * empty string.
     */
    protected CharSequence getActionText(Feed data) {
        Feed.Action action = Feed.Action.valueOf(data.getAction());
        int resId = 0;
        switch (action) {
            case upload:
                resId = R.string.upload_current_file;
                break;
            case update:
                resId = R.string.update_one_version;
                break;
            case create:
                resId = R.string.create_the_file;
                break;
            case copy:
                resId = R.string.copy_the_file;
                break;
            case move:
                resId = R.string.move_the_file;
                break;
            case save:
                resId = R.string.save_the_file;
                break;
            case comment:
                resId = R.string.send_a_comment;
                break;
            case rename:
                resId = R.string.rename_the_file;
                break;
            case delete:
                resId = R.string.delete_the_file;
                break;
            case restore:
                resId = R.string.restore_the_file;
                break;
            // Collection is the only phrase with an argument, the collection user's name, so it
            // returns directly instead of using resId.
            case collection:
                return resolveString(R.string.join_collection_of_someone_current_file, data.getCollection_user().getName());
            default:
                return "";
        }
        return resolveString(resId);
    }

    /**
     * Chooses the wording from where the shown item appears in the feed: in the destinations, in
     * the objects, or in neither, in which case the text names the first object or destination.
     * For example, take an upload with three destinations and objects [A, B]. An item equal to A
     * gets upload_file_with_count with 3, while any other item gets
     * upload_file_to_folder_with_count with 3 and A's name highlighted.
     */
    protected CharSequence getFeedDescription(BaseItem item, Feed data) {
        List<BaseItem> destinations = data.getTargetBaseItems();
        List<BaseItem> currentTargets = data.getObjects();
        // contains relies on BaseItem equality, and a null list counts as not containing the item.
        boolean isObjectsContainsItem = currentTargets != null && currentTargets.contains(item);
        // Stays empty when there are no objects, so the formatted text then inserts an empty name.
        String firstObject = "";
        if (currentTargets != null && !currentTargets.isEmpty()) {
            firstObject = currentTargets.get(0).name;
        }
        boolean isDestinationsContainsItem = destinations != null && destinations.contains(item);
        String firstDestination = "";
        if (destinations != null && !destinations.isEmpty()) {
            firstDestination = destinations.get(0).name;
        }
        // The count passed to every with_count string is the number of destinations, not objects.
        // A null list gives 0.
        int destinationCount = destinations == null ? 0 : destinations.size();

        // Each case sets only one of these. Plain resource strings go into result, and formatted
        // text that may carry spans goes into formattedResult.
        String result = null;
        CharSequence formattedResult = null;
        Feed.Action action = Feed.Action.valueOf(data.getAction());
        switch (action) {
            case upload: {
                if (isObjectsContainsItem) {
                    result = resolveString(R.string.upload_file_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.upload_file_to_folder_with_count)
                            , destinationCount, highlightText(firstObject));
                }
                break;
            }
            case update: {
                if (isObjectsContainsItem) {
                    result = resolveString(R.string.update_file_with_count, destinationCount);
                } else {
                    // Update passes the name before the count, unlike upload. Argument order
                    // differs between cases, so each call must keep the order its own format
                    // string expects.
                    formattedResult = formatText(resolveString(R.string.update_file_in_folder_with_count)
                            , highlightText(firstObject), destinationCount);
                }
                break;
            }
            case create: {
                // The destination check comes first, so an item that is both a destination and an
                // object gets the folder wording.
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.create_the_folder);
                } else if (isObjectsContainsItem) {
                    result = resolveString(R.string.create_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.create_the_file_folder_where_with_count)
                            , destinationCount, highlightText(firstObject));
                }
                break;
            }
            case copy: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.copy_the_folder);
                } else if (isObjectsContainsItem) {
                    result = resolveString(R.string.copy_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.copy_the_file_folder_where_with_count)
                            , destinationCount, highlightText(firstObject));
                }
                break;
            }
            case move: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.move_the_folder);
                } else if (isObjectsContainsItem) {
                    result = resolveString(R.string.move_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.move_the_file_folder_where_with_count)
                            , destinationCount, highlightText(firstObject));
                }
                break;
            }
            case save: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.save_the_folder);
                } else if (isObjectsContainsItem) {
                    result = resolveString(R.string.save_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.save_the_file_folder_where_with_count)
                            , destinationCount, highlightText(firstObject));
                }
                break;
            }
            // Comment and collab name the first destination rather than the first object, and pass
            // no count.
            case comment: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.send_a_comment);
                } else {
                    formattedResult = formatText(resolveString(R.string.send_a_comment_at_where), highlightText(firstDestination));
                }
                break;
            }
            case rename: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.rename_the_folder);
                } else if (isObjectsContainsItem) {
                    result = resolveString(R.string.rename_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.rename_the_file_folder_where_with_count)
                            , highlightText(firstObject), destinationCount);
                }
                break;
            }
            case delete: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.delete_the_folder);
                } else if (isObjectsContainsItem) {
                    result = resolveString(R.string.delete_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.delete_the_file_folder_where_with_count)
                            , highlightText(firstObject), destinationCount);
                }
                break;
            }
            case restore: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.restore_the_folder);
                } else if (isObjectsContainsItem) {
                    result = resolveString(R.string.restore_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.restore_the_file_folder_where_with_count)
                            , highlightText(firstObject), destinationCount);
                }
                break;
            }
            case collection: {
                if (isObjectsContainsItem) {
                    // Collection strings also take the collection user's name, ahead of the count.
                    result = resolveString(R.string.join_collection_of_someone, data.getCollection_user().getName(), destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.join_collection_of_someone_in_somewhere)
                            , data.getCollection_user().getName(), destinationCount, highlightText(firstObject));
                }
                break;
            }
            case collab: {
                if (isDestinationsContainsItem) {
                    result = resolveString(R.string.join_the_collab);
                } else {
                    formattedResult = formatText(resolveString(R.string.join_the_collab_at_where)
                            , highlightText(firstDestination));
                }
                break;
            }
            case leave: {
                if (isObjectsContainsItem) {
                    result = resolveString(R.string.move_away_the_file_folder_with_count, destinationCount);
                } else {
                    formattedResult = formatText(resolveString(R.string.move_away_the_file_folder_where_with_count)
                            , highlightText(firstObject), destinationCount);
                }
                break;
            }
        }
        // An action with no case in this switch leaves both values null, so null is returned.
        return result == null ? formattedResult : result;
    }

    protected void setHighlightEnabled(boolean enableHighlight) {
        this.highlightEnabled = enableHighlight;
    }

    protected void setHighlightColor(int color) {
        this.highlightColor = color;
    }
}
