/*
 * Told which row's delete button was tapped, with its position and item.
 */
package com.cybezo.file.folderselect;

import com.cybezo.model.item.BaseItem;

public interface OnItemDeleteButtonClickListener {
    void onItemDeleteClick(int position, BaseItem item);
}
