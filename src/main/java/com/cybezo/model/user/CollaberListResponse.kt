package com.cybezo.model.user

import com.cybezo.model.DataTypes

/**
 * 协作者列表响应
 */

open class CollaberListResponse : DataTypes.SimpleResponse() {
    open var accepted_collabs: List<Collaber>? = null
    open var unaccepted_collabs: List<Collaber>? = null
    open var final_role: String? = null

    /* 找到自己 */
    private fun findSelfInCollabers(collabers: List<Collaber>?): Collaber? {
        // 群组或部门中的自己只作为备选，取遍历到的最后一个
        var groupSelf: Collaber? = null
        val temp = collabers?.find { collaber ->
            if (collaber.isGroup || collaber.isDepartment) {
                if (collaber.current_user) {
                    groupSelf = collaber
                }
                return@find false
            } else {
                collaber.current_user
            }
        }

        return temp ?: groupSelf
    }

    fun findMatchCollaber(collabers: List<Collaber>?, user: User): Collaber? {
        return collabers?.find { collaber ->
            if (collaber.isGroup) {
                collaber.group.id == user.id
            } else if (collaber.isDepartment) {
                collaber.department.id == user.id
            } else {
                collaber.user.id == user.id
            }
        }
    }

    fun findSelf(): Collaber? {
        return findSelfInCollabers(accepted_collabs) ?: findSelfInCollabers(unaccepted_collabs)
    }
}
