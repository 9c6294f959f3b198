package com.cybezo.model;

import com.cybezo.model.process.approval.ApprovalItem;

import java.io.Serializable;
import java.util.List;

public  class DataTypes$ApprovalFileListResponse implements Serializable {
    public boolean success;
    public int page_count;
    public List<ApprovalItem> items;
}
