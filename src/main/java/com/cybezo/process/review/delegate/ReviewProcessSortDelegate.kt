package com.cybezo.process.review.delegate

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.cybezo.difflist.ListAdapterDelegate
import com.cybezo.proya.R
import java.io.Serializable

class ReviewProcessSortDelegate(private val context: Context, private val checkVisible: Boolean = false) : ListAdapterDelegate<Element>() {

    override fun onCreateViewHolder(group: ViewGroup?): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.layout_review_process_sort, group, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(item: Element, i: Int, holder: RecyclerView.ViewHolder, payloads: MutableList<Any>) {
        (holder as ViewHolder).bind(item, i)
    }

    override fun isForViewType(item: Any): Boolean {
        return item is Element
    }


    class Element(val sort: Int, val action: String, val lineVisible: Boolean = true) : Serializable {
        var checked: Boolean = false
        var backFrom: String = ""
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        private val checkBox = view.findViewById<CheckBox>(R.id.cb_back)!!
        private val lineTop: View = view.findViewById<View>(R.id.line_top)!!
        private val sortText = view.findViewById<TextView>(R.id.tv_sort)!!
        private val backFromText = view.findViewById<TextView>(R.id.tv_back_from)!!
        private val backText = view.findViewById<TextView>(R.id.tv_back)!!
        private val actionText = view.findViewById<TextView>(R.id.tv_action)!!

        private val checkContainer: View = view.findViewById<View>(R.id.cb_container)!!
        private val topCheckBox: View = view.findViewById<View>(R.id.cb_top)!!

        fun bind(item: Element, position: Int) {
            if (item.lineVisible) {
                lineTop.visibility = View.VISIBLE
                topCheckBox.visibility = View.VISIBLE
            } else {
                lineTop.visibility = View.GONE
                topCheckBox.visibility = View.GONE
            }

            if (!TextUtils.isEmpty(item.backFrom)) {
                backFromText.visibility = View.VISIBLE
                backFromText.text = item.backFrom
                backText.visibility = View.VISIBLE
            } else {
                backFromText.visibility = View.GONE
                backText.visibility = View.GONE
            }

            if (checkVisible) {
                checkBox.visibility = View.VISIBLE
                checkContainer.visibility = View.VISIBLE
                checkBox.isClickable = false
                checkBox.isChecked = item.checked
            } else {
                checkBox.visibility = View.GONE
                checkContainer.visibility = View.GONE
            }
            sortText.text = item.sort.toString()

            actionText.text = item.action
        }
    }
}
