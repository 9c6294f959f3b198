/*
 * Holds one row that shows a name, an info line and an icon, filled either from an external
 * collaborator or from a bookmark. Each view lookup is null-checked before use, so layouts that
 * lack some of these ids still bind. The holder also gives the list's divider decoration the
 * drawable to draw for its position.
 */
package com.cybezo.file.folderlist.home;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.file.R;
import com.cybezo.model.DataTypes;
import com.cybezo.model.bookmark.BookMarkItem;
import com.cybezo.model.bookmark.BookMarkType;

public class ExternalCoactorItemHolderV2 extends RecyclerView.ViewHolder implements ListDividerItemDecoration.DividerOperateInterface{

    private TextView departName;
    private TextView departInfo;

    private ImageView companyIcon;
    /**
     * Returned for every position; it stays null until setDivider is called.
     */
    private Drawable divider;
    public ExternalCoactorItemHolderV2(View itemView) {
        super(itemView);
        departName = (TextView) itemView.findViewById(R.id.depart_name);
        departInfo = (TextView) itemView.findViewById(R.id.depart_info);
        companyIcon = (ImageView) itemView.findViewById(R.id.company_icon);
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void bindCoactor(DataTypes.ExternalCoactor coactor) {
        setDepartName(coactor.getName());
        if (departInfo != null) {
            departInfo.setVisibility(View.VISIBLE);
            int folderCount = coactor.getFolderCount();
            // A count of zero or less shows the empty-folder text; a count of 3, for example, is
            // formatted into the folder_counts string.
            if(folderCount<=0){
                departInfo.setText(R.string.folder_empty);
            }else{
                departInfo.setText(itemView.getResources().getString(R.string.folder_counts,folderCount));
            }
        }
        if (companyIcon != null) {
            // A collaborator without a user gets the enterprise icon, and one with a user gets the
            // person icon.
            if (coactor.user == null) {
                companyIcon.setImageResource(R.drawable.vector_item_icon_external_enterprise);
            } else {
                companyIcon.setImageResource(R.drawable.vector_item_icon_external_user);
            }
        }
    }

    public void bindBookMarkItem(BookMarkItem item) {
        // A forbidden bookmark shows its stored name and a no-permission message instead of
        // collaborator data. The icon changes only for enterprise and user bookmark types, so any
        // other type keeps the icon the recycled view already had.
        if (item.isForbidden()) {
            setDepartName(item.getItem_name());
            if (departInfo != null) {
                departInfo.setText(R.string.has_no_permission_or_has_been_deleted);
            }
            if (companyIcon != null) {
                if (item.isType(BookMarkType.enterprise)) {
                    companyIcon.setImageResource(R.drawable.vector_item_icon_external_enterprise);
                } else if (item.isType(BookMarkType.user)){
                    companyIcon.setImageResource(R.drawable.vector_item_icon_external_user);
                }
            }
        } else {
            // An accessible bookmark is turned into a collaborator built from its enterprise and
            // user, so it renders exactly like a collaborator row, folder count included.
            DataTypes.ExternalCoactor coactor = new DataTypes.ExternalCoactor(item.getEnterprise(), item.getUser());
            bindCoactor(coactor);
        }
    }

    public void setDepartName(CharSequence text) {
        if (departName != null) {
            departName.setText(text);
        }
    }

    @Override
    public Drawable getDividerDrawable(int position) {
        return divider;
    }
}
