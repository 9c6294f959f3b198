/*
 * Fills the menu's title area with a delete confirmation for one contact. The title names the
 * contact and the app, and a fixed subtitle string is shown below it.
 */
package com.cybezo.base.dialog.bottomsliding;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cybezo.base.R;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog.ViewHolderBinder;
import com.cybezo.model.user.Contact;

class SlidingMenuFactoryClosure6 extends ViewHolderBinder {
    final SlidingMenuFactory factory;
    final Contact contact;

    SlidingMenuFactoryClosure6(SlidingMenuFactory factory, Context context, Contact contact) {
        super(context);
        this.factory = factory;
        this.contact = contact;
    }

    @Override
    protected void bindTitle(FrameLayout titleContainer, ViewGroup parent) {
        View itemView = LayoutInflater.from(factory.context).inflate(R.layout.layout_delete_user, null);

        TextView deleteTitle = (TextView) itemView.findViewById(R.id.title);
        // Starts from the contact's name and, for contacts who log in by email, appends the
        // address in parentheses, e.g. "Name(address)".
        StringBuilder contactName = new StringBuilder(contact.getName());
        if (contact.isLoginByEmail()) {
            contactName.append("(").append(contact.getEmail()).append(")");
        }
        // The format string comes from tips_contact_delete_confirm through the factory's lookup
        // helper. Its arguments are the built contact name, then the app name fetched the same
        // way.
        deleteTitle.setText(String.format(
                SlidingMenuFactory.access$6900(factory, R.string.tips_contact_delete_confirm),
                contactName.toString(),
                SlidingMenuFactory.access$6900(factory, R.string.app_name)

        ));
        TextView deleteSubTitle = (TextView) itemView.findViewById(R.id.tips_contact_delete_subtitle);
        deleteSubTitle.setText(R.string.tips_contact_delete_subtitle);
        titleContainer.addView(itemView);
    }
}
