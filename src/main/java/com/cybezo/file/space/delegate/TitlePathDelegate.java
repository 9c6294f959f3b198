/*
 * Renders the breadcrumb header of a department list from a PathElement holding the chain of
 * departments. The constructor's colour and resource ids go to every DepartmentPathTitleHolder it
 * creates. Each bind hands the holder the last department of the path as the target, the whole
 * path and the listener set through setItemClickListener. It also hands over a divider when the
 * element asks for one.
 */
package com.cybezo.file.space.delegate;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentPathTitleHolder;
import com.cybezo.model.department.Department;

import java.util.List;

public class TitlePathDelegate extends ListAdapterDelegate<PathElement<Department>> {
    private Context context;
    private Drawable dividerDrawable;
    private int textColor;
    boolean showHome;
    private ItemClickListener<Department> itemClickListener;
    int pathIconRes;
    int pathTextRes;
    int pathPaddingRes;
    int pathMarginRes;

    public TitlePathDelegate(Context context, int color, boolean showHome, int pathIconRes, int pathTextRes, int pathPaddingRes, int pathMarginRes) {
        this.context = context;
        textColor = color;
        this.showHome = showHome;
        this.pathIconRes = pathIconRes;
        this.pathTextRes = pathTextRes;
        this.pathPaddingRes = pathPaddingRes;
        this.pathMarginRes = pathMarginRes;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_default_v2);

    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentPathTitleHolder(LayoutInflater.from(context).inflate(R.layout.layout_department_path_header, parent, false)
                , textColor, pathIconRes, pathTextRes, pathPaddingRes, pathMarginRes);
    }

    @Override
    protected Class getItemClass() {
        return PathElement.class;
    }

    /**
     * Holders receive the listener at bind time, so rows already bound keep the previous one until
     * they are rebound.
     */
    public void setItemClickListener(ItemClickListener<Department> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected void onBindViewHolder(@NonNull PathElement<Department> item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        List<Department> path = item.getPath();
        DepartmentPathTitleHolder sh = (DepartmentPathTitleHolder) holder;
        // Example: for a path Root, Sales, East the target is East; a null or empty path gives a
        // null target, which bindPath receives along with the path itself.
        Department target = path != null && !path.isEmpty() ? path.get(path.size() - 1) : null;
        sh.bindPath(target, path);
        sh.setItemClickListener(itemClickListener);
        // A null drawable is passed when showDivider is false, so a recycled holder drops any
        // divider from its previous element.
        sh.setDivider(item.showDivider ? dividerDrawable : null);
    }
}
