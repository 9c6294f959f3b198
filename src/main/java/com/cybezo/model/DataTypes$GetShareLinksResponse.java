package com.cybezo.model;

import java.io.Serializable;

public  class DataTypes$GetShareLinksResponse implements Serializable {
    public DataTypes$SharedLink[] share_links;
    public boolean success;
    public int page_number;
    public int share_links_count;
    public int page_count;

}
