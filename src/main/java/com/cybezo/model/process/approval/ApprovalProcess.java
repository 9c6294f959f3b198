package com.cybezo.model.process.approval;

import com.cybezo.model.item.BaseItem;
import com.cybezo.model.process.Process;
import com.cybezo.model.user.Contact;

import java.io.Serializable;
import java.util.List;

/**
 * An approval ("behavior review") of a move, copy, share or download: the first node of
 * {@code review.process_definition_history} is the request, the second the approvers' decision.
 */
public class ApprovalProcess extends Process {
    public Review review;

    public static class Review implements Serializable {
        public long id;
        public int behavior_type;
        public BehaviorParams behavior_params;
        public boolean is_behavior_executed;
        public String behavior_execute_type;
        public List<ApprovalNodeInfo> process_definition_history;
    }

    /**
     * What the approved action is to do: the folders of a move or copy, the settings of a share.
     */
    public static class BehaviorParams implements Serializable {
        public BaseItem source_folder;
        public BaseItem target_folder;
        public ApprovalShareParams share_params;
        public List<Contact> share_invited_users;
    }
}
