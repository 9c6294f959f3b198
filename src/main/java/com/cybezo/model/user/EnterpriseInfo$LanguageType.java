package com.cybezo.model.user;

public enum EnterpriseInfo$LanguageType {
    enterprise,
    education
}
