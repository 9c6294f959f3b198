package com.cybezo.model.process.approval;

import java.io.Serializable;

/**
 * The settings of a share link waiting for approval.
 */
public class ApprovalShareParams implements Serializable {
    public String access;
    public String description;
    public boolean disable_download;
    public long due_time;
    public boolean password_protected;
}
