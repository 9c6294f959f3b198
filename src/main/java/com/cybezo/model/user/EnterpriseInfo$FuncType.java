package com.cybezo.model.user;

public enum EnterpriseInfo$FuncType {
    pro,
    basic;

    public static boolean isType(String typeStr, EnterpriseInfo$FuncType funcType) {
        return funcType.name().equals(typeStr);
    }
}
