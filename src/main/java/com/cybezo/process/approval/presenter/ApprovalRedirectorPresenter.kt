/*
 * Navigation helpers for the approval flow: each method builds an Intent and starts one of three
 * screens, keeping no state of its own. The at-input starts use startActivityForResult, so the
 * calling activity or fragment gets the result back. They use request code 43 for comment and
 * contact input and 8 for pass and reject, and each plays the enter animation right after
 * launching. startApprovalProcess and startUserList start without a result and pass their data as
 * extras.
 */
package com.cybezo.process.approval.presenter

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.cybezo.base.anim.CybezoAnimationUtils
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.framework.mvp.Presenter
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.model.user.Contact
import com.cybezo.process.approval.ApprovalAtInputActivity
import com.cybezo.process.approval.ApprovalProcessActivity
import com.cybezo.process.approval.UserListActivity

class ApprovalRedirectorPresenter: Presenter() {

    fun startAtInputWithContact(activity: Activity, approvalId: Long, user: Contact) {
        // Contact input launched from an activity, so the result returns to that activity rather
        // than a fragment.
        activity.startActivityForResult(ApprovalAtInputActivity.newIntent(activity, approvalId, user), 43)
        CybezoAnimationUtils.playEnterAnimation(activity)
    }

    fun startApprovalProcess(context: Context, approvalProcess: ApprovalProcess) {
        val intent = Intent(context, ApprovalProcessActivity::class.java)
        // ApprovalProcess must be storable in an Intent for this extra to compile.
        intent.putExtra("process", approvalProcess)
        context.startActivity(intent)
    }

    fun startUserList(context: Context, contacts: List<Contact>) {
        // Copied into an ArrayList because Intent.putExtra takes a concrete serializable list, not
        // the List interface.
        val list = arrayListOf<Contact>()
        list.addAll(contacts)
        val intent = Intent(context, UserListActivity::class.java)
        intent.putExtra("ContactsList", list)
        context.startActivity(intent)
    }

    fun startAtInputFromFragment(fragment: BaseFragment, instanceId: Long) {
        fragment.startActivityForResult(ApprovalAtInputActivity.newIntent(fragment.activity!!, ApprovalAtInputActivity.ACTION_COMMENT, instanceId), 43)
        CybezoAnimationUtils.playEnterAnimation(fragment.activity!!)
    }

    fun startAtInputFromFragmentWithContact(fragment: BaseFragment, instanceId: Long, user: Contact) {
        fragment.startActivityForResult(ApprovalAtInputActivity.newIntent(fragment.activity!!, instanceId, user), 43)
        CybezoAnimationUtils.playEnterAnimation(fragment.activity!!)
    }

    fun startAtInputForPass(fragment: BaseFragment, itemId: Long) {
        // Pass and reject share request code 8, unlike the 43 used by comment and contact input,
        // so a result handler can tell them apart.
        fragment.startActivityForResult(ApprovalAtInputActivity.newIntent(fragment.activity!!, ApprovalAtInputActivity.ACTION_PASS, itemId), 8)
        CybezoAnimationUtils.playEnterAnimation(fragment.activity)
    }

    fun startAtInputForReject(fragment: BaseFragment, instanceId: Long) {
        fragment.startActivityForResult(ApprovalAtInputActivity.newIntent(fragment.activity!!, ApprovalAtInputActivity.ACTION_REJECT, instanceId), 8)
        CybezoAnimationUtils.playEnterAnimation(fragment.activity!!)
    }
}
