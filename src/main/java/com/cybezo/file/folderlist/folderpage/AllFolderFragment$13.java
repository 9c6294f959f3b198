/*
 * Drops items from a loaded folder list when an upload record in the same folder already targets
 * that file, because those uploads appear as separate upload rows. It then calls resetAllNewInsert
 * on FileFolderService and returns the filtered list for the sort step.
 */
package com.cybezo.file.folderlist.folderpage;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.io.upload.UploadHelper;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.transfer.NewUploadRecord;

import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;

class AllFolderFragment$13 implements Function<List<? extends BaseItem>, List<? extends BaseItem>> {
    final AllFolderFragment fragment;

    AllFolderFragment$13(AllFolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public List<? extends BaseItem> apply(final List<? extends BaseItem> items) {
        List<NewUploadRecord> offlineRecords = UploadHelper.instance.getRecordsByFolder(this.fragment.getFolderId());
        ArrayList<Long> insertedList = new ArrayList<>();
        for (NewUploadRecord record : offlineRecords) {
            // -1 means the record has no target file, so it is skipped; repeated ids are added
            // once, e.g. two records targeting 42 yield [42].
            if (record.target_file_id != -1 && !insertedList.contains(Long.valueOf(record.target_file_id))) {
                insertedList.add(Long.valueOf(record.target_file_id));
            }
        }
        // The filter sees the full list of target ids gathered above before the service is reset
        // below.
        List<? extends BaseItem> resultList = CollectionUtils.filter(items, new AllFolderFragment$13$1(this, insertedList));
        FileFolderService.getInstance().resetAllNewInsert();
        return resultList;
    }
}
