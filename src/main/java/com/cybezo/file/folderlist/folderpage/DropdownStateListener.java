package com.cybezo.file.folderlist.folderpage;

import com.cybezo.file.R;
import com.cybezo.widget.optiondialog.OptionDialog;

class DropdownStateListener implements OptionDialog.OnDialogStateChangeListener {

    final PersonalFolderFragmentClosure6 outer;

    DropdownStateListener(PersonalFolderFragmentClosure6 upArrowClickListener) {
        outer = upArrowClickListener;
    }

    @Override
    public void onDialogShow() {
    }

    @Override
    public void onDialogDismiss() {
        outer.layoutManager.setArrowIcon(R.drawable.vector_arrow_down);
    }

    @Override
    public void onDialogHide() {
    }
}
