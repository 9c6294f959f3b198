/*
 * Serializes a FileItem to a JSON string for a database column and parses such a string back into
 * a FileItem; the Object overloads cast their argument and delegate to the typed ones.
 */
package com.cybezo.model.coredata.convert;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.json.JSON;

public class FileItemConverter {
    public Object convertToProperty(Object field) {
        return convertToProperty((FileItem) field);
    }

    public String convertToProperty(FileItem field) {
        return JSON.toJSONString(field);
    }

    public FileItem convertToValue(String data) {
        return JSON.parseObject(data, FileItem.class);
    }

    public Object convertToValue(Object data) {
        return convertToValue((String) data);
    }
}
