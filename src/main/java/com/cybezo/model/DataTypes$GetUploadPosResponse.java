package com.cybezo.model;

import java.io.Serializable;

public  class DataTypes$GetUploadPosResponse implements Serializable {
    public long start_position;
}
