/*
 * Declares callbacks for showing, appending and compactly listing review files, and for reporting
 * a version change. Each has an empty default body, so implementers override only what they use.
 */
package com.cybezo.process.review.view

import com.cybezo.model.process.review.ReviewFileItem
import com.cybezo.model.process.review.TinyFileItem

/**
 * View showing the files of a review.
 */
interface IReviewFileView {
    fun showFiles(fileItems: List<ReviewFileItem>) {}
    fun appendFiles(items: List<ReviewFileItem>) {}
    fun showTinyFiles(fileItems: List<TinyFileItem>) {}
    fun showFiles(fileItems: List<ReviewFileItem>, status: Boolean) {}
    fun showVersionChange(success: Boolean, oldVersionFile: ReviewFileItem, newVersionFile: ReviewFileItem) {}
}
