/*
 * Renders list rows for process actors whose hasFinished flag is false, showing avatar, name and a
 * contact line. onBindViewHolder fills the row, then attaches an optional whole-row listener and
 * an optional more-button listener. The more-button listener reports the item together with its
 * bind-time position. Both listeners are read during binding, so a row picks up a newly set
 * listener only on its next bind.
 */
package com.cybezo.process.collection.delegate;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListAdapterDelegate;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.proya.R;

import java.util.List;

public class CollectionUnfinishedUserDelegate extends ListAdapterDelegate<ProcessActor> {
    private Context context;
    ItemClickListener<ProcessActor> itemClickListener;
    /**
     * A single whole-row listener is shared by every row and receives only the clicked view.
     */
    View.OnClickListener clickListener;

    public CollectionUnfinishedUserDelegate(Context context) {
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_user_unfinished, parent, false));
    }

    @Override
    protected void onBindViewHolder(@NonNull final ProcessActor item, final int position, @NonNull RecyclerView.ViewHolder holder, @NonNull List<Object> payloads) {
        // This cast holds because onCreateViewHolder here returns only this class's own
        // ViewHolder.
        ViewHolder vh = (ViewHolder) holder;
        vh.bindActor(item);
        if (clickListener != null) {
            holder.itemView.setOnClickListener(clickListener);
        }
        // The item and position are captured when the row is bound. A row that moves without a
        // rebind still reports its old position.
        if (itemClickListener != null) {
            vh.setMoreClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onItemClick(v, item, position);
                }
            });
        }
    }

    @Override
    public boolean isForViewType(@NonNull Object item) {
        // This is the negation of the finished delegate's check, so unfinished actors land here
        // and finished ones never do.
        return item instanceof ProcessActor && !((ProcessActor) item).hasFinished;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemClickListener(ItemClickListener<ProcessActor> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        @ViewBind(id = R.id.image)
        private ImageView icon;
        @ViewBind(id = R.id.image_text)
        private TextView iconText;
        @ViewBind(id = R.id.tv_user_name)
        private TextView tvName;
        @ViewBind(id = R.id.tv_email)
        private TextView tvEmail;
        @ViewBind(id = R.id.icon_area)
        private View iconArea;
        @ViewBind(id = R.id.item_more)
        private ImageView iv_more;

        public ViewHolder(View itemView) {
            super(itemView);
            // This runs in the constructor so the annotated view fields are set before bindActor
            // or setMoreClickListener touches them.
            ViewBinder.bind(this, itemView);
        }

        public void setMoreClickListener(View.OnClickListener clickListener) {
            iv_more.setOnClickListener(clickListener);
        }

        public void bindActor(ProcessActor actor) {
            UserItemHolderTools.bindUserHead(icon, iconText, actor.actor);
            tvName.setText(actor.actor.getName());
            // show the e-mail, or the phone number when there is no e-mail
            if (!TextUtils.isEmpty(actor.actor.getEmail())) {
                tvEmail.setText(actor.actor.getEmail());
            } else if (!TextUtils.isEmpty(actor.actor.getPhone())) {
                tvEmail.setText(actor.actor.getPhone());
            } else {
                // The line is cleared explicitly because holders are recycled. Without it, an
                // actor with neither e-mail nor phone would show the previous actor's contact.
                tvEmail.setText("");
            }
        }
    }
}
