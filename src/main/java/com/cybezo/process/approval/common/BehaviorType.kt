package com.cybezo.process.approval.common

/** review.behavior_type: 1 move, 2 copy, 3 share, 4 download */
enum class BehaviorType {
    Unknow, Move, Copy, Share, Download
}
