/*
 * Stores an OfflineState constant by its name and restores it with valueOf; null is written as
 * null, but reading null or an unknown name makes valueOf throw.
 */
package com.cybezo.model.coredata.convert;

import com.cybezo.model.transfer.OfflineState;

public class OfflineStateConverter {
    public Object convertToProperty(Object field) {
        return convertToProperty((OfflineState) field);
    }

    public String convertToProperty(OfflineState field) {
        return field == null ? null : field.name();
    }

    public OfflineState convertToValue(String data) {
        return OfflineState.valueOf(data);
    }

    public Object convertToValue(Object data) {
        return convertToValue((String) data);
    }
}
