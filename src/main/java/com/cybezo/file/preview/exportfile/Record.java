/*
 * Stores one finished download, both as a database row and in the legacy serialized form. Its key
 * is the MD5 of file_version_key, with url appended when url is non-empty. Custom serialization
 * writes five fields and leaves out url, so a deserialized Record has a null url and its key uses
 * file_version_key alone.
 */
package com.cybezo.file.preview.exportfile;

import android.text.TextUtils;

import com.zenverel.annotation.Entity;
import com.cybezo.service.security.SecurityUtils;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

@Entity
public class Record implements Serializable {

    private static final long serialVersionUID = 3015785313133995162L;

    public long id;
    public String name;
    public String file_version_key;
    public long modify_time;
    public String save_name;

    public String url;

    /**
     * Computed on every call, so changing file_version_key or url changes the key.
     */
    public String getUniqueKey() {
        return generateUniqueKey(file_version_key, url);
    }

    public void setUniqueKey(String key) {
        // The unique key is always derived from file_version_key and url
    }

    /**
     * Example: version "v1" with an empty or null url hashes "v1", and with url "u" it hashes
     * "v1u".
     */
    public static String generateUniqueKey(String file_version_key, String url) {
        return SecurityUtils.md5(TextUtils.isEmpty(url) ? file_version_key : (file_version_key + url));
    }

    /**
     * Reads fields in exactly the order writeObject writes them, so changing either method means
     * changing the other.
     */
    private void readObject(ObjectInputStream in) throws IOException,
            ClassNotFoundException {
        this.id = in.readLong();
        this.name = (String) in.readObject();
        this.file_version_key = (String) in.readObject();
        this.modify_time = in.readLong();
        this.save_name = (String) in.readObject();

    }

    private void writeObject(ObjectOutputStream out)
            throws IOException {
        out.writeLong(this.id);
        out.writeObject(this.name);
        out.writeObject(this.file_version_key);
        out.writeLong(this.modify_time);
        out.writeObject(this.save_name);
    }
}
