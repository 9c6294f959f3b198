/*
 * Restores the down-arrow title icon when the go-to-page dropdown opened by
 * PersonalFolderFragmentClosure6 is dismissed. Show and cancel events are ignored.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class DropdownStateListener implements OptionDialog.OnDialogStateChangeListener {

    final PersonalFolderFragmentClosure6 outer;

    DropdownStateListener(PersonalFolderFragmentClosure6 upArrowClickListener) {
        outer = upArrowClickListener;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onDismiss() {
        outer.layoutManager.setTitleIcon(R.drawable.vector_arrow_down);
    }

    @Override
    public void onCancel() {
    }
}
