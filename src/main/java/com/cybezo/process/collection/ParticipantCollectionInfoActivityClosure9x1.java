/*
 * Handles a tap in the upload menu by matching the tapped label against localized strings and
 * starting the matching flow on the activity held by the outer click listener. Photo and local
 * file open the picker with different UploadType values, take photo opens the third-party picker,
 * and the app-name file option opens file selection. An unmatched label does nothing.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.bottomsliding.listener.MenuItemClickListener;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.file.upload.FileUploadPresenter;
import com.cybezo.file.upload.UploadType;
import com.cybezo.proya.R;

class ParticipantCollectionInfoActivityClosure9x1 implements MenuItemClickListener {
    final ParticipantCollectionInfoActivityClosure9 uploadClickListener;

    ParticipantCollectionInfoActivityClosure9x1(ParticipantCollectionInfoActivityClosure9 uploadClickListener) {
        this.uploadClickListener = uploadClickListener;
    }

    @Override
    public void onMenuItemClick(MenuItemBean itemBean, View view, int pos) {
        String text = itemBean.text;
        if (text.equals(uploadClickListener.activity.getString(R.string.photo))) {
            FileUploadPresenter.startPicker((BasePageInterface) uploadClickListener.activity, (Integer) null, UploadType.collection_image);
        } else if (text.equals(uploadClickListener.activity.getString(R.string.take_photo))) {
            FileUploadPresenter.openThirdPartyPicker(uploadClickListener.activity);
        } else if (text.equals(uploadClickListener.activity.getString(R.string.local_file))) {
            FileUploadPresenter.startPicker((BasePageInterface) uploadClickListener.activity, (Integer) null, UploadType.collection_upload);
        } else if (text.equals(uploadClickListener.activity.getString(R.string.select_yifangyun_file,
                uploadClickListener.activity.getString(R.string.app_name)))) {
            // The label is compared with the formatted string, so it only matches when the app
            // name inserted into it is the same.
            FileUploadPresenter.startFileSelect(uploadClickListener.activity, null, null, true);
        }
    }
}
