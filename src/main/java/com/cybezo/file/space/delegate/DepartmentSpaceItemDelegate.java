/*
 * Renders Department rows inside a SwipeViewHolder wrapper so each row can reveal a swipe menu. A
 * bind fills the wrapped DepartmentSpaceHolderV2, using the department's root flag when rootAware
 * is on and the plain form otherwise. When swiping is enabled, the single menu button offers to
 * add or remove the frequently-used mark and reports taps to the listener given through
 * setMenuClickListener. The swipe and root setters take effect on rows bound after they are
 * called.
 */
package com.cybezo.file.space.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.common.swipedelegate.OnSwipeMenuClickListener;
import com.cybezo.base.common.swipedelegate.SwipeViewHolder;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentSpaceHolderV2;
import com.cybezo.model.department.Department;

import java.util.List;

public class DepartmentSpaceItemDelegate extends ListAdapterDelegate<Department> {
    private Context context;
    private Drawable dividerDrawable;
    /**
     * Read only in onCreateViewHolder, so a change affects only holders created afterwards.
     */
    private int layoutRes = R.layout.department_item_v2;
    OnSwipeMenuClickListener<Department> menuClickListener;
    private LayoutInflater inflater;
    private boolean swipeEnabled = true;
    private boolean rootAware = false;
    private boolean rootVisible = true;

    public DepartmentSpaceItemDelegate(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_space_folder_v2);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The department holder is wrapped, so the adapter sees the SwipeViewHolder and the
        // department holder sits in wrappedHolder.
        return new SwipeViewHolder(context, parent, new DepartmentSpaceHolderV2(inflater.inflate(layoutRes, parent, false)));
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }

    public void setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setMenuClickListener(OnSwipeMenuClickListener<Department> listener) {
        this.menuClickListener = listener;
    }

    @Override
    protected void onBindViewHolder(@NonNull Department item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        if (holder instanceof SwipeViewHolder) {
            SwipeViewHolder svh = (SwipeViewHolder) holder;
            if (svh.wrappedHolder instanceof DepartmentSpaceHolderV2) {
                DepartmentSpaceHolderV2 sh = (DepartmentSpaceHolderV2) svh.wrappedHolder;
                // rootVisible matters only when rootAware is on; otherwise bindDepartment always
                // gets true as its second argument.
                if (rootAware) {
                    sh.bindDepartmentDetail(item, item.isRoot(), rootVisible);
                } else {
                    sh.bindDepartment(item, true);
                }
                sh.setDrawable(dividerDrawable);
            }
            if (swipeEnabled) {
                // Rebuilt on every bind so the label follows the current flag: a frequently-used
                // department offers delete_common_use, any other set_as_common_use.
                svh.setMenuItems(new MenuItemBean[]{new MenuItemBean(item.is_frequently_used() ? context.getString(R.string.delete_common_use) : context.getString(R.string.set_as_common_use))
                        .setTextColor(ContextCompat.getColor(context, R.color.white))
                        .setBgColor(ContextCompat.getColor(context, R.color.swipe_button_bg_common_use))});
                svh.setItemClickListener(new ItemClickListener<MenuItemBean>() {
                    @Override
                    public void onItemClick(View v, MenuItemBean bean, int menuIndex) {
                        // The button text is passed as the action key and the index is fixed at 0,
                        // the only button; menuClickListener is called without a null check, so it
                        // has to be set before any tap.
                        menuClickListener.onMenuClick(v, bean.text, item, 0);
                    }
                });
            }
            // Applied on every bind, including when off, so a recycled holder that allowed swiping
            // gets it turned off.
            svh.setSwipeEnabled(swipeEnabled);
        }

    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    public void setRootAware(boolean rootAware) {
        this.rootAware = rootAware;
    }

    public void setRootVisible(boolean rootVisible) {
        this.rootVisible = rootVisible;
    }
}
