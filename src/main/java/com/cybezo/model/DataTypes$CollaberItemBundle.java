package com.cybezo.model;

import java.io.Serializable;

public  class DataTypes$CollaberItemBundle extends DataTypes$BaseItems implements Serializable{

    private static final long serialVersionUID = -8278173509109645629L;

}
