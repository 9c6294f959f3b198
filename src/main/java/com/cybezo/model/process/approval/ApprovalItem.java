package com.cybezo.model.process.approval;

import com.cybezo.model.item.BaseItem;

import java.io.Serializable;

/**
 * An item an approval is about, and its version (0 for the newest).
 */
public class ApprovalItem implements Serializable {
    public BaseItem item;
    public int version;
}
