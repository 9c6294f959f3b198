/*
 * Entity for the HDSUPPORT table that pairs a file version key with a file id; two instances are
 * equal when their file_version_key strings are equal, whatever their file_id.
 */
package com.cybezo.model.item;

import com.zenverel.annotation.Entity;

@Entity
public class HDSupport {
    public String file_version_key;
    public long file_id;

    public HDSupport() {
    }

    public HDSupport(String file_version_key, long file_id) {
        this.file_version_key = file_version_key;
        this.file_id = file_id;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof HDSupport)) {
            return false;
        }
        return ((HDSupport) o).file_version_key.equals(file_version_key);
    }
}
