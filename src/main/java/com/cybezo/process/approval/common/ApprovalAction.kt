package com.cybezo.process.approval.common

/** 审批人的操作 //0未操作 1 通过 2 拒绝 */
enum class ApprovalAction {
    Untreated, Pass, Reject
}
