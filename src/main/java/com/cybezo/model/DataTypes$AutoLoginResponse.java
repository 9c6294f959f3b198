package com.cybezo.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public  class DataTypes$AutoLoginResponse implements Serializable {
    @SerializedName(value = "auth_key")
    public String authKey;
    @SerializedName(value = "client_id")
    public String clientId;
    @SerializedName(value = "expires_in")
    public long expiresIn;
}
