/*
 * Mutable bean for the person using the help center, plus where and for which app it runs; every
 * field stays null until its setter is called. verifyPriorityType is public and also has
 * accessors, so direct writes and setVerifyPriorityType change the same value.
 */
package com.cyvelix.init;

/**
 * 接入帮助中心的用户信息: 帮助中心地址, 应用 id 和用户的身份
 */
public class UserInfo {
    private String helpAddress;
    private String appId;
    private String email;
    private String phone;
    private String name;
    private String deviceToken;
    /**
     * Null unless set; otherwise it holds one of VerifyPriorityType's two constants.
     */
    public VerifyPriorityType verifyPriorityType;

    public String getHelpAddress() {
        return helpAddress;
    }

    public void setHelpAddress(String helpAddress) {
        this.helpAddress = helpAddress;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public VerifyPriorityType getVerifyPriorityType() {
        return verifyPriorityType;
    }

    public void setVerifyPriorityType(VerifyPriorityType verifyPriorityType) {
        this.verifyPriorityType = verifyPriorityType;
    }
}
