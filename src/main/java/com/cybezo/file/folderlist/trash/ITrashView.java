/*
 * Callbacks the trash loader uses to push companies and trash items into a page and to read or
 * reset the chosen company.
 */
package com.cybezo.file.folderlist.trash;

import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

import java.util.List;

public interface ITrashView {
    void clearItems();

    void showItems(List<BaseItem> items);

    void removeItems(List<BaseItem> items);

    void showCompanies(List<DataTypes.ExternalCoactor> companies);

    void showLoading();

    String getCompanyId();

    void resetCompanySelection();
}
