/*
 * Holds the views of the guest detail screen and fills them from a Contact with the avatar, the
 * name and the IP and city rows. The @ViewBind fields are assigned only through ViewBinder.bind in
 * the constructor, so bind relies on construction having finished. Each optional row is hidden
 * when its value is empty.
 */
package com.cybezo.contacts.detail.user;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.base.item.BaseItemHolder;
import com.cybezo.base.item.UserItemHolderTools;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;

class GuestDetailFragment$GuestDetailHolder extends BaseItemHolder {
    @ViewBind(id = R.id.icon_area)
    private FrameLayout icon_area;
    @ViewBind(id = R.id.name)
    private TextView tvName;
    @ViewBind(id = R.id.ip_addr)
    private TextView ipaddr;
    @ViewBind(id = R.id.ip_dependency)
    private TextView ipdependency;
    @ViewBind(id = R.id.layoutIpAddr)
    private View layoutIpAddr;
    @ViewBind(id = R.id.layoutIpDependency)
    private View layoutIpDependency;
    private Contact contact;
    final GuestDetailFragment fragment;

    public GuestDetailFragment$GuestDetailHolder(GuestDetailFragment fragment, View itemView) {
        super(itemView);
        this.fragment = fragment;
        ViewBinder.bind(this, itemView);
    }

    /**
     * Looks up the image and text views inside the icon area and leaves it to the shared helper to
     * decide how the contact's head is drawn in them.
     */
    private void bindIcon(Contact contact) {
        ImageView img = (ImageView)this.icon_area.findViewById(R.id.image);
        TextView textView = (TextView)this.icon_area.findViewById(R.id.image_text);
        UserItemHolderTools.bindUserHead(img, textView, contact);
    }

    public void bind(Contact contact) {
        this.contact = contact;
        this.bindIcon(contact);
        this.tvName.setText(contact.getName());
        // TextUtils.isEmpty is true for null as well as for "", so a contact with no IP removes
        // the whole row with GONE instead of showing an empty label.
        if (!TextUtils.isEmpty(contact.getIp())) {
            this.ipaddr.setText(contact.getIp());
            this.layoutIpAddr.setVisibility(View.VISIBLE);
        } else {
            this.layoutIpAddr.setVisibility(View.GONE);
        }

        // The dependency row shows the contact's city and follows the same empty rule.
        if (!TextUtils.isEmpty(contact.getCity())) {
            this.ipdependency.setText(contact.getCity());
            this.layoutIpDependency.setVisibility(View.VISIBLE);
        } else {
            this.layoutIpDependency.setVisibility(View.GONE);
        }

    }
}
