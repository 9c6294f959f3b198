/*
 * Kinds of entries that can be marked as frequently used.
 */
package com.cybezo.model.bookmark;

public enum BookMarkType {
    own, collab, department, enterprise, user, folder, file
}
