package com.cybezo.model.process.approval;

import com.cybezo.model.user.Contact;

import java.io.Serializable;

/**
 * An approver and what they decided ({@code action}: 0 pending, 1 passed, 2 rejected), and when.
 */
public class ApprovalActor implements Serializable {
    public Contact user;
    public int action;
    public long finished;
}
