package com.cybezo.process.review.common

/** 审核进度的审核结果 //0未操作 1 通过 2 拒绝 3 退回 */
enum class ReviewAction(val value: Int) {
    Untreated(0), Pass(1), Reject(2), Back(3)
}
