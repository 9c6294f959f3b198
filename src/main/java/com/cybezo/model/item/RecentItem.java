/*
 * Holds one entry of a recently used list: a file id, a last-used value and the full FileItem it
 * points to. The name, path, space and frequently-used accessors read through to the wrapped
 * FileItem and fall back to null, "" or false when none is attached. The nested Gson deserializer
 * reads the same JSON object twice, first as a FileItem and then for the extra "last_used" field,
 * and copies the file's id into fileId.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;
import com.cybezo.model.SpaceType;
import com.cybezo.model.json.JSON;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.List;

@Entity
public class RecentItem implements Serializable {
    /**
     * Public because the DAO reads and assigns it directly when binding rows and attaching loaded
     * files.
     */
    public FileItem fileItem;
    private long fileId;
    private long last_used;

    public RecentItem() {
    }

    public RecentItem(long fileId, long last_used, FileItem fileItem) {
        this.fileId = fileId;
        this.last_used = last_used;
        this.fileItem = fileItem;
    }


    /**
     * Hands back the file's own path list, not a copy, so changes to the result affect the
     * FileItem; null when no file is attached.
     */
    public List<BaseItem> formatPath() {
        if (fileItem != null) {
            return fileItem.path;
        }
        return null;
    }


    public long getFileId() {
        return fileId;
    }

    public FileItem getFileItem() {
        return fileItem;
    }

    public SpaceType getFullSpace() {
        if (fileItem != null) {
            return fileItem.full_space;
        }
        return null;
    }

    public long getLast_used() {
        return last_used;
    }

    public String getName() {
        if (fileItem != null) {
            return fileItem.name;
        }
        return "";
    }

    public boolean is_frequently_used() {
        if (fileItem != null) {
            return fileItem.is_frequently_used;
        }
        return false;
    }

    public void setFileId(long fileId) {
        this.fileId = fileId;
    }

    public void setFileItem(FileItem fileItem) {
        this.fileItem = fileItem;
    }

    public void setLast_used(long last_used) {
        this.last_used = last_used;
    }

    public static class RecentItemJsonDeserializer implements JsonDeserializer<RecentItem> {


        @Override
        public RecentItem deserialize(JsonElement json, Type typeOf, JsonDeserializationContext context) {
            RecentItem content = new RecentItem();
            // The recent entry carries the file's own fields plus "last_used"
            FileItem fileItem = context.deserialize(json, FileItem.class);
            // fileId comes from the nested file, so the two ids agree; the DAO uses fileId as the
            // table's primary key.
            content.setFileId(fileItem.getId());
            content.setFileItem(fileItem);
            content.setLast_used(JSON.getLong(json.getAsJsonObject(), "last_used"));
            return content;
        }
    }
}
