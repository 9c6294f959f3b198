/*
 * Lists the states an approval can be in, from Reviewing through Invalid.
 */
package com.cybezo.process.approval.common

enum class ApprovalStatus {
    Reviewing, Passed, Rejected, Closed, Invalid
}
