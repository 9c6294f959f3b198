/*
 * Frequently-used delegate for folder and file bookmarks, shown in FileInfoHolder rows. Besides
 * the parent's swipe menu, each row gets a visible more button whose click goes to
 * itemClickListener with the bookmark and its position. File items also show their
 * offline-download status.
 */
package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cybezo.difflist.ItemClickListener;
import com.cybezo.file.R;
import com.cybezo.file.folderlist.holder.FileInfoHolder;
import com.cybezo.file.folderlist.holder.OfflineRunnable;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

/**
 * 常用列表：文件夹、文件书签项，更多按钮弹出条目菜单
 */
public class BookMarkFolderFileDelegate extends BookMarkCommonItemDelegate {

    /**
     * Optional and read only when a click happens, so setting it after rows are bound still takes
     * effect for them.
     */
    ItemClickListener<BookMarkItem> itemClickListener;

    public BookMarkFolderFileDelegate(Context context) {
        super(context, BookMarkType.folder, BookMarkType.file);
    }

    public void setItemClickListener(ItemClickListener<BookMarkItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new FileInfoHolder(context, LayoutInflater.from(context).inflate(R.layout.file_item, parent, false));
    }

    @Override
    protected void bindItem(final BookMarkItem item, final int position, RecyclerView.ViewHolder holder) {
        FileInfoHolder fileInfoHolder = (FileInfoHolder) holder;
        BaseItem baseItem = item.getItem();
        // The holder is bound even when getItem() is null; the two lines below then overwrite name
        // and date, so a bookmark whose target is gone still shows its stored name and a
        // no-permission-or-deleted notice.
        fileInfoHolder.bindItem(baseItem);
        if (baseItem == null) {
            fileInfoHolder.nameView.setText(item.getItem_name());
            fileInfoHolder.dateView.setText(R.string.has_no_permission_or_has_been_deleted);
        }
        // Only FileItem targets get an offline status; folders and null items (instanceof is false
        // for null) hide the download tag.
        if (baseItem instanceof FileItem) {
            fileInfoHolder.bindOfflineStatus(baseItem, SettingProvider.getContact(context), new OfflineRunnable((FileItem) baseItem, fileInfoHolder.downloadTagView, context));
        } else {
            fileInfoHolder.setDownloadTagVisible(false);
        }
        fileInfoHolder.setDivider(divider);
        fileInfoHolder.setMoreVisible(true);
        fileInfoHolder.setMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // position is the value captured when the row was bound, not looked up again
                    // at click time.
                    itemClickListener.onItemClick(view, item, position);
                }
            }
        });
    }
}
