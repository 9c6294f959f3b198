/*
 * Folder kinds mapped to tag strings, e.g. feed gives "tag_feed".
 */
package com.cybezo.service.file;

public enum FolderTag {
    file, feed, collab;

    public String getTag() {
        return "tag_" + this.name();
    }
}
