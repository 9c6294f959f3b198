package com.cybezo.model;

public  class DataTypes$CaptchaStatusResponse extends DataTypes$SimpleResponse {
    public boolean need_captcha;
}
