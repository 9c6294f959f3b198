package com.cybezo.model.process;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.item.FileItem;

import java.io.Serializable;

/**
 * A file uploaded to a collection.
 */
public class CollectionItem implements Serializable {
    public long id;
    public long created_at;
    public BaseItem item;

    public boolean isDeleted() {
        return item instanceof FileItem && ((FileItem) item).is_deleted();
    }
}
