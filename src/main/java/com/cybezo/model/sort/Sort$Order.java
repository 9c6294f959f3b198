package com.cybezo.model.sort;

public enum Sort$Order {
    desc,//降序
    asc;//升序
}
