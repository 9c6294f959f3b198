package com.cybezo.process.review.common

/** 审阅节点类型, ordinal = node type: 1 提交文件, 2 单人审阅, 3 多人审阅 */
enum class ReviewNodeType {
    Unknow, Commit, Single, Multiple
}
