/*
 * Builds a draggable dialog anchored to the bottom of the screen. It shows menu items in groups
 * under optional headers, with an optional title above and an optional cancel bar below. Callers
 * fill a ViewHolderBinder and attach it with setHolderBinder before the content view is created,
 * because createContentView reads the binder throughout. Any item tap dismisses the dialog right
 * away, then posts the item to the cancel, confirm or menu-item listener, chosen by the item's
 * type. A positive binder dragOverDistance is turned into the dialog's drag distance after the
 * list is first measured.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuGroupItemDelegate;
import com.cybezo.base.dialog.bottomsliding.adapter.MenuNormalItemDelegate;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.dialog.bottomsliding.listener.OnCancelClickedListener;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.widget.optiondialog.OptionDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.LinkedHashMap;
import java.util.List;

public class BottomSlidingNewDialog extends OptionDialog {
    ViewHolderBinder holderBinder;
    MenuItemClickListener menuItemClickListener;
    /**
     * Shared click path for the list delegates and the cancel bar. dismiss() runs at once, while
     * the listener call is posted with a 200 delay, so listeners run after dismissal has begun.
     * Items whose type is none of the four checked here, such as group or none headers, only
     * dismiss the dialog.
     */
    ItemClickListener<MenuItemBean> itemClickListener = new ItemClickListener<MenuItemBean>() {
        @Override
        public void onItemClick(final View view, final MenuItemBean item, final int position) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // item.type must be non-null when the posted runnable runs, since equals is
                    // called on it; normal and check items go to the same menu-item listener.
                    if (item.type.equals(MenuItemBean.MenuType.cancel)) {
                        if (cancelClickedListener != null)
                            cancelClickedListener.onCancelClicked(view);
                    } else if (item.type.equals(MenuItemBean.MenuType.confirm)) {
                        if (confirmClickedListener != null)
                            confirmClickedListener.onConfirmClicked(view);
                    } else if (item.type.equals(MenuItemBean.MenuType.normal)) {
                        if (menuItemClickListener != null)
                            menuItemClickListener.onMenuItemClick(item, view, position);
                    } else if (item.type.equals(MenuItemBean.MenuType.check)) {
                        if (menuItemClickListener != null)
                            menuItemClickListener.onMenuItemClick(item, view, position);
                    }

                }
            }, 200);
            dismiss();
        }
    };
    OnCancelClickedListener cancelClickedListener;
    OnConfirmClickedListener confirmClickedListener;

    public BottomSlidingNewDialog(Context context) {
        super(context);
    }

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container) {
        // Dialog behaviour: cancelable, bottom gravity, no content padding, draggable, and closed
        // by an outside tap. The drag-over distance from resources is only a default and may be
        // replaced by the pre-draw listener below.
        setCancelable(true);
        setGravity(Gravity.BOTTOM);
        setContentPadding(0, 0, 0, 0);
        setDraggable(true);
        setDragOverDistance(getResources().getDimensionPixelOffset(R.dimen.option_dialog_drag_over_distance));
        setOutsideCancelable(true);

        View view = inflater.inflate(R.layout.window_bottom_slidin, container, false);
        final RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayout titleView = (LinearLayout) view.findViewById(R.id.layout_title);
        FrameLayout layoutTitle = (FrameLayout) view.findViewById(R.id.titleContainer);
        // bindTitle hides titleView when the binder has no title item; the divider inside it then
        // follows titleDividerVisible independently.
        holderBinder.bindTitle(layoutTitle, titleView);
        View divider = titleView.findViewById(R.id.titleDivider);
        divider.setVisibility(holderBinder.titleDividerVisible ? View.VISIBLE : View.GONE);

        holderBinder.setupRecyclerView(recyclerView);
        MenuItemAdapter itemAdapter = new MenuItemAdapter();
        // Both delegates receive itemClickListener, so list taps take the same
        // dismiss-then-dispatch path as the cancel bar.
        holderBinder.setupAdapter(itemAdapter, itemClickListener);
        recyclerView.setAdapter(itemAdapter);
        // The confirm item is kept outside menuGroups and is handed to the adapter only after the
        // grouped items have been set.
        if (holderBinder.confirmItem != null) {
            itemAdapter.updateItem(holderBinder.confirmItem);
        }
        // The cast requires the list's parent in the layout to be a FrameLayout; missing params
        // fall back to filling the parent in both directions.
        FrameLayout.LayoutParams rvParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
        if (rvParams == null) {
            rvParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }


        TextView tvCancel = (TextView) view.findViewById(R.id.cancel);
        FrameLayout layoutCancel = (FrameLayout) view.findViewById(R.id.cancelLayout);

        if (holderBinder.cancelItem != null) {
            layoutCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    itemClickListener.onItemClick(v, holderBinder.cancelItem, 0);
                }
            });
            // Reserves room under the list for the cancel bar: one item height plus cancelPadding,
            // truncated to int. For example, 48.5 plus 16 gives 64.
            rvParams.bottomMargin = (int) (getResources().getDimension(R.dimen.drop_menu_item_height) + holderBinder.cancelPadding);
            layoutCancel.setVisibility(View.VISIBLE);
            View cancelDivider = layoutCancel.findViewById(R.id.cancel_divider);
            cancelDivider.setVisibility(holderBinder.cancelDividerVisible ? View.VISIBLE : View.GONE);
        } else {
            // With no cancel item, the list reaches the bottom edge and the cancel bar is hidden.
            rvParams.bottomMargin = 0;
            layoutCancel.setVisibility(View.GONE);
        }
        recyclerView.setLayoutParams(rvParams);

        // Recalculation only happens when the binder asks for a positive extra distance; otherwise
        // the resource default set above stays in effect.
        if (holderBinder != null && holderBinder.dragOverDistance > 0) {
            // Recompute the drag distance once the list has been measured
            recyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // Removing the listener first makes it run only once. Returning false cancels
                    // this one drawing pass, so the next frame is drawn with the new distance.
                    recyclerView.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (recyclerView.getHeight() > 0) {
                        int displayHeight = getResources().getDisplayMetrics().heightPixels;
                        // For example, a display of 1920, a list height of 600, top padding of 20,
                        // cancelPadding of 16 and dragOverDistance of 100 give 1920 - (600 + 20 +
                        // 16 - 100) = 1384.
                        setDragOverDistance(displayHeight -
                                (recyclerView.getHeight() + recyclerView.getPaddingTop()
                                        + holderBinder.cancelPadding - holderBinder.dragOverDistance));
                    }
                    return false;
                }
            });
        }

        // Runs after the visibility set above and can override it. A cancel item with empty text
        // hides the bar, while the list keeps the bottom margin set earlier.
        holderBinder.bindCancel(tvCancel, layoutCancel);

        return view;
    }

    /**
     * Returns this for chaining; it must be called before the content view is created.
     */
    public BottomSlidingNewDialog setHolderBinder(ViewHolderBinder binder) {
        holderBinder = binder;
        return this;
    }

    public ViewHolderBinder getHolderBinder() {
        return holderBinder;
    }

    public void setOnCancelClickedListener(OnCancelClickedListener listener) {
        this.cancelClickedListener = listener;
    }

    public void setOnConfirmClickedListener(OnConfirmClickedListener listener) {
        this.confirmClickedListener = listener;
    }

    public void setOnMenuItemClickListener(MenuItemClickListener listener) {
        this.menuItemClickListener = listener;
    }

    /**
     * Holds everything the dialog renders and a Context used for inflating views and reading
     * resources. The dialog calls setupRecyclerView, setupAdapter, bindTitle and bindCancel on it
     * while creating its content.
     */
    public static class ViewHolderBinder {

        private MenuItemBean titleItem;
        MenuItemBean cancelItem;
        MenuItemBean confirmItem;

        public boolean titleDividerVisible = true;
        public boolean cancelDividerVisible = false;
        int cancelPadding;
        int dragOverDistance = 0;
        /**
         * Insertion order decides group order in the list. Lookups in addMenuGroup depend on
         * MenuItemBean's equals and hashCode.
         */
        protected LinkedHashMap<MenuItemBean,List<MenuItemBean>> menuGroups=new LinkedHashMap<>();
        private Context context;
        public ViewHolderBinder(Context context){
            this.context=context;
            // The default cancel padding comes from resources, truncated from float to int.
            cancelPadding=(int) context.getResources().getDimension(R.dimen.slide_menu_bottom_cancel_padding);
        }

        public ViewHolderBinder setCancelPadding(int value){
            cancelPadding=value;
            return this;
        }

        public ViewHolderBinder setCancelItem(MenuItemBean item){
            // Changes the passed item's type in place; the item must be non-null.
            item.setMenuType(MenuItemBean.MenuType.cancel);
            cancelItem=item;
            return this;
        }

        public ViewHolderBinder addMenuGroup(MenuItemBean title,List<MenuItemBean> list){
            // A null title becomes a new header of type none. Whether two null-title calls share
            // one group depends on how MenuItemBean compares such headers.
            if(title==null)title=new MenuItemBean(MenuItemBean.MenuType.none);
            else title.setMenuType(MenuItemBean.MenuType.group);
            // A repeated title appends the new items to the list already stored, which is changed
            // in place. Putting an existing key keeps its original position. For example, adding
            // [a] then [b] under the same title leaves one group [a, b] in the first slot.
            if(menuGroups.containsKey(title)){
                List<MenuItemBean> exists=menuGroups.get(title);
                exists.addAll(list);
                list = exists;
            }
            menuGroups.put(title,list);
            return this;
        }

        /**
         * Items without a header, stored under a none-typed title.
         */
        public ViewHolderBinder addItems(List<MenuItemBean> list){
            return addMenuGroup(null, list);
        }


        public ViewHolderBinder setTitleDividerVisible(boolean visible){
            titleDividerVisible=visible;

            return this;
        }

        protected void setupRecyclerView(RecyclerView recyclerView){
            // Vertical linear list with a divider decoration between rows.
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        }

        protected void bindTitle(FrameLayout layout,ViewGroup titleView){
            int visibility=View.GONE;
            if(titleItem!=null){
                // Inflating with layout as root attaches the title row to it and returns layout
                // itself. Clearing it first keeps a repeated bind from stacking rows.
                layout.removeAllViews();
                View view=LayoutInflater.from(context).inflate(R.layout.menuitemlayout_title,layout);
                SlidingMenuItemHolder itemHolder = new SlidingMenuItemHolder(view,context);
                itemHolder.bind(titleItem);
                visibility=View.VISIBLE;
            }
            titleView.setVisibility(visibility);
        }

        protected void bindCancel(TextView tvCancel,ViewGroup layoutCancel){
            int visibility = View.GONE;
            // The bar is shown only for a cancel item with non-empty text.
            if(cancelItem!=null&& !TextUtils.isEmpty(cancelItem.text)){
                cancelItem.setTextColor(cancelItem.getTextColor());
                tvCancel.setText(cancelItem.text);
                visibility=View.VISIBLE;
            }
            layoutCancel.setVisibility(visibility);
        }

        protected void setupAdapter(MenuItemAdapter itemAdapter,
                                    ItemClickListener<MenuItemBean> listener){
            // Group headers and normal rows get separate delegates that share one click listener,
            // registered in this order.
            MenuGroupItemDelegate groupItemDelegate=new MenuGroupItemDelegate(context);
            groupItemDelegate.setOnItemClickListener(listener);
            MenuNormalItemDelegate normalItemDelegate=new MenuNormalItemDelegate(context);
            normalItemDelegate.setOnItemClickListener(listener);
            itemAdapter.addDelegate(groupItemDelegate);
            itemAdapter.addDelegate(normalItemDelegate);
            itemAdapter.setGroupedItems(menuGroups);
        }

        public ViewHolderBinder setTitleItem(MenuItemBean titleItem) {
            this.titleItem = titleItem;
            return this;
        }

        public ViewHolderBinder setCancelDividerVisible(boolean cancelDividerVisible) {
            this.cancelDividerVisible = cancelDividerVisible;
            return this;
        }

        /**
         * Returns nothing, unlike the other setters, so it cannot be chained. Only values above
         * zero enable the measured recalculation in the dialog.
         */
        public void setDragOverDistance(int dragOverDistance) {
            this.dragOverDistance = dragOverDistance;
        }

        public ViewHolderBinder setConfirmItem(MenuItemBean item) {
            // Changes the passed item's type to confirm in place; the item must be non-null.
            item.setMenuType(MenuItemBean.MenuType.confirm);
            this.confirmItem = item;
            return this;
        }
    }
}
