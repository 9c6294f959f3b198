package com.cybezo.model;

import java.io.Serializable;

public  class DataTypes$BaseUrl implements Serializable {
    public boolean success;
    public String base_api_url;
    public String base_login_url;
}
