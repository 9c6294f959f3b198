/*
 * Describes one file queued for upload: a local path, a display name and a target file id that
 * stays -1 unless one is given. build wraps a list of paths into entries. equals treats two
 * entries as the same when both path and target id match.
 */
package com.cybezo.model;

import android.support.annotation.NonNull;

import com.cybezo.ext.utils.SystemHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UploadFileBeen implements Serializable {

    @NonNull
    private String path;
    private long target_file_id = -1l;
    private String name;

    public UploadFileBeen(String path) {
        this(path, -1l);
    }

    public UploadFileBeen(String path, long target_file_id) {
        this.path = path;
        // The name is derived from the path through SystemHelper.getFileName; this constructor
        // does not check path for null, while the three-argument one does.
        this.name = SystemHelper.getFileName(path);
        this.target_file_id = target_file_id;
    }

    public UploadFileBeen(@NonNull String path, String name, long target_file_id) {
        if (path == null) {
            throw new NullPointerException("path");
        }
        this.path = path;
        this.name = name;
        this.target_file_id = target_file_id;
    }

    /**
     * Makes one entry per path, each with target id -1; a null list gives an empty list.
     */
    public static ArrayList<UploadFileBeen> build(List<String> paths) {
        ArrayList<UploadFileBeen> upload_files = new ArrayList<>();
        if (paths != null) {
            for (String path : paths) {
                upload_files.add(new UploadFileBeen(path));
            }
        }
        return upload_files;
    }


    public String getName() {
        return name;
    }

    @NonNull
    public String getPath() {
        return path;
    }

    public long getTarget_file_id() {
        return target_file_id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(@NonNull String path) {
        if (path == null) {
            throw new NullPointerException("path");
        }
        this.path = path;
    }

    public void setTarget_file_id(long target_file_id) {
        this.target_file_id = target_file_id;
    }

    @Override
    public boolean equals(Object o) {
        // The name is not compared, so two entries that differ only in name are equal.
        if (o instanceof UploadFileBeen) {
            if (((UploadFileBeen) o).getPath().equals(path) && ((UploadFileBeen) o).target_file_id == target_file_id) {
                return true;
            }
        }
        return false;
    }
}
