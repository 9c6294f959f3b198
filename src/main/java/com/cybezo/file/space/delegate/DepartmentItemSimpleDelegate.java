/*
 * List delegate that renders Department entries with the simple department row layout and forwards
 * row taps. It claims items of class Department, inflates a DepartmentSimpleItemHolder for each
 * row and binds every row with one shared divider drawable. The class is abstract and does not
 * define onItemClick, so a subclass supplies what a tap does.
 */
package com.cybezo.file.space.delegate;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.space.holder.DepartmentSimpleItemHolder;
import com.cybezo.model.department.Department;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

public abstract class DepartmentItemSimpleDelegate extends ListAdapterDelegate<Department> implements ItemClickListener<Department> {
    private Context context;
    private Drawable dividerDrawable;

    public DepartmentItemSimpleDelegate(Context context) {
        this.context = context;
        Resources resources = context.getResources();
        // Loaded once, with a fresh theme from the resources, and reused by every bound row.
        dividerDrawable = ResourcesCompat.getDrawable(resources, R.drawable.item_divider_default_v2, resources.newTheme());
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new DepartmentSimpleItemHolder(LayoutInflater.from(context).inflate(R.layout.department_item_simple, parent, false));
    }

    @Override
    protected Class getItemClass() {
        return Department.class;
    }


    @Override
    protected void onBindViewHolder(@NonNull Department item, int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        ((DepartmentSimpleItemHolder) holder).bind(item, dividerDrawable);
        // A new listener is set on each bind and replaces the one left by the row's previous item;
        // the captured position is the one at bind time.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // Reports the tap to the GrowingIO analytics SDK before the app handles it.
                VdsAgent.onClick(this,v);
                onItemClick(v, item, position);
            }
        });
    }


}
