package com.cybezo.model;

import android.text.TextUtils;

import com.cybezo.ext.utils.CollectionUtils;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.sort.BaseItemSort;
import com.cybezo.model.sort.Sort$Order;
import com.cybezo.model.sort.Sort$Type;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public  class DataTypes$BaseItems implements Serializable, Cloneable{


    private static final long serialVersionUID = -1570462629251896525L;
    public String sort_by;
    public String sort_direction;
    @SerializedName(
            value = "children_count",
            alternate = {"total_count"}
    )
    public int children_count;
    public boolean is_invited_collab_folder;
    public boolean is_owned_collab_folder;
    public boolean is_external_collab_folder;
    public int page_count;
    public ArrayList<BaseItem> items;


    public int getItemCount() {
        if (items != null) {
            return items.size();
        } else {
            return 0;
        }
    }

    public List<BaseItem> getItems() {
        return this.getItems(false);
    }

    public List<BaseItem> getItems(boolean onlyFolder) {
        if (this.items != null) {
            if (onlyFolder) {
                return CollectionUtils.filter(this.items, new DataTypes$BaseItems$1(this));
            } else {
                return this.items;
            }
        } else {
            return null;
        }
    }

    public BaseItemSort getSort() {
        if (!TextUtils.isEmpty(this.sort_by) && !TextUtils.isEmpty(this.sort_direction)) {
            Sort$Type type = Sort$Type.time;
            if ("date".equals(this.sort_by)) {
                type = Sort$Type.time;
            } else if ("name".equals(this.sort_by)) {
                type = Sort$Type.name;
            } else if ("size".equals(this.sort_by)) {
                type = Sort$Type.size;
            }

            return BaseItemSort.create(type, Sort$Order.valueOf(this.sort_direction));
        } else {
            return null;
        }
    }
}
