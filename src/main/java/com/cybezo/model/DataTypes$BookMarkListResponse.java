package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkItem;

import java.util.List;

public  class DataTypes$BookMarkListResponse extends DataTypes$SimpleResponse{
    public List<BookMarkItem> frequent_used_items;
    public int total_count;
    public boolean is_end;
}
