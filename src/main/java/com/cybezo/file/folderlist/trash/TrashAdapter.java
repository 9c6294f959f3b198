/*
 * Keeps a title row followed by the trash items in one display list, plus a separate list of
 * companies and the currently selected company. The title row names the selected company, or shows
 * the my-company text when none is selected. Item updates replace only the item rows, so the title
 * row added in the constructor stays first.
 */
package com.cybezo.file.folderlist.trash;

import android.content.Context;

import com.cybezo.base.framework.EmptyableListDelegationAdapter;
import com.cybezo.base.list.TitleElement;
import com.cybezo.difflist.display.BaseDisplayList;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.BaseItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TrashAdapter extends EmptyableListDelegationAdapter<Serializable> {

    private final List<BaseItem> items = new ArrayList<>();
    private final List<DataTypes.ExternalCoactor> companies = new ArrayList<>();
    private Context context;
    private DataTypes.ExternalCoactor selectedCompany = null;

    public TrashAdapter(Context context) {
        this.context = context;
        // The title row is created and added once here; later calls only change its text and
        // notify its position.
        titleElement = new TitleElement(context.getString(R.string.my_company));
        ((BaseDisplayList) displayList).add(titleElement);
        setSelectedCompany(null);
    }

    private TitleElement titleElement;

    public void setSelectedCompany(DataTypes.ExternalCoactor company) {
        selectedCompany = company;
        titleElement.text = company == null ? context.getString(R.string.my_company) : company.getName();
        // The see-more action and down arrow are set only once at least one company is known.
        if (!companies.isEmpty()) {
            titleElement.actionText = context.getString(R.string.see_more_company);
            titleElement.arrowDirection = TitleElement.ArrowDirection.down;
        }
        int index = getItems().indexOf(this.titleElement);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void setItems(List<BaseItem> newItems) {
        List<Serializable> list = getItems();
        // Removing the previous items by equality leaves the title row in place before the new
        // items are appended.
        list.removeAll(items);
        this.items.clear();
        if (newItems != null && !newItems.isEmpty()) items.addAll(newItems);
        list.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public boolean isEmpty() {
        // Only trash items count, so a list holding just the title row is still empty.
        return items.isEmpty();
    }

    public DataTypes.ExternalCoactor getSelectedCompany() {
        return selectedCompany;
    }

    public void setCompanies(List<DataTypes.ExternalCoactor> newCompanies) {
        this.companies.clear();
        if (newCompanies != null && !newCompanies.isEmpty()) this.companies.addAll(newCompanies);
        // A selection missing from the new list is dropped; for example, a selected company absent
        // from the new list reverts the title to the my-company text.
        if (!this.companies.contains(this.selectedCompany))
            this.selectedCompany = null;
        setSelectedCompany(selectedCompany);
    }

    public List<DataTypes.ExternalCoactor> getCompanies() {
        return companies;
    }

    public void removeItems(List<BaseItem> targetItems) {
        if (targetItems == null) return;
        items.removeAll(targetItems);
        List<Serializable> list = getItems();
        for (BaseItem item : targetItems) {
            // Each target is looked up in the display list and removed with its own notification;
            // targets not present are skipped.
            int index = list.indexOf(item);
            if (index >= 0) {
                list.remove(index);
                notifyItemRemoved(index);
            }
        }
    }
}
