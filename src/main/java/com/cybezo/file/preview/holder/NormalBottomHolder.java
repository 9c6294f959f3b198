/*
 * Builds the bottom action bar of a file preview from one layout with four buttons (common use,
 * comment, share, more) and reports each tap to the holder's listener as a label plus an index
 * from 0 to 3. inflateViews must run before bindViews, because binding only touches views found
 * during inflation, and every view is null-checked so a layout missing a button just skips it.
 * bindViews fills in the comment badge, attaches listeners, dims buttons by permission and tints
 * the common-use icon by the item's frequently-used flag.
 */
package com.cybezo.file.preview.holder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.framework.BaseActivity;
import com.cybezo.ext.utils.ViewUtils;
import com.cybezo.file.R;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.permission.Permissions;
import com.cybezo.service.permission.PermissionsManager;

public class NormalBottomHolder extends BottomHolder {

    private View commonUseView;
    private View commentView;
    private View shareView;
    private View moreView;
    private TextView commentCountView;
    private ImageView commonUseImage;

    public NormalBottomHolder(BaseActivity activity) {
        super(activity);
    }

    /**
     * The badge shows only for positive counts: 3 displays "3", while 0 or a negative count hides
     * the view entirely.
     */
    private void setCommentCount(int count) {
        if (commentCountView != null) {
            if (count > 0) {
                commentCountView.setText(String.valueOf(count));
                commentCountView.setVisibility(View.VISIBLE);
            } else {
                commentCountView.setVisibility(View.GONE);
            }
        }
    }

    // Buttons the user is not allowed to use are shown dimmed.
    private void updatePermissionAlpha(Permissions[] permissions) {
        // Share is at full opacity only when the permissions allow sharing and the item is not
        // share-forbidden; the comment check reads the item's own parsed permissions rather than
        // the argument. Only alpha changes, so dimmed buttons keep their click listeners.
        if (shareView != null) {
            if (PermissionsManager.canShare(permissions) && !getItem().isShareForbidden()) {
                shareView.setAlpha(1f);
            } else {
                shareView.setAlpha(0.3f);
            }
        }
        if (commentView != null) {
            if (!PermissionsManager.canCreateComment(getItem().parsePermissions())) {
                commentView.setAlpha(0.3f);
            } else {
                commentView.setAlpha(1f);
            }
        }
    }

    private void setClickListeners() {
        if (commonUseView != null) {
            commonUseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is fetched at click time, and the label follows the current
                    // flag: an item already frequently used sends the delete text, otherwise the
                    // set text, always with index 0.
                    if (getListener() != null)
                        getListener().onItemClick(v, getActivity().getString(getItem().is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use), 0);
                }
            });
        }
        if (commentView != null) {
            commentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null)
                        getListener().onItemClick(v, getActivity().getString(R.string.comment), 1);
                }
            });
        }
        if (shareView != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null)
                        getListener().onItemClick(v, getActivity().getString(R.string.share), 2);
                }
            });
        }
        if (moreView != null) {
            moreView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getListener() != null)
                        getListener().onItemClick(v, getActivity().getString(R.string.more), 3);
                }
            });
        }
    }

    @Override
    public void inflateViews(ViewGroup parentView) {
        // The layout is attached directly to parentView, so the lookups below search the whole
        // parent tree and take the first view with each id.
        super.inflateViews(parentView);
        LayoutInflater.from(getActivity()).inflate(R.layout.viewer_menu_bottom, parentView, true);
        commonUseView = parentView.findViewById(R.id.common_use);
        commentView = parentView.findViewById(R.id.comment);
        shareView = parentView.findViewById(R.id.share);
        moreView = parentView.findViewById(R.id.more);
        commentCountView = (TextView) parentView.findViewById(R.id.comment_count);
        commonUseImage = (ImageView) parentView.findViewById(R.id.common_use_image);
    }


    @Override
    public void bindViews(BaseItem item) {
        super.bindViews(item);
        // A null item changes nothing, leaving whatever the previous binding displayed.
        if (item != null) {
            // Only FileItem carries a comment count, so other item types keep the badge from the
            // previous binding.
            if (item instanceof FileItem) {
                setCommentCount(((FileItem) item).getComments_count());
            }
            // setOnClickListener replaces any earlier listener, so rebinding does not stack
            // handlers.
            setClickListeners();
            updatePermissionAlpha(item.parsePermissions());

            // Icon and tint switch together on the flag: frequently used gives the filled drawable
            // with color_12, otherwise the plain drawable with the default button color.
            if (commonUseImage != null) {
                ViewUtils.setTintedImage(commonUseImage, item.is_frequently_used ? R.drawable.vector_preview_generaled : R.drawable.vector_preview_general,
                        item.is_frequently_used ? R.color.color_12 : R.color.preview_bottom_button_color);
            }
        }
    }
}
