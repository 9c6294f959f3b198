package com.cybezo.model;

public  class DataTypes$BookMarkSpaceInfoResponse extends DataTypes$SimpleResponse{
    public boolean has_own;
    public boolean has_collab;
}
