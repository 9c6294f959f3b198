/*
 * Builds one comment model, one info model and three file models that share the same context and
 * page and differ only in the action passed in: download, copy and move. `saveState` and
 * `restoreState` pass the same bundle to each of the five models in turn. The review and history
 * ids are read from the info model's cached process.
 */
package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import com.cybezo.base.framework.BasePageInterface

/**
 * 审批模组,model库
 */
class ApprovalModelRepository(context: Context, pageInterface: BasePageInterface) {
    val commentModel = ApprovalCommentModel(context, pageInterface)
    val infoModel = ApprovalInfoModel(context, pageInterface)
    val fileModel = ApprovalFileModel(context, pageInterface, ApprovalFileModel.getDownloadAction())
    /**
     * The copy and move models are given this repository after construction; the download model is
     * not.
     */
    val secondFileModel = ApprovalFileModel(context, pageInterface, ApprovalFileModel.getCopyAction())
    val thirdFileModel = ApprovalFileModel(context, pageInterface, ApprovalFileModel.getMoveAction())

    init {
        secondFileModel.setModelRepository(this)
        thirdFileModel.setModelRepository(this)
    }

    fun restoreState(bundle: Bundle?) {
        commentModel.restoreState(bundle)
        infoModel.restoreState(bundle)
        fileModel.restoreState(bundle)
        secondFileModel.restoreState(bundle)
        thirdFileModel.restoreState(bundle)
    }

    fun saveState(bundle: Bundle?) {
        commentModel.saveState(bundle)
        infoModel.saveState(bundle)
        fileModel.saveState(bundle)
        secondFileModel.saveState(bundle)
        thirdFileModel.saveState(bundle)
    }


    /**
     * Throws if the info model has no process cached yet.
     */
    val reviewId: Long
        get() = infoModel.requireProcess().review.id

    /**
     * Reads the entry at index 1, so the history list must hold at least two entries.
     */
    val historyId: Long
        get() = infoModel.requireProcess().review.process_definition_history[1].id

}
