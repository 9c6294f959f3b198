package com.cybezo.model;

import java.io.Serializable;

/**
 * The answer of the update check: {@code update} is "Yes" when a newer version can be installed.
 */
public class UpdateResponse implements Serializable {
    public String update;
    public String new_version;
    public String apk_url;
    public String new_md5;
    public long target_size;
    public String update_log;
}
