/*
 * Preview rendition states; Representation stores one as its name string.
 */
package com.cybezo.model.preview;

public enum Repertation_Status {
    generated, generating_failed, file_not_in_final_storage
}
