/*
 * Whenever the selection changes, the activity's action bar is rebuilt, so the confirm button's
 * enabled state follows the selection count.
 */
package com.cybezo.file.filepicker;

import com.cybezo.base.framework.select.SelectChangedListener;

class FilePickerActivity$1 implements SelectChangedListener {
    final FilePickerActivity activity;

    FilePickerActivity$1(FilePickerActivity filepickeractivity) {
        this.activity = filepickeractivity;
    }

    @Override
    public void onSelectChanged() {
        activity.shouldLoadContent();
    }
}
