/*
 * Holds an approval's comments and turns them into the flat list a comment section shows: a title
 * element followed by either the comments or a single empty placeholder. loadItems fetches
 * comments on a background task and hands the rebuilt list to the callback on the UI thread, while
 * addComment and restoreState rebuild the same list in place. Comments survive recreation through
 * saveState and restoreState under the "comments" key. getItems returns the live list, so it
 * changes whenever one of these calls rebuilds it.
 */
package com.cybezo.process.approval.model

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import com.cybezo.api.ApprovalApi
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.framework.mvp.ResultBundle
import com.cybezo.base.list.TitleElement
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.folderlist.adapters.element.VerticalEmptyDelegate
import com.cybezo.model.Comment
import com.cybezo.model.DataTypes
import com.cybezo.net.NetworkException
import com.cybezo.net.scene.NetEngine
import com.cybezo.proya.R
import lanronia.execute.TaskBuilder
import lanronia.execute.process.BaseProcessable
import lanronia.execute.process.ProcessParam
import java.io.Serializable

class ApprovalCommentModel(private val context: Context, private val pageInterface: BasePageInterface) {

    private var headerElement = TitleElement(ContextCompat.getColor(context, R.color.page_background_default), ContextCompat.getColor(context, R.color.color_2), context.getString(R.string.behavior_review_comment), false, SystemHelper.dipToPx(context, 15f))

    private var emptyElement = VerticalEmptyDelegate.Element()

    private var comments = ArrayList<Comment>()

    private var items = ArrayList<Serializable>()

    init {
        emptyElement.content = context.getString(R.string.empty_comment)
    }

    fun getItems(): List<Serializable> {
        return items
    }

    fun loadItems(approvalId: Long, callback: ICallback<List<Serializable>>) {
        TaskBuilder.getInstance().execute(object : BaseProcessable<ResultBundle<DataTypes.ReviewInfoComments>>() {
            override fun process(param: ProcessParam?): ResultBundle<DataTypes.ReviewInfoComments> {
                // A NetworkException is stored as the result's error instead of propagating, so
                // network failures reach onResult as an error rather than as a thrown exception.
                var result = ResultBundle<DataTypes.ReviewInfoComments>()
                try {
                    result.data = NetEngine.request(ApprovalApi.getApprovalComments(approvalId)).execute()
                } catch (e: NetworkException) {
                    result.error = e
                }
                return result
            }

            override fun onResult(param: ProcessParam?, result: ResultBundle<DataTypes.ReviewInfoComments>) {
                // The list is rebuilt inside this UI-thread block, so the worker thread never
                // touches comments or items.
                pageInterface.runOnUiThread {
                    if (result.isSuccess) {
                        comments.clear()
                        comments.addAll(result.data.review_comments)
                        buildItems()
                        callback.onSuccess(items)
                    } else {
                        callback.onError(result.error)
                    }
                }
            }
        })
    }

    fun restoreState(bundle: Bundle?) {
        bundle?.apply {
            (this.getSerializable("comments") as ArrayList<Comment>?)?.let {
                comments = it
                buildItems()
            }
        }
    }

    fun addComment(comment: Comment) {
        comments.add(comment)
        buildItems()
    }

    fun saveState(bundle: Bundle?) {
        if (comments.isNotEmpty()) {
            bundle?.putSerializable("comments", comments)
        }
    }

    /**
     * Example: two comments give header, c1, c2; no comments give header followed by the empty
     * placeholder.
     */
    private fun buildItems() {
        items.clear()
        items.add(headerElement)
        if (comments.isEmpty()) {
            items.add(emptyElement)
        } else {
            items.addAll(comments)
        }
    }
}
