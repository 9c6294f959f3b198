package com.cybezo.model;

public class DataTypes {
}
