package com.cybezo.model;

import java.io.Serializable;

public  class DataTypes$CollaberEditer implements Serializable {
    public long collab_id;
    public String role;
}
