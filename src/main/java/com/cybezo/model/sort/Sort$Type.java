package com.cybezo.model.sort;

public enum Sort$Type {
    name,//名称
    time,//时间
    size,//大小
    open,//打开时间
}
