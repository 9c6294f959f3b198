/*
 * Renders file and folder rows inside a swipe container, with swipe buttons, offline status, a
 * more button and multi-select behaviour. The host sets a swipe menu listener, an item click
 * listener and a MultiSelectPresenter through setters, and onBindViewHolder reads them on each
 * bind. On each bind the presenter's mode decides whether a row swipes and opens on tap, or shows
 * a checkbox that writes selection back to the presenter.
 */
package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.AppDebug;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.UserInfo;
import com.cybezo.service.permission.PermissionsManager;

import java.util.ArrayList;
import java.util.List;

public class FileItemDelegate extends ListAdapterDelegate<BaseItem> {
    private Context context;
    /**
     * Gates more than the divider: when false, isMultiSelecting is always false, and no swipe
     * buttons, more-button listener or long-press handler are set.
     */
    protected boolean showDivider;
    private Drawable folderDivider, selectDivider;
    /**
     * Read once from SettingProvider at construction and handed to bindOfflineStatus for every
     * file row.
     */
    private UserInfo contactInfo;

    protected OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener;
    ItemClickListener<BaseItem> itemClickListener;
    MultiSelectPresenter<BaseItem> multiSelectPresenter;

    /**
     * The first button always toggles common use, with its label chosen by is_frequently_used.
     * Share is added only when PermissionsManager.canShare allows it, and it is still shown, in
     * the disabled text colour, when sharing is forbidden. For example, a frequently used item
     * without share permission yields one button, labelled delete_common_use.
     */
    protected List<MenuItemBean> createMenuItems(BaseItem item, int position) {
        List<MenuItemBean> menuBeens = new ArrayList<>();
        //第一个按钮是常用
        @ColorInt int white = context.getResources().getColor(R.color.white);

        @ColorInt int swipe_button_bg_common_use = context.getResources().getColor(R.color.swipe_button_bg_common_use);
        menuBeens.add(new MenuItemBean(context.getString(item.is_frequently_used ? R.string.delete_common_use : R.string.set_as_common_use))
                .setTextColor(white)
                .setBgColor(swipe_button_bg_common_use)
        );
        //第二个按钮是分享
        if (PermissionsManager.canShare(item.parsePermissions())) {
            menuBeens.add(new MenuItemBean(context.getString(R.string.share))
                    .setTextColor(ContextCompat.getColor(context, item.isShareForbidden() ? R.color.swipe_button_text_disable : R.color.swipe_button_text))
                    .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_share))

            );
        }

        return menuBeens;
    }

    public FileItemDelegate(Context context) {
        this(context, true);
    }

    public FileItemDelegate(Context context, boolean showDivider) {
        this.context = context;
        this.showDivider = showDivider;
        folderDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
        contactInfo = SettingProvider.getContact(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        // The file row is wrapped in a SwipeViewHolder, and getFileInfoHolder and unwrapViewHolder
        // rely on this wrapping.
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, mView));
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BaseItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    public void setItemClickListener(ItemClickListener<BaseItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setMultiSelectPresenter(MultiSelectPresenter<BaseItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    private boolean isMultiSelecting() {
        return multiSelectPresenter != null && multiSelectPresenter.isMultiSelectMode() && showDivider;
    }

    @Override
    protected void onBindViewHolder(@NonNull final BaseItem item, final int position, @NonNull RecyclerView.ViewHolder origHolder, @NonNull List<Object> payloads) {
        SwipeViewHolder holder = (SwipeViewHolder) origHolder;
        // While multi-selecting, the swipe buttons and their listener are left as they were, and
        // swiping is disabled below instead.
        if (!isMultiSelecting()) {
            if (showDivider)
                holder.updateMenuButtons(createMenuItems(item, position));
            if (swipeMenuClickListener != null)
                holder.bindMenuClickListener(item, swipeMenuClickListener);
        }

        holder.setSwipeEnabled(!isMultiSelecting());
        final FileInfoHolder fileInfoHolder = getFileInfoHolder(holder);
        fileInfoHolder.bindItem(item);
        AppDebug.debug("OFFLINE", "执行item界面更新");
        // Only files get offline status, through an OfflineRunnable tied to the download tag view;
        // the cast expects every non-folder item here to be a FileItem.
        if (!item.isFolder()) {
            fileInfoHolder.bindOfflineStatus(item, contactInfo, new OfflineRunnable((FileItem) item, fileInfoHolder.downloadTagView, context));
        } else {
            // Folders hide the download tag but still tag the view with the item, so a recycled
            // view's tag matches the row it now shows.
            fileInfoHolder.downloadTagView.setTag(item);
            fileInfoHolder.downloadTagView.setVisibility(View.GONE);
        }

        fileInfoHolder.setDivider(isMultiSelecting() ? selectDivider : folderDivider);
        // The more button gets a listener only outside multi-select with showDivider on; otherwise
        // null is passed.
        fileInfoHolder.setMoreClickListener(!isMultiSelecting() && showDivider ? new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                itemClickListener.onItemClick(view, item, position);
            }
        } : null);
        // Long-press toggles multi-select mode, and when that turns the mode on, the pressed item
        // starts out selected. Returning true consumes the event, so no click follows.
        fileInfoHolder.itemView.setOnLongClickListener(showDivider ? new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (multiSelectPresenter != null) {
                    multiSelectPresenter.toggleMultiSelectMode();
                    if (multiSelectPresenter.isMultiSelectMode())
                        multiSelectPresenter.setItemSelected(item, true);
                }
                return true;
            }
        } : null);
        fileInfoHolder.setMoreVisible(showDivider);
        fileInfoHolder.setSelectMode(isMultiSelecting());
        fileInfoHolder.setAntiVirusVisible(item.is_encrypted);

        if (isMultiSelecting()) {
            // The checkbox starts from the presenter's record and its change listener writes any
            // change back, keeping the presenter as the holder of selection state.
            final boolean isSelected = multiSelectPresenter.isItemSelected(item);
            fileInfoHolder.setCheckedWithListener(isSelected, new android.widget.CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    multiSelectPresenter.setItemSelected(item, isChecked);

                }
            });
            // Tapping the row toggles the checkbox, which goes through the listener above to
            // update the presenter.
            fileInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    fileInfoHolder.toggleChecked();
                }
            });
        } else {
            fileInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Plain taps use getItemClickListener() with a null check, while the more
                    // button above uses the itemClickListener field.
                    ItemClickListener<BaseItem> listener = getItemClickListener();
                    if (listener != null) listener.onItemClick(v, item, position);
                }
            });
        }

    }


    /**
     * Hands the inner FileInfoHolder, not the swipe wrapper, to the base class.
     */
    @Override
    protected RecyclerView.ViewHolder unwrapViewHolder(@NonNull RecyclerView.ViewHolder holder) {
        return getFileInfoHolder(holder);
    }

    protected FileInfoHolder getFileInfoHolder(@NonNull RecyclerView.ViewHolder holder) {
        // Valid only for holders made by onCreateViewHolder; any other holder type throws
        // ClassCastException.
        return (FileInfoHolder) ((SwipeViewHolder) holder).wrappedHolder;
    }
}
