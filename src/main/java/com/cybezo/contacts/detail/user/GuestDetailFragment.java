/*
 * Shows one guest contact that is passed in the fragment arguments under the key "contact";
 * createView inflates the layout, wires the back control and binds the contact. The arguments must
 * hold a serializable Contact before the view is created.
 */
package com.cybezo.contacts.detail.user;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.base.framework.BaseFragment;
import com.cybezo.model.user.Contact;
import com.cybezo.proya.R;

public class GuestDetailFragment extends BaseFragment {
    private GuestDetailFragment$GuestDetailHolder holder;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guest_detail_v2, null);
        v.findViewById(R.id.LinBack).setOnClickListener(new GuestDetailFragment$1(this));
        this.holder = new GuestDetailFragment$GuestDetailHolder(this, v);
        this.holder.bind((Contact)this.getArguments().getSerializable("contact"));
        return v;
    }

    @Override
    protected String getPageTitle() {
        // Class.toString() gives "class " followed by the fully qualified name, and that string is
        // used as the title.
        return GuestDetailFragment.class.toString();
    }
}
