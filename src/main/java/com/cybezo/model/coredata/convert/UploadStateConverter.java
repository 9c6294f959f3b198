/*
 * Maps UploadState to and from its constant name for storage; a null state is stored as null, but
 * valueOf throws on null or unknown names when reading back.
 */
package com.cybezo.model.coredata.convert;

import com.cybezo.model.transfer.UploadState;

public class UploadStateConverter {
    public Object convertToProperty(Object field) {
        return convertToProperty((UploadState) field);
    }

    public String convertToProperty(UploadState field) {
        return field == null ? null : field.name();
    }

    public UploadState convertToValue(String data) {
        return UploadState.valueOf(data);
    }

    public Object convertToValue(Object data) {
        return convertToValue((String) data);
    }
}
