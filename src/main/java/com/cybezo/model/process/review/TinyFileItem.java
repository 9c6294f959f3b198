package com.cybezo.model.process.review;

import com.cybezo.model.filecache.CybezoFileCache;

import java.io.Serializable;

/**
 * A file as the bulk info answer gives it: its current version.
 */
public class TinyFileItem implements Serializable {
    public long id;
    public String name;
    public long size;
    public long modified_at;
    public int current_version;
    public String file_version_key;
    public String preview_category;

    public boolean isYiqixie() {
        return CybezoFileCache.isYiqixieItem(preview_category);
    }
}
