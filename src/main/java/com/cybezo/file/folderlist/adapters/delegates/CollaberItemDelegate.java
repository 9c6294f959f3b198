/*
 * Supplies contact-style rows for Collaber entries in a delegate-based list adapter. It inflates
 * each row, binds the Collaber with a shared divider, and forwards row taps to onItemClick, which
 * this abstract class leaves to a subclass through ItemClickListener.
 */
package com.cybezo.file.folderlist.adapters.delegates;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.CollaberItemHolder;
import com.cybezo.model.user.Collaber;

import java.util.List;

public abstract class CollaberItemDelegate extends ListAdapterDelegate<Collaber> implements ItemClickListener<Collaber> {

    private Context context;
    /**
     * Loaded once in the constructor and passed to every bound row, so all rows reuse one Drawable
     * instance.
     */
    private final Drawable dividerDrawable;

    public CollaberItemDelegate(Context context) {
        this.context = context;
        dividerDrawable = ContextCompat.getDrawable(context, R.drawable.item_divider_contact_v2);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View mView = LayoutInflater.from(context).inflate(R.layout.contact_item_v2, parent, false);
        return new CollaberItemHolder(mView);
    }

    @Override
    protected Class getItemClass() {
        return Collaber.class;
    }

    @Override
    protected void onBindViewHolder(@NonNull final Collaber bean, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // The cast holds because onCreateViewHolder always returns a CollaberItemHolder.
        CollaberItemHolder collaberItemHolder = ((CollaberItemHolder) holder);
        collaberItemHolder.bindCollaber(bean, dividerDrawable);
        // The listener is replaced on every bind, so a recycled row reports the bean and position
        // it currently shows.
        collaberItemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v, bean, position);
            }
        });
    }

}
