/*
 * History-version callbacks for PreviewBrowserActivity, handed to HistoryVersionEventPresenter in
 * onCreate. Clicking a version opens FileHistoryVersionActivity with the current file item under
 * "ItemInfo" and the version string under "file_version_key", then plays the enter animation; the
 * comment count is not passed on.
 */
package com.cybezo.file.preview;

import android.content.Intent;
import android.os.Bundle;

import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.file.folderlist.originversion.FileHistoryVersionActivity;
import com.cybezo.file.folderlist.originversion.IHistoryVersionEvent;
import com.cybezo.model.DataTypes;

import java.util.List;

class PreviewBrowserActivity$2 implements IHistoryVersionEvent {
    final PreviewBrowserActivity activity;

    PreviewBrowserActivity$2(PreviewBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVersionClicked(String version, long commentCount) {
        Intent intent = new Intent(this.activity, FileHistoryVersionActivity.class);
        Bundle bundle = new Bundle();
        // putSerializable takes a Serializable, so the file item must stay Serializable for this
        // bundle to build.
        bundle.putSerializable("ItemInfo", this.activity.getCurrentFileItem());
        bundle.putSerializable("file_version_key", version);
        intent.putExtras(bundle);
        this.activity.startActivity(intent);
        CybezoAnimationUtils.playEnterAnimation(this.activity);
    }

    @Override
    public void onVersionsLoaded(List<DataTypes.FileVersion> fileVersions) {

    }
}
