/*
 * List adapter delegate for the frequently-used list that claims bookmark items whose type is
 * among those passed to its constructor, own and collab by default. onCreateViewHolder wraps the
 * holder from createItemHolder in a SwipeViewHolder. onBindViewHolder fills in the two swipe
 * buttons and then hands the wrapped inner holder to bindItem. Subclasses pass other types and
 * override createItemHolder and bindItem, keeping the swipe menu and the shared divider drawable.
 */
package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.base.item.ItemHolderTools;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.model.SpaceType;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

import java.util.List;

/**
 * 常用列表：个人文件、与我协作 书签项；侧滑菜单（置顶、删除常用）也给其他书签项用
 */
public class BookMarkCommonItemDelegate extends ListAdapterDelegate<BookMarkItem> {
    protected Context context;
    /**
     * Loaded once in the constructor; this class's bindItem does not use it, but subclasses give
     * it to their holders as the row divider.
     */
    protected Drawable divider;
    /**
     * The bookmark types accepted by isForViewType, fixed at construction.
     */
    private BookMarkType[] bookMarkTypes;

    /**
     * Optional; when null, onBindViewHolder binds no click listener to the swipe menu for the
     * item.
     */
    OnSwipeMenuClickListener<BookMarkItem> swipeMenuClickListener;

    public BookMarkCommonItemDelegate(Context context) {
        this(context, BookMarkType.own, BookMarkType.collab);
    }

    /**
     * Protected, so only subclasses choose other types; the varargs array is stored as given.
     */
    protected BookMarkCommonItemDelegate(Context context, BookMarkType... bookMarkTypes) {
        this.context = context;
        this.bookMarkTypes = bookMarkTypes;
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    public boolean isForViewType(Object item) {
        // The instanceof test comes first, so non-bookmark items in a mixed list are never cast.
        return item instanceof BookMarkItem && ((BookMarkItem) item).isType(bookMarkTypes);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new SwipeViewHolder(context, parent, createItemHolder(parent));
    }

    /**
     * Hook for subclasses. The holder built here is wrapped by SwipeViewHolder, and bindItem later
     * receives holder.wrappedHolder, so an override of bindItem casts to the type built in its own
     * createItemHolder.
     */
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.folder_home_common_item, parent, false)) {
        };
    }

    public void setSwipeMenuClickListener(OnSwipeMenuClickListener<BookMarkItem> swipeMenuClickListener) {
        this.swipeMenuClickListener = swipeMenuClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull BookMarkItem item, int position, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull List<Object> payloads) {
        SwipeViewHolder holder = (SwipeViewHolder) viewHolder;
        // The menu is rebuilt on every bind because the first label depends on item.isTop(): a
        // pinned item shows cancel-from-top and any other item shows set-to-top. The second button
        // is always delete-from-common-use.
        holder.setMenuItems(new MenuItemBean(context.getString(item.isTop() ? R.string.cancel_from_top : R.string.set_to_top))
                        .setTextColor(ContextCompat.getColor(context, R.color.swipe_button_text))
                        .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use)),
                new MenuItemBean(context.getString(R.string.delete_common_use))
                        .setTextColor(ContextCompat.getColor(context, R.color.white))
                        .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_delete)));
        if (swipeMenuClickListener != null) {
            holder.bindMenuClickListener(item, swipeMenuClickListener);
        }
        // bindItem gets the inner holder, not the SwipeViewHolder.
        bindItem(item, position, holder.wrappedHolder);
    }

    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        // Any type that is not own is bound as collab, which fits only the default types;
        // subclasses with other types override this method.
        boolean own = item.isType(BookMarkType.own);
        BookMarkItem.Data data = own ? item.getOwn() : item.getCollab();
        // Missing data counts as zero, so the empty text is shown. For example, an own item with
        // item_count 3 shows folder_file_counts formatted with 3, and a collab item with null data
        // shows folder_empty.
        int count = data == null ? 0 : data.getItem_count();
        String info;
        if (own) {
            info = count > 0 ? context.getString(R.string.folder_file_counts, count) : context.getString(R.string.folder_file_empty);
        } else {
            info = count > 0 ? context.getString(R.string.folder_counts, count) : context.getString(R.string.folder_empty);
        }
        SpaceType spaceType = new SpaceType(own ? SpaceType.Type.personal_space : SpaceType.Type.collab_space);
        ((TextView) holder.itemView.findViewById(R.id.depart_name)).setText(ItemHolderTools.getSpaceName(context, spaceType));
        ((TextView) holder.itemView.findViewById(R.id.depart_info)).setText(info);
        ((ImageView) holder.itemView.findViewById(R.id.company_icon)).setImageResource(own ? R.drawable.vector_item_icon_internal_personal : R.drawable.vector_item_icon_internal_cooperation);
    }
}
