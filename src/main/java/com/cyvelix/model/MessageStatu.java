/*
 * Message status with a single constant, SUCCESS, which Comment stores.
 */
package com.cyvelix.model;

public enum MessageStatu {
    SUCCESS
}
