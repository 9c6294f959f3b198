/*
 * Two choices, email or phone, picked through UserInfo's verifyPriorityType field.
 */
package com.cyvelix.init;

/**
 * 识别用户时优先使用的字段
 */
public enum VerifyPriorityType {
    VerifyPriorityTypeEmail, VerifyPriorityTypePhone
}
