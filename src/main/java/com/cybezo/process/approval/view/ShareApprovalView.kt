/*
 * Shows one share-approval card in a mixed list: the file or folder under review, the share
 * message, a one-line summary of the share settings and, for collaborator shares, the invited
 * users as clickable names. On refresh, the file presenter loads the review's items. When loading
 * finishes, the view tells the attached mixed list that its load is done. The card counts as
 * displayable only once the info presenter holds a process and the file presenter holds at least
 * one item. Binding then reads the first item and the process's share parameters from those two
 * presenters.
 */
package com.cybezo.process.approval.view

import android.content.Context
import android.graphics.Color
import android.support.v7.widget.RecyclerView
import android.text.Layout
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.cybezo.CybezoRedirector
import com.cybezo.base.baseutils.TimeUtils
import com.cybezo.base.framework.BaseActivity
import com.cybezo.base.framework.BasePageInterface
import com.cybezo.base.item.ItemHolderTools
import com.cybezo.ext.utils.Utils
import com.cybezo.model.access.Access
import com.cybezo.model.item.FileItem
import com.cybezo.model.item.FolderItem
import com.cybezo.model.process.approval.ApprovalItem
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.model.process.approval.ApprovalShareParams
import com.cybezo.model.space.SpaceLocation
import com.cybezo.model.user.Contact
import com.cybezo.model.user.User
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.model.IApprovalFileModel
import com.cybezo.process.approval.presenter.ApprovalFilePresenter
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.presenter.ApprovalRedirectorPresenter
import com.cybezo.proya.R
import com.cybezo.service.permission.PermissionsManager
import com.cybezo.widget.clickspan.CybezoClickableSpan
import com.cybezo.widget.clickspan.SpanClickListener
import com.cybezo.widget.mixedlist.MixedListInterface
import com.cybezo.widget.mixedlist.MixedListItemInterface
import com.cybezo.widget.view.ExpandTextView
import java.io.Serializable

/**
 * The context must implement BasePageInterface, because both presenters cast it to that type;
 * opening a file from the card also casts it to BaseActivity.
 */
class ShareApprovalView(private val context: Context, private val modelRepository: ApprovalModelRepository) : IApprovalFileView, IApprovalInfoView, MixedListItemInterface {
    private val infoPresenter: ApprovalInfoPresenter = ApprovalInfoPresenter(context as BasePageInterface, this)
    private val redirectorPresenter: ApprovalRedirectorPresenter = ApprovalRedirectorPresenter()
    private val filePresenter: ApprovalFilePresenter = ApprovalFilePresenter(context as BasePageInterface, this)
    private var mixedList: MixedListInterface? = null

    /**
     * Each presenter gets its model from the repository here, before refresh can ask the file
     * presenter to load items.
     */
    init {
        infoPresenter.setModel(modelRepository.infoModel)
        filePresenter.setModel(modelRepository.fileModel)
    }

    /**
     * Joins three parts with slashes: download permission, expiry and password state. A due_time
     * of 0 means no expiry. Any other value is converted to a date and checked against now, which
     * gives either the expired text or the remaining time. For example, download allowed, due_time
     * 0 and a password set give the downloadable text, a slash, the forever text, a slash, then
     * the password-set text.
     */
    private fun describeShareParams(context: Context, params: ApprovalShareParams): String {
        val sb = StringBuilder()
        sb.append(context.getString(if (params.disable_download) R.string.disabledownload else R.string.downloadable))
        val expireInfo: String
        if (params.due_time == 0L) {
            sb.append("/")
            expireInfo = context.getString(R.string.valid_forever)
        } else {
            val expire = Utils.isBeforeNow(Utils.toDate(params.due_time))
            if (expire) {
                sb.append("/")
                expireInfo = context.getString(R.string.expired)
            } else {
                // The remaining-time text is stripped of leading and trailing whitespace and
                // control characters before it goes into the expire_by_days format.
                val expireDate = TimeUtils.formatRemainingTime(context.resources, Utils.toDate(params.due_time)).trim { it <= ' ' }
                sb.append("/")
                expireInfo = context.getString(R.string.expire_by_days, expireDate)
            }
        }
        sb.append(expireInfo)

        val hasPasswordInfo: String
        if (params.password_protected) {
            sb.append("/")
            hasPasswordInfo = context.getString(R.string.has_set_pwd)
        } else {
            sb.append("/")
            hasPasswordInfo = context.getString(R.string.has_not_set_pwd)
        }
        sb.append(hasPasswordInfo)
        return sb.toString()
    }

    /**
     * Shortens a name to a budget of 8 units: cased letters, digits and spaces cost 1, and any
     * other character costs 2. The character that pushes the total past 8 is replaced by "..." and
     * the loop stops. For example, "Alexander" keeps eight letters and becomes "Alexande...". A
     * five-character name of two-unit characters keeps four of them before the ellipsis.
     */
    private fun abbreviateName(name: String): String {
        val sb = StringBuilder()
        var length = 0
        //这里简单地按一个中文等于俩英文来计算
        for (i in name.indices) {
            val char = name[i]
            if (char.isLowerCase() || char.isUpperCase() || char == ' ' || char.isDigit()) length++ else length += 2
            if (length > 8) {
                if (i < name.length) {
                    sb.append("...")
                    break
                }
            } else sb.append(char)
        }
        return sb.toString()
    }

    /**
     * Only the file list is reloaded here; completion arrives in onFilesLoaded.
     */
    override fun refresh() {
        filePresenter.loadItems(modelRepository.reviewId)
    }

    override fun getViewType(position: Int): Int = 0

    /**
     * There is always one data entry for the single card; whether it is shown is decided by
     * getDisplayCount.
     */
    override fun getDataCount(): Int = 1

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): RecyclerView.ViewHolder {
        val itemView: View = LayoutInflater.from(context).inflate(R.layout.layout_approval_share, parent, false)
        return ViewHolder(itemView)
    }

    private inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val gotoContainer: View = view.findViewById<View>(R.id.ll_goto)!!
        private val thumbView: ImageView = view.findViewById<ImageView>(R.id.iv_thumb)!!
        private val nameView: TextView = view.findViewById<TextView>(R.id.tv_name)!!
        private val versionView: TextView = view.findViewById<TextView>(R.id.tv_version)!!
        private val sizeView: TextView = view.findViewById<TextView>(R.id.tv_size)!!

        private val shareMsgContainer: View = view.findViewById<View>(R.id.ll_share_msg)!!
        private val shareMsgView: ExpandTextView = view.findViewById<ExpandTextView>(R.id.tv_share_msg)!!
        private val settingView: TextView = view.findViewById<TextView>(R.id.tv_share_setting)!!
        private val typeView: TextView = view.findViewById<TextView>(R.id.tv_share_type)!!
        private val usersView: TextView = view.findViewById<TextView>(R.id.tv_share_users)!!

        init {
            // Opens the first loaded item. A folder opens in no-permission review mode at its
            // location, and a file opens in the simple browser; both are tagged with the review
            // id. The card is only counted for display when items exist, so index 0 is expected to
            // be present.
            gotoContainer.setOnClickListener {
                val approvalItem = filePresenter.getItems()[0]
                val item = approvalItem.item
                val context = this@ShareApprovalView.context
                if (item.isFolder) {
                    val folderItem = approvalItem.item as FolderItem
                    CybezoRedirector.openNoPermissionFolderForReview(context, SpaceLocation(folderItem), modelRepository.reviewId)
                } else {
                    CybezoRedirector.openSimpleBrowser(context as BaseActivity, approvalItem.item as FileItem?, null, modelRepository.reviewId)
                }
            }
        }

        /**
         * Only the first item is shown. A folder, or a file whose version is 0 or negative, shows
         * the newest label; otherwise a version of 3 shows as V3.
         */
        fun bindProcess(approvalProcess: ApprovalProcess) {
            val approvalItem = filePresenter.getItems()[0]

            ItemHolderTools.setItemThumbnail(context, approvalItem.item, thumbView, PermissionsManager.hasNoPermission(approvalItem.item))
            ItemHolderTools.setItemName(context, approvalItem.item, nameView)
            ItemHolderTools.setItemInfo(context, approvalItem.item, sizeView, PermissionsManager.hasNoPermission(approvalItem.item))
            if (approvalItem.item.isFolder || approvalItem.version <= 0) {
                versionView.text = context.getString(R.string.newest)
            } else {
                versionView.text = "V" + approvalItem.version
            }
            val shareParams = approvalProcess.review.behavior_params.share_params
            // An empty or null description hides the whole message block rather than showing an
            // empty text.
            if (TextUtils.isEmpty(shareParams.description)) {
                shareMsgContainer.visibility = View.GONE
            } else {
                shareMsgContainer.visibility = View.VISIBLE
                shareMsgView.setText(shareParams.description)
            }
            settingView.text = describeShareParams(context, shareParams)
            // Collaborator access shows the invited-users row. Any other access value is presented
            // as a link share and hides that row.
            if (shareParams.access == Access.collaborators.value) {
                typeView.text = context.getString(R.string.share_to_colleague)
                usersView.visibility = View.VISIBLE
                val shareInvitedUsers = approvalProcess.review.behavior_params.share_invited_users
                setShareUsers(context, usersView, shareInvitedUsers)
            } else {
                typeView.text = context.getString(R.string.share_by_link)
                usersView.visibility = View.GONE
            }
        }
    }

    /**
     * Fills tv with clickable contact names, each opening that contact. A single contact is shown
     * in full at once. Several contacts are abbreviated and joined by the comma string, and their
     * text is set only after the view has been laid out, so it can be fitted to one line.
     */
    fun setShareUsers(context: Context, tv: TextView, contacts: List<Contact>) {

        //在布局没有显示之前是取不到TextView的宽度的
        val sb = SpannableStringBuilder()
        if (contacts.size == 1) {
            val string = contacts[0].name
            val nameSpan = SpannableString(string)
            val ecSpan = CybezoClickableSpan(contacts[0])
            // The span passes back its Contact, which is cast to User? before opening the contact.
            ecSpan.setSpanClickListener(SpanClickListener<Contact> { _, obj ->
                val user = obj as User?
                CybezoRedirector.openUserContactInContext(context, user)
            })
            nameSpan.setSpan(ecSpan, 0, nameSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            sb.append(nameSpan)
            tv.text = sb
            // LinkMovementMethod lets the clickable spans receive taps, and the transparent
            // highlight keeps a pressed span from getting a coloured background.
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.highlightColor = Color.TRANSPARENT
        } else {
            // list holds the start offset of each name in sb: 0 for the first name, then the
            // builder length after each name and comma for the next one. With a one-character
            // comma and the names Ann, Bob, Cat and Dan, it becomes 0, 4, 8, 12.
            val list = IntArray(contacts.size)
            var j = 0
            list[0] = j
            for (user in contacts) {
                val string = user.name
                val nameSpan = SpannableString(abbreviateName(string))
                val ecSpan = CybezoClickableSpan(user)
                ecSpan.setSpanClickListener(SpanClickListener<Contact> { _, obj ->
                    CybezoRedirector.openUserContactInContext(context, obj as User?)
                })
                nameSpan.setSpan(ecSpan, 0, nameSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                if (j == contacts.size - 1) {
                    sb.append(nameSpan)
                } else {
                    sb.append(nameSpan).append(context.getString(R.string.comma))
                    list[j + 1] = sb.length
                }
                j++
            }
            // Posted so the width is read after layout. The trial layout uses the view's paint and
            // its width minus horizontal padding.
            tv.post {
                val width = tv.width - tv.paddingLeft - tv.paddingRight
                val layout = StaticLayout(sb, tv.paint, width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false)
                //超过一行时在名字边界处截断，末尾追加可点击的提示
                if (layout.lineCount > 1) {
                    val etcString = " " + context.getString(R.string.omit_someone, contacts.size)
                    val etcSpan = SpannableString(etcString)
                    // The suffix shows the total contact count and opens the full user list when
                    // tapped.
                    val ecSpan = CybezoClickableSpan(contacts, Color.parseColor("#69a0ff"))
                    ecSpan.setSpanClickListener(SpanClickListener<List<Contact>> { _, obj -> redirectorPresenter.startUserList(context, obj) })
                    etcSpan.setSpan(ecSpan, 0, etcSpan.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    // Leaves room on the first line for the suffix plus two characters, then moves
                    // the cut back to the start of the name it would split. In the example above,
                    // a first line ending at 14 with a five-character suffix gives 7. That lies
                    // between 4 and 8, so the cut moves to 4 and the text becomes Ann plus comma
                    // followed by the suffix. If no range matches, the cut stays at the computed
                    // offset.
                    var off = layout.getLineEnd(0) - etcSpan.length - 2
                    for ((i, start) in list.withIndex()) {
                        if (i < list.size - 2 && start < off && off < list[i + 1]) {
                            off = start
                            break
                        }
                    }
                    sb.delete(off, sb.length)
                    sb.append(etcSpan)
                }
                tv.text = sb
                tv.movementMethod = LinkMovementMethod.getInstance()
                tv.highlightColor = Color.TRANSPARENT
            }
        }

    }

    /**
     * Asserts that the process is loaded; getDisplayCount returns 0 without it, so no holder
     * should be bound before then.
     */
    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder?, position: Int, data: List<Any>?) {
        viewHolder as ViewHolder
        viewHolder.bindProcess(infoPresenter.getApprovalProcess()!!)
    }

    /**
     * attach must run before onFilesLoaded, which dereferences mixedList with a non-null
     * assertion.
     */
    override fun attach(mixedList: MixedListInterface?) {
        this.mixedList = mixedList
    }

    override fun getDisplayCount(): Int {
        return if (infoPresenter.getApprovalProcess() == null || filePresenter.getItems().isEmpty()) 0 else 1
    }

    /**
     * The item data is the loaded process itself, asserted non-null like in onBindViewHolder.
     */
    override fun getItemData(position: Int): Any {
        return infoPresenter.getApprovalProcess()!!
    }

    override fun onFilesChanged() {

    }

    override fun onProcessUpdated(process: ApprovalProcess) {
        // Delegates to the default implementation in IApprovalInfoView.
        super<IApprovalInfoView>.onProcessUpdated(process)
    }

    override fun onProcessLoaded(process: ApprovalProcess) {

    }

    /**
     * Reports this item's load as finished to the mixed list. Binding later reads the items from
     * filePresenter, not from this argument.
     */
    override fun onFilesLoaded(items: List<Serializable>) {
        mixedList!!.finishItemLoad(this, true)
    }

    override fun onFilesRefreshed() {

    }

    companion object {
        val TAG = "ShareApprovalView"
    }
}
