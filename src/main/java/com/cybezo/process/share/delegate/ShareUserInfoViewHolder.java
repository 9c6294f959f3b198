/*
 * Row for one process actor, showing an avatar, a name and a contact line, plus a more button
 * whose click handler the delegate installs. ViewBinder.bind in the constructor must run before
 * bindActor or setMoreClickListener.
 */
package com.cybezo.process.share.delegate;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.process.ProcessActor;
import com.cybezo.proya.R;

class ShareUserInfoViewHolder extends RecyclerView.ViewHolder {
    final ShareUserInfoDelegate delegate;
    @ViewBind(id = R.id.image)
    private ImageView icon;
    @ViewBind(id = R.id.image_text)
    private TextView iconText;
    @ViewBind(id = R.id.icon_area)
    private View iconArea;
    @ViewBind(id = R.id.tv_user_name)
    private TextView tvName;
    @ViewBind(id = R.id.tv_email)
    private TextView tvEmail;

    @ViewBind(id = R.id.item_more)
    private ImageView iv_more;


    public ShareUserInfoViewHolder(ShareUserInfoDelegate delegate, View itemView) {
        super(itemView);
        this.delegate = delegate;
        // Assigns the annotated avatar, text and button fields.
        ViewBinder.bind(this, itemView);
    }

    public void setMoreClickListener(View.OnClickListener listener) {
        iv_more.setOnClickListener(listener);
    }

    public void bindActor(ProcessActor actor) {
        // actor.actor is dereferenced here and below without checks, so it must be set.
        UserItemHolderTools.bindUserHead(icon, iconText, actor.actor);
        tvName.setText(actor.actor.getName());
        // Show the e-mail, falling back to the phone number
        if (!TextUtils.isEmpty(actor.actor.getEmail())) {
            tvEmail.setText(actor.actor.getEmail());
        } else if (!TextUtils.isEmpty(actor.actor.getPhone())) {
            tvEmail.setText(actor.actor.getPhone());
        } else {
            // Clearing the text stops a recycled holder from showing the previous actor's contact.
            tvEmail.setText("");
        }
        // Hidden on every bind; setMoreClickListener only attaches the handler and does not change
        // visibility.
        iv_more.setVisibility(View.GONE);
    }
}
