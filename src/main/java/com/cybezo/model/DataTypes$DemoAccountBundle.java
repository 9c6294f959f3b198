package com.cybezo.model;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

public  class DataTypes$DemoAccountBundle implements Serializable {
    public Contact user;
}
