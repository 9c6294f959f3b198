/*
 * Loads an approval's list items by id through a callback, returns the loaded items and files, and
 * expands or collapses them.
 */
package com.cybezo.process.approval.model

import com.cybezo.model.process.approval.ApprovalItem
import java.io.Serializable

/**
 * 审批文件列表 model
 */
interface IApprovalFileModel {
    fun loadItems(approvalId: Long, callback: ICallback<List<Serializable>>)

    fun getItems(): List<Serializable>

    fun getFiles(): List<ApprovalItem>

    fun expand()

    fun collapse()
}
