package com.cybezo.model;

import com.cybezo.model.item.FileItem;
import com.cybezo.model.user.Contact;

import java.io.Serializable;

public  class DataTypes$FileVersion implements Serializable {
    public String file_version_key;
    public long id = -1L;
    public String name;
    public long size;
    public String description;
    public int shared;
    public String remark;
    public String extension;
    public boolean small_thumbnail_generated;
    public boolean median_thumbnail_generated;
    public String preview_category;
    public boolean current;
    public boolean is_dynamic_preview_category;
    public long file_id;
    public long folder_id;
    public long user_id;
    public int version;
    public long created_at;
    public long modified_at;
    public Contact updater;

    public DataTypes$FileVersion() {
    }

    public FileItem convertItem() {
        FileItem files = new FileItem();
        files.id = this.file_id;
        files.name = this.name;
        files.setSize(this.size);
        files.modified_at = this.modified_at;
        files.created_at = this.created_at;
        files.setDescription(this.description);
        files.setParent_folder_id(this.folder_id);
        files.setUser_id(this.user_id);
        files.setFile_version_key(this.file_version_key);
        files.setSmall_thumbnail_generated(this.small_thumbnail_generated);
        files.setMedian_thumbnail_generated(this.median_thumbnail_generated);
        files.setPreview_category(this.preview_category);
        files.is_dynamic_preview_category = this.is_dynamic_preview_category;
        return files;
    }
}
