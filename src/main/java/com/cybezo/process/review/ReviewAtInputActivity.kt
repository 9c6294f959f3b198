package com.cybezo.process.review

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.comments.AtTextWatcher
import com.cybezo.file.comments.TextReplaceSpan
import com.cybezo.model.Comment
import com.cybezo.model.DataTypes
import com.cybezo.model.department.Department
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.proya.R
import com.cybezo.review.ReviewCommentPresenter
import com.cybezo.review.view.IReviewCommentView
import java.util.regex.Pattern

class ReviewAtInputActivity : BaseActionBarActivity(), IReviewOperatorView, IReviewCommentView {
    private lateinit var action: String

    internal lateinit var etContent: EditText
    internal lateinit var tvLimit: TextView
    private lateinit var tvAt: TextView
    internal lateinit var commentPresenter: ReviewCommentPresenter
    internal lateinit var operatorPresenter: ReviewOperatorPresenter
    private lateinit var atTextWatcher: AtTextWatcher

    private var resultComment: Comment? = null
    private var resultOk: Boolean = false
    internal var hasContact: Boolean = false

    internal var reviewId: Long = -1
    internal var targetId: Long = -1

    private fun setMentionHint(view: TextView, user: User) {
        val text = StringBuilder(context.getString(R.string.report) + "@").append("[")
                .append(user.id).append(":").append(user.name)
                .append("]").append("：").toString()
        val string = SpannableString(text)
        try {
            val matcher = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE).matcher(text)
            while (matcher.find()) {
                val originText = matcher.group()
                val mentionContent = originText.split(":".toRegex()).dropLastWhile({ it.isEmpty() }).toTypedArray()
                val showText = "@" + mentionContent[1].replace("]", "")
                string.setSpan(TextReplaceSpan(showText), matcher.start(), matcher.end(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            view.hint = string
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 页面名称
     */
    override fun getPageName(): String {
        return ReviewAtInputActivity::class.java.simpleName
    }

    private val mWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {
            val length = editable.length
            tvLimit.text = "$length/$maxLength"
            val manager = actionLayoutManager
            if (editable.isNotEmpty()) {
                manager?.setRightDisabled(false)
            } else {
                manager?.setRightDisabled(true)
            }
        }
    }

    /**
     * 评论成功的回调
     */
    override fun onCommentSubmitted(comment: Comment?) {
        resultComment = comment
        resultOk = comment != null
        onBackPressed()
    }

    /**
     * 获取评论成功的回调
     */
    override fun onCommentLoaded(comment: Comment) {

    }

    /**
     * 加载审阅信息
     */
    override fun showReviewInfo(reviewInfoBundle: DataTypes.ReviewInfoBundle, comments: List<Comment>) {}

    override fun showReviewers(list: List<User>?) {
        if(list == null || list.isEmpty()){
            return
        }

        val text = etContent.text.toString()
        val selection = etContent.selectionStart
        val sub = text.substring(0, selection)
        val builder = StringBuilder(sub)
        val length = list.size
        for (i in 0 until length) {

            val user = list[i]
            if (i > 0) {
                builder.append("@")
            }
            if (user is Department) {
                builder.append("[g-").append(user.group_id).append(":").append(user.name).append("]").append(" ")
            } else {
                builder.append(if (user.is_group) "[g-" else "[").append(user.id).append(":").append(user.name).append("]").append(" ")
            }
        }

        if (selection < text.length) {
            builder.append(text.substring(selection))
        }
        atTextWatcher.showMentions(builder.toString())
        etContent.setSelection(etContent.text.length)
    }

    override fun setSubmitEnabled(enabled: Boolean) {
        resultOk = enabled
        onBackPressed()
    }

    override fun setDeleteEnabled(enabled: Boolean) {
        resultOk = enabled
        onBackPressed()
    }

    override fun setShareEnabled(enabled: Boolean) {
        resultOk = enabled
        onBackPressed()
    }

    override fun shouldLoadContent(): Boolean {
        val params = ActionLayoutManager.Params.builder()
                .backText(getString(R.string.cancel))
                .backClickListener(ReviewAtInputActivityUpdateActionBarBuilderClosure(this@ReviewAtInputActivity))
        when (action) {
            actionPass -> {
                params.title(getString(R.string.comment_of_review))
                        .rightText(getString(R.string.agreed))
                        .rightClickListener(View.OnClickListener {
                            val content = if (etContent.text != null) etContent.text.toString() else ""
                            operatorPresenter.passReview(reviewId, content)
                        })
            }
            actionReject -> {
                params.title(getString(R.string.comment_of_review))
                        .rightText(getString(R.string.reject))
                        .rightClickListener(ReviewAtInputActivityUpdateActionBarClosure2(this@ReviewAtInputActivity))
                ;
            }
            actionBack -> {
                params.title(getString(R.string.comment_of_review))
                        .rightText(getString(R.string.back))
                        .rightClickListener(ReviewAtInputActivityUpdateActionBarClosure3(this@ReviewAtInputActivity))
            }
            actionComment -> {
                params.title(getString(R.string.comment))
                        .rightText(getString(R.string.announce))
                        .rightClickListener(ReviewAtInputActivityUpdateActionBarClosure4(this@ReviewAtInputActivity))
                if (TextUtils.isEmpty(etContent.text)) {
                    params.rightEnabled(false)
                } else {
                    params.rightEnabled(true)
                }
            }
        }
        actionLayoutManager!!.setParams(params.build())
        return true
    }

    override fun showEmptyView() {
        ReviewUtils.showEmptyView(this, pageName)
    }

    override fun finish() {
        super.finish()
        CybezoAnimationUtils.playExitAnimation(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        commentPresenter.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        SystemHelper.hideSoftInput(etContent)
        if (resultOk) {
            val intent = Intent()
            if (null != resultComment) {
                intent.putExtra("comment", resultComment)
                setResult(RESULT_OK, intent)
            }
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED)
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_at_input)
        val contact = intent.getSerializableExtra("contact") as Contact?
        action = intent.getStringExtra("action")
        reviewId = intent.getLongExtra("reviewId", -1)
        targetId = intent.getLongExtra("targetId", -1)
        etContent = findViewById<EditText>(R.id.et_content)!!
        tvLimit = findViewById<TextView>(R.id.tv_limit)!!
        tvAt = findViewById<TextView>(R.id.tv_at)!!
        atTextWatcher = ReviewAtInputActivityOnCreateClosure(this, this, etContent)
        tvLimit.text = "0/$maxLength"
        etContent.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        etContent.addTextChangedListener(mWatcher)
        etContent.addTextChangedListener(atTextWatcher)
        when (action) {
            actionPass -> etContent.setHint(getString(R.string.review_pass_hint))
            actionReject -> etContent.setHint(getString(R.string.review_reject_hint))
            actionBack -> etContent.setHint(getString(R.string.review_back_hint))
            actionComment -> etContent.setHint(getString(R.string.report_comment))
        }

        tvAt.setOnClickListener { AtTextWatcher.insertAtSymbol(etContent) }

        if (null != contact) {
            hasContact = true
            setMentionHint(etContent, contact)
        }
        commentPresenter = ReviewCommentPresenter(this, this)
        operatorPresenter = ReviewOperatorPresenter(this)
        operatorPresenter.addView(pageName, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        operatorPresenter.removeView(pageName)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putString("action", action)
        outState?.putLong("reviewId", reviewId)
        outState?.putLong("targetId", targetId)
    }

    companion object {
        val actionPass = "ACTION_PASS"
        val actionReject = "ACTION_REJECT"
        val actionBack = "ACTION_BACK"
        val actionComment = "ACTION_COMMENT"
        internal val maxLength = 500

        /**
         * 返回用于打开评论框的intent
         * @param action [.actionBack] [.actionPass] [.actionReject] [.actionComment]
         */
        fun createActionIntent(context: Context, action: String, reviewId: Long): Intent {
            val intent = Intent(context, ReviewAtInputActivity::class.java)
            intent.putExtra("action", action)
            intent.putExtra("reviewId", reviewId)
            return intent
        }

        /**
         * 返回用于打开@一个人的页面的intent
         */
        fun createContactIntent(context: Context, reviewId: Long, contact: Contact): Intent {
            val intent = Intent(context, ReviewAtInputActivity::class.java)
            intent.putExtra("action", actionComment)
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("contact", contact)
            return intent
        }

        /**
         * 返回用于打开退回操作页面的intent
         */
        fun createBackIntent(context: Context, reviewId: Long, targetId: Long): Intent {
            val intent = Intent(context, ReviewAtInputActivity::class.java)
            intent.putExtra("action", actionBack)
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("targetId", targetId)
            return intent
        }
    }
}
