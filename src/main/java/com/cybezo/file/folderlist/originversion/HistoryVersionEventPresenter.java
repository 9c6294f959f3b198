/*
 * Holds the logic of the history page. It loads a file's versions in the background, maps between
 * a version and its display position, and decides what tapping a version does. Results go back
 * through the IHistoryVersionEvent listener given at construction. The activity and context come
 * from the page interface passed to the base presenter.
 */
package com.cybezo.file.folderlist.originversion;

import android.support.annotation.NonNull;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FileItem;
import com.cybezo.service.preview.IPreviewService;

import java.util.List;

public class HistoryVersionEventPresenter extends BaseEventPresenter {

    IHistoryVersionEvent listener;

    public HistoryVersionEventPresenter(@NonNull BasePageInterface baseInterface, @NonNull IHistoryVersionEvent listener) {
        super(baseInterface);
        this.listener = listener;
    }

    /**
     * 获取指定历史版本的显示position
     */
    public int getVersionPosition(DataTypes.FileVersion version, List<DataTypes.FileVersion> versions) {
        // index ends as the 1-based place of the first matching key, or as versions.size() when no
        // key matches. Example with three versions: a match on the first gives 3 - 1 + 1 = 3, a
        // match on the last gives 1, and no match also gives 1.
        int index = 0;
        for (DataTypes.FileVersion item : versions) {
            index++;
            if (item.file_version_key.equals(version.file_version_key)) {
                break;
            }
        }
        return versions.size() - index + 1;
    }

    /**
     * 获取指定position的历史版本
     */
    public DataTypes.FileVersion getVersionAt(int position, List<DataTypes.FileVersion> versions) {
        // Inverse of getVersionPosition. With three versions, position 3 maps to index 0 and
        // position 1 maps to index 2; position 0, or any position above the size, falls outside
        // the list and yields null.
        int index = versions.size() - position;
        DataTypes.FileVersion version = null;
        if (index >= 0 && index < versions.size()) {
            version = versions.get(index);
        }
        return version;
    }

    public void openVersion(DataTypes.FileVersion version, FileItem targetItem, boolean isSelectedVersion) {
        BaseActivity activity = pageInterface.getBaseActivity();
        // Tapping the version already being shown just backs out of the page. Otherwise a negative
        // id previews the target file itself, and any other id previews that stored version.
        if (isSelectedVersion) {
            activity.onBackPressed();
        } else {
            if (version.id < 0) {
                ((IPreviewService)ARouter.getInstance().build("/preview/service/PreviewService").navigation()).previewFileSecondary(activity, targetItem, false, null, null);
            } else {
                ((IPreviewService)ARouter.getInstance().build("/preview/service/PreviewService").navigation()).previewFileVersion(activity, version);
            }
        }
    }

    /**
     * 加载文件的历史版本
     */
    public void operateItem(FileItem clickItem) {
        ItemOperatorHelper.getInstance(getContext2()).loadFileVersions(clickItem, new ItemOperatorHelper.OnItemOperatorCallback<DataTypes.FileVersionBundle>() {
            @Override
            public void onSuccess(final DataTypes.FileVersionBundle fileVersionBundle) {
                List<DataTypes.FileVersion> versionList = null;
                if (fileVersionBundle != null) {
                    versionList = fileVersionBundle.file_versions;
                }
                listener.onVersionsLoaded(versionList);
            }

            @Override
            public void onError(Exception error) {
                // The listener still gets a call with null, so the page can end its refresh and
                // loading state.
                showError(error);
                listener.onVersionsLoaded(null);
            }
        });
    }

    public boolean handleItemAction(FileItem item, String action) {
        // Only an action equal to the localized originversion string is consumed; the item's
        // version key and id go to the listener.
        if (getString2(R.string.originversion).equals(action)) {
            //历史版本中原始链接
            listener.onVersionClicked(item.getFile_version_key(), item.id);
            return true;
        } else {
            return false;
        }
    }
}
