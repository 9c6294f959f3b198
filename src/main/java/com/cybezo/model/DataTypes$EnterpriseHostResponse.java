package com.cybezo.model;

public  class DataTypes$EnterpriseHostResponse extends DataTypes$SimpleResponse {

    public String host;
}
