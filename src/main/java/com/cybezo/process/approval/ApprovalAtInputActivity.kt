/*
 * An Android screen where the user types an approval opinion (pass, reject or back) or a comment
 * on a review, with @-mentions of users and groups. onCreate reads the action, reviewId and an
 * optional contact from the intent, wires a character counter and an AtTextWatcher to the
 * EditText, and creates the two presenters. shouldLoadContent builds the action bar, whose right
 * button sends the text through ReviewOperatorPresenter for pass or reject. Presenter callbacks
 * record whether there is a result and call onBackPressed, which turns that into the activity
 * result before finishing.
 */
package com.cybezo.process.approval

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.base.framework.BaseActivity
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.file.comments.AtTextWatcher
import com.cybezo.file.comments.TextReplaceSpan
import com.cybezo.model.Comment
import com.cybezo.model.department.Department
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.process.approval.presenter.ApprovalCommentPresenter
import com.cybezo.process.approval.view.IApprovalCommentView
import com.cybezo.process.review.ReviewAtInputActivity
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.proya.R
import java.util.regex.Pattern

/**
 * Serves as both the comment view and the review-operator view, so either presenter can call back
 * into it.
 */
class ApprovalAtInputActivity : BaseActionBarActivity(), IApprovalCommentView, IReviewOperatorView {

    private lateinit var action: String
    /**
     * Stays -1 when the intent carries no "reviewId" extra.
     */
    internal var reviewId: Long = -1L
    private var targetId: Long = -1L
    internal lateinit var contentEditText: EditText
    internal lateinit var limitTextView: TextView
    private lateinit var atTextView: TextView
    internal lateinit var commentPresenter: ApprovalCommentPresenter
    internal lateinit var operatorPresenter: ReviewOperatorPresenter
    private lateinit var atTextWatcher: AtTextWatcher

    /**
     * Set by onCommentSuccess and handed back to the caller as the "comment" extra.
     */
    private var comment: Comment? = null
    /**
     * Decides in onBackPressed whether the caller gets RESULT_OK or RESULT_CANCELED.
     */
    private var hasResult = false
    /**
     * True only when the screen was opened with a "contact" extra.
     */
    internal var fromContact: Boolean = false

    private val textWatcher = ContentWatcher(this)

    override fun getPageName(): String {
        return ApprovalAtInputActivity::class.java.getSimpleName()
    }

    override fun setSubmitEnabled(enabled: Boolean) {
    }

    override fun onCommentAdded(comment: Comment?) {
    }

    /**
     * hasResult becomes true only for a non-null comment, and leaving through onBackPressed is
     * what delivers it to the caller.
     */
    override fun onCommentSuccess(comment: Comment?) {
        this.comment = comment
        hasResult = comment != null
        onBackPressed()
    }

    /**
     * Rebuilds the whole text with mention tokens placed at the cursor. The first token gets no
     * "@" because the user has already typed one; each later token gets its own. For example, "hi
     * @" with the cursor at 4, plus user 5 "Ann" and group 7 "Team", gives "hi @[5:Ann]
     * @[g-7:Team] ".
     */
    override fun insertMentions(list: List<User>?) {
        if (list == null || list.isEmpty()) {
            return
        }
        val text = contentEditText.text.toString()
        val index = contentEditText.selectionStart
        val newText = StringBuilder(text.substring(0, index))
        val size = list.size
        var i = 0
        while (i < size) {
            val user = list[i]
            if (i > 0) {
                newText.append("@")
            }
            // A Department is always written as a group token keyed by group_id; other users use
            // "[g-" only when is_group is set.
            if (user is Department) {
                newText.append("[g-").append(user.group_id)
            } else {
                newText.append(if (!user.is_group) "[" else "[g-").append(user.id)
            }
            newText.append(":").append(user.name)
            newText.append("]").append(" ")
            ++i
        }
        // Text after the cursor is kept and appended after the new tokens.
        if (index < text.length) {
            newText.append(text.substring(index))
        }
        atTextWatcher.showMentions(newText.toString())
        // Moves the cursor to the end of the text, not just after the inserted tokens.
        this.contentEditText.setSelection(this.contentEditText.text.length)
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_at_input)
        val contactCache = intent.getSerializableExtra("contact") as Contact?
        action = intent.getStringExtra("action")!!
        reviewId = intent.getLongExtra("reviewId", -1L)
        targetId = intent.getLongExtra("targetId", -1L)
        contentEditText = findViewById<EditText>(R.id.et_content)!!
        limitTextView = findViewById<TextView>(R.id.tv_limit)!!
        atTextView = findViewById<TextView>(R.id.tv_at)!!
        atTextWatcher = ApprovalAtInputActivityOnCreateClosure(this, this as BaseActivity, contentEditText)
        limitTextView.text = "0/$MAX_LENGTH"
        // The filter blocks input past MAX_LENGTH, so the counter cannot show more than 500/500.
        contentEditText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(MAX_LENGTH))
        contentEditText.addTextChangedListener(textWatcher)
        contentEditText.addTextChangedListener(atTextWatcher)
        // The back action only changes the hint; shouldLoadContent gives it no title or right
        // button.
        if (action == ACTION_PASS) {
            contentEditText.hint = getString(R.string.review_pass_hint)
        } else if (action == ACTION_REJECT) {
            contentEditText.hint = getString(R.string.review_reject_hint)
        } else if (action == ReviewAtInputActivity.actionBack) {
            contentEditText.hint = getString(R.string.review_back_hint)
        } else if (action == ACTION_COMMENT) {
            contentEditText.hint = getString(R.string.report_comment)
        }
        atTextView.setOnClickListener { AtTextWatcher.insertAtSymbol(contentEditText) }
        // Opening from a contact prefills the hint with a mention of that contact.
        if (contactCache != null) {
            fromContact = true
            setHintWithMentions(contentEditText, contactCache)
        }
        commentPresenter = ApprovalCommentPresenter(this as BasePageInterface, this as IApprovalCommentView)
        operatorPresenter = ReviewOperatorPresenter(this as BasePageInterface)
        // Registered under the page name and removed with the same key in onDestroy.
        operatorPresenter.addView(getPageName(), this)

    }

    /**
     * Builds the action bar for the current action. Pass and reject send the current text, or ""
     * when there is none, to the operator presenter.
     */
    override fun shouldLoadContent(): Boolean {
        val params = ActionLayoutManager.Params.builder().backText(getString(R.string.cancel)).backClickListener(ApprovalAtInputActivityUpdateActionBarBuilderClosure(this))
        if (action == ACTION_PASS) {
            params.title(getString(R.string.comment_of_behavior_review)).rightText(getString(R.string.agreed)).rightClickListener(View.OnClickListener {
                val content = if (contentEditText.text != null) contentEditText.text.toString() else ""
                operatorPresenter.passReview(reviewId, content)
            })
        } else if (action == ACTION_REJECT) {
            params.title(getString(R.string.comment_of_behavior_review)).rightText(getString(R.string.reject)).rightClickListener(View.OnClickListener {
                val content = if (contentEditText.text != null) contentEditText.text.toString() else ""
                operatorPresenter.rejectReview(reviewId, content)
            })
        } else if (action == ACTION_COMMENT) {
            params.title(getString(R.string.comment)).rightText(getString(R.string.announce)).rightClickListener(ApprovalAtInputActivityUpdateActionBarClosure3(this))
            // The comment button starts enabled only if text is already present; ContentWatcher
            // keeps it in step afterwards.
            if (TextUtils.isEmpty(contentEditText.text)) {
                params.rightEnabled(false)
            } else {
                params.rightEnabled(true)
            }
        }
        val manager = actionLayoutManager
        // Throws if the base activity has no action-layout manager at this point.
        manager!!.setParams(params.build())
        return true
    }

    /**
     * These three overrides just defer to the interface's default implementations.
     */
    override fun setProcessState(success: Boolean, reviewProcess: ReviewProcess) {
        super<IReviewOperatorView>.setProcessState(success, reviewProcess)
    }

    override fun setEditable(editable: Boolean) {
        super<IReviewOperatorView>.setEditable(editable)
    }

    override fun setVisitors(success: Boolean, visitors: ArrayList<Contact>) {
        super<IReviewOperatorView>.setVisitors(success, visitors)
    }

    /**
     * Records whether the operation succeeded and leaves at once, so the caller's result code
     * matches that outcome.
     */
    override fun setDeleteEnabled(success: Boolean) {
        hasResult = success
        onBackPressed()
    }

    override fun setShareEnabled(success: Boolean) {
        hasResult = success
        onBackPressed()
    }

    override fun finish() {
        super.finish()
        // The exit animation runs after finish so that it replaces the default transition.
        CybezoAnimationUtils.playExitAnimation(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets the comment presenter handle results of screens it started.
        commentPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Hides the keyboard before leaving. -1 is RESULT_OK and 0 is RESULT_CANCELED. With a result,
     * the caller always gets an intent, which has a "comment" extra only when one was stored.
     */
    override fun onBackPressed() {
        SystemHelper.hideSoftInput(contentEditText)
        if (hasResult) {
            val intent = Intent()
            if (comment != null) {
                intent.putExtra("comment", comment)
                setResult(-1, intent)
            }
            setResult(-1, intent)
        } else {
            setResult(0)
        }
        super.onBackPressed()
    }

    protected override fun onDestroy() {
        super.onDestroy()
        operatorPresenter.removeView(getPageName())
    }

    /**
     * Saves under the same keys as the intent extras.
     */
    protected override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState?.putString("action", action)
        outState?.putLong("reviewId", reviewId)
        outState?.putLong("targetId", targetId)
    }

    private fun setHintWithMentions(view: TextView, user: User) {
        val atContent = StringBuilder(getContext().getString(R.string.report) + "@")
                .append("[").append(user.id).append(":").append(user.name).append("]").append("：").toString()
        val spannable = SpannableString(atContent)
        try {
            // Lazily matches each "@[...:...]" token, so the full-width colon after the closing
            // bracket falls outside the span.
            val pattern = Pattern.compile("@\\[(.+?)(\\d*?):(.+?)\\]", Pattern.CASE_INSENSITIVE)
            val matcher = pattern.matcher(atContent)
            while (matcher.find()) {
                val atText = matcher.group()
                val atTextSplit = atText.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val textReplaceSpan = TextReplaceSpan("@" + atTextSplit[1].replace("]", ""))
                spannable.setSpan(textReplaceSpan, matcher.start(), matcher.end(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            view.hint = spannable
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Updates the "n/500" counter and enables the right button only while the text is non-empty,
     * for every action and not only for comments.
     */
    private class ContentWatcher(private val activity: ApprovalAtInputActivity) : TextWatcher {

        override fun afterTextChanged(editable: Editable) {
            val length = editable.length
            activity.limitTextView.text = length.toString() + "/" + MAX_LENGTH
            val manager = activity.actionLayoutManager
            if (editable.length > 0) {
                // The manager may be null, so the toggle is skipped when it is missing.
                if (manager != null) {
                    manager.setRightEnabled(true)
                }
            } else {
                if (manager != null) {
                    manager.setRightEnabled(false)
                }
            }
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

        }
    }

    /**
     * Action keys passed in the "action" extra and compared by value in onCreate and
     * shouldLoadContent.
     */
    companion object {
        val ACTION_PASS = "ACTION_PASS"
        val ACTION_REJECT = "ACTION_REJECT"
        val ACTION_COMMENT = "ACTION_COMMENT"
        internal val MAX_LENGTH = 500

        /**
         * Opens the comment action with a contact whose mention prefills the hint.
         */
        fun newIntent(context: Context, reviewId: Long, contact: Contact): Intent {
            val intent = Intent(context, ApprovalAtInputActivity::class.java)
            intent.putExtra("action", ACTION_COMMENT)
            intent.putExtra("reviewId", reviewId)
            intent.putExtra("contact", contact)
            return intent
        }

        /**
         * Never sets "targetId", so it stays -1 for screens opened through these factories.
         */
        fun newIntent(context: Context, action: String, reviewId: Long): Intent {
            val intent = Intent(context, ApprovalAtInputActivity::class.java)
            intent.putExtra("action", action)
            intent.putExtra("reviewId", reviewId)
            return intent
        }
    }
}
