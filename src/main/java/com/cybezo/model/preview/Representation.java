package com.cybezo.model.preview;

import java.io.Serializable;

/**
 * A rendition of a file made for preview ({@code kind}: pdf, image, html...): its {@link Repertation_Status},
 * where to download it once generated and, for an encrypted pdf, its password.
 */
public class Representation implements Serializable {
    public String kind;
    public String status;
    public String category;
    public String download_url;
    public String representation_fail_reason;
    public boolean has_originalsize;
    public String password;

    public static Representation newFaultRepresentation(String kind) {
        Representation representation = new Representation();
        representation.kind = kind;
        representation.status = Repertation_Status.generating_failed.name();
        return representation;
    }
}
