/*
 * Binds NewOfflineItem entries into swipeable file rows of a RecyclerView list and handles their
 * multi-select mode. onCreateViewHolder inflates file_item into a FileInfoHolder and wraps it in a
 * SwipeViewHolder, and onBindViewHolder unwraps it again through wrappedHolder. The listeners and
 * the MultiSelectPresenter come in through setters after construction and are read at each bind,
 * so a change reaches only rows bound afterwards. Whether multi-select mode is on is also checked
 * at bind time, so the divider, checkbox, swipe and click wiring of a row follow the mode only
 * once the row is bound again.
 */
package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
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
import com.cybezo.file.R;
import com.cybezo.file.folderlist.folderpage.select.MultiSelectPresenter;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.model.transfer.NewOfflineItem;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class OfflineItemDelegate extends ListAdapterDelegate<NewOfflineItem> {
    private Context context;

    protected OnSwipeMenuClickListener<NewOfflineItem> swipeMenuClickListener;

    ItemClickListener<NewOfflineItem> itemClickListener;
    ItemClickListener<NewOfflineItem> itemMenuClickListener;

    /**
     * Two dividers are loaded once in the constructor, and each bind picks one by the current
     * mode.
     */
    private Drawable normalDivider;
    private Drawable selectDivider;
    /**
     * May stay null; every use is null-checked, directly or through isMultiSelecting, and with no
     * presenter the mode never turns on.
     */
    MultiSelectPresenter<NewOfflineItem> multiSelectPresenter;

    public OfflineItemDelegate(Context context) {
        this.context = context;
        normalDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
        selectDivider = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_select_v2);
    }

    /**
     * A missing presenter counts as not multi-selecting.
     */
    private boolean isMultiSelecting() {
        return multiSelectPresenter != null && multiSelectPresenter.isMultiSelectMode();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.file_item, parent, false);
        return new SwipeViewHolder(context, parent, new FileInfoHolder(context, itemView));
    }

    /**
     * Builds the same two buttons for every item, in a fixed order: cancel offline first, then
     * update, both with white text.
     */
    protected List<MenuItemBean> createMenuItems(NewOfflineItem data, int position) {
        List<MenuItemBean> result = new ArrayList<>();
        Resources res = context.getResources();
        result.add(new MenuItemBean(context.getString(R.string.cancel_offline)).
                            setTextColor(res.getColor(R.color.white)).
                            setBgColor(res.getColor(R.color.swipe_button_bg_cancel_offline)));
        result.add(new MenuItemBean(context.getString(R.string.update)).
                           setTextColor(res.getColor(R.color.white)).
                           setBgColor(res.getColor(R.color.swipe_button_bg_update)));
        return result;
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<NewOfflineItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    public void setItemClickListener(ItemClickListener<NewOfflineItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemMenuClickListener(ItemClickListener<NewOfflineItem> itemMenuClickListener) {
        this.itemMenuClickListener = itemMenuClickListener;
    }

    public void setMultiSelectPresenter(MultiSelectPresenter<NewOfflineItem> multiSelectPresenter) {
        this.multiSelectPresenter = multiSelectPresenter;
    }

    @Override
    protected void onBindViewHolder(@NonNull final NewOfflineItem data, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        SwipeViewHolder swipeViewHolder = (SwipeViewHolder) holder;
        // Menu buttons are rebuilt on every bind because a recycled holder may still carry the
        // buttons of another item.
        swipeViewHolder.updateMenuButtons(createMenuItems(data, position));
        if (swipeMenuClickListener != null)
            swipeViewHolder.bindMenuClickListener(data, swipeMenuClickListener);
        // Swiping is turned off while multi-select mode is on, so a row can only be checked, not
        // swiped open.
        swipeViewHolder.setSwipeEnabled(!isMultiSelecting());

        final FileInfoHolder fileInfoHolder = (FileInfoHolder) swipeViewHolder.wrappedHolder;
        fileInfoHolder.bindItem(data.fileItem);
        fileInfoHolder.setDownloadTagVisible(true);
        // Outside multi-select mode a tap goes to itemClickListener with the item and its bind
        // position. In that mode null is passed here, and the itemView listener set further down
        // handles taps instead.
        fileInfoHolder.setClickListener(isMultiSelecting() ? null : new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                itemClickListener.onItemClick(v, data, position);
            }
        });
        // The more button gets a listener only outside multi-select mode and only once a menu
        // listener has been set; otherwise it gets null.
        fileInfoHolder.setMoreClickListener(isMultiSelecting() || itemMenuClickListener == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemMenuClickListener.onItemClick(v, data, position);
            }
        });
        // Long press toggles multi-select mode and selects the pressed item when entering it
        fileInfoHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (multiSelectPresenter != null) {
                    multiSelectPresenter.toggleMultiSelectMode();
                    if (multiSelectPresenter.isMultiSelectMode())
                        multiSelectPresenter.setItemSelected(data, true);
                }
                // Returning true consumes the long press, so the release is not also delivered as
                // a click.
                return true;
            }
        });

        // The antivirus marker follows the item's is_need_behavior_review flag.
        fileInfoHolder.setAntiVirusVisible(data.fileItem.is_need_behavior_review);
        fileInfoHolder.setDivider(isMultiSelecting() ? selectDivider : normalDivider);
        fileInfoHolder.setSelectMode(isMultiSelecting());
        if (isMultiSelecting()) {
            // The checkbox starts from the presenter's current selection for this item, and every
            // later change is written back to the presenter.
            fileInfoHolder.setCheckedWithListener(multiSelectPresenter.isItemSelected(data), new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                    multiSelectPresenter.setItemSelected(data, isChecked);
                }
            });
            // In multi-select mode a tap anywhere on the row flips the checkbox through
            // toggleChecked instead of opening the item.
            fileInfoHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    fileInfoHolder.toggleChecked();
                }
            });
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // The delegate claims any NewOfflineItem instance.
        return item instanceof NewOfflineItem;
    }
}
