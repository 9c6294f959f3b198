package com.cybezo.model.process.approval;

import java.io.Serializable;
import java.util.List;

public class ApprovalNodeInfo implements Serializable {
    public long id;
    public int definition_sort;
    public int action;
    public List<ApprovalActor> review_users;
}
