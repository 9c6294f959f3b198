package com.cybezo.model.zip;

import java.io.Serializable;

/**
 * A file or folder inside an archive.
 */
public class ZipInnerItem implements Serializable {
    public long inner_id;
    public String name;
    public String extension;
    public long size;
    public boolean is_dir;
}
