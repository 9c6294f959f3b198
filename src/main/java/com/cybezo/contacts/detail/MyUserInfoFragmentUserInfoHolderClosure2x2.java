/*
 * Dismiss listener for a dialog opened from the user info holder: when the dialog closes it hides
 * the soft keyboard through the holder's edit input view, and does nothing when the holder has no
 * edit input.
 */
package com.cybezo.contacts.detail;

import android.content.DialogInterface;

import com.cybezo.ext.utils.SystemHelper;

class MyUserInfoFragmentUserInfoHolderClosure2x2 implements DialogInterface.OnDismissListener {
    final MyUserInfoFragmentUserInfoHolderClosure2 outer;

    MyUserInfoFragmentUserInfoHolderClosure2x2(MyUserInfoFragmentUserInfoHolderClosure2 outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (this.outer.holder.editInput != null) {
            SystemHelper.hideSoftInput(this.outer.holder.editInput.getView());
        }
    }
}
