package com.cybezo.model;

import com.cybezo.model.bookmark.BookMarkItem;

public  class DataTypes$BookMarkAddResponse extends DataTypes$SimpleResponse{
    public BookMarkItem new_frequently_used_item;
}
