/*
 * Stores a PreviewType.Category constant by its name and restores it with valueOf, so renaming a
 * constant breaks rows saved under the old name; null is written as null.
 */
package com.cybezo.model.coredata.convert;

import com.cybezo.model.item.PreviewType;

public class RepresentationKindConverter {
    public Object convertToProperty(Object field) {
        return convertToProperty((PreviewType.Category) field);
    }

    public String convertToProperty(PreviewType.Category field) {
        return field == null ? null : field.name();
    }

    public PreviewType.Category convertToValue(String data) {
        return PreviewType.Category.valueOf(data);
    }

    public Object convertToValue(Object data) {
        return convertToValue((String) data);
    }
}
