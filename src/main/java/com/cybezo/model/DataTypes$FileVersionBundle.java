package com.cybezo.model;

import java.io.Serializable;
import java.util.ArrayList;

public  class DataTypes$FileVersionBundle implements Serializable {
    public ArrayList<DataTypes$FileVersion> file_versions;
    public int size;
}
