/*
 * Frequently-used delegate for external collaborator bookmarks of enterprise and user type. It
 * reuses the common item layout, but wraps it in an ExternalCoactorItemHolderV2 that binds the
 * bookmark and takes the shared divider, while the swipe menu comes from the parent.
 */
package com.cybezo.file.bookmark.delegate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.cybezo.file.R;
import com.cybezo.file.folderlist.home.ExternalCoactorItemHolderV2;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

/**
 * 常用列表：外部协作者（企业、个人）书签项
 */
public class BookMarkExternalCoactorDelegate extends BookMarkCommonItemDelegate {

    public BookMarkExternalCoactorDelegate(Context context) {
        super(context, BookMarkType.enterprise, BookMarkType.user);
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(ViewGroup parent) {
        return new ExternalCoactorItemHolderV2(LayoutInflater.from(context).inflate(R.layout.folder_home_common_item, parent, false));
    }

    @Override
    protected void bindItem(BookMarkItem item, int position, RecyclerView.ViewHolder holder) {
        // This matches createItemHolder above; building a different holder type there would make
        // this cast throw ClassCastException.
        ExternalCoactorItemHolderV2 coactorHolder = (ExternalCoactorItemHolderV2) holder;
        coactorHolder.bindBookMarkItem(item);
        coactorHolder.setDivider(divider);
    }
}
