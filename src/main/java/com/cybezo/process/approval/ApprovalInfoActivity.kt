/*
 * Details screen for one review. onCreate sets up a repository and a presenter, shows the loading
 * view and asks the presenter to load the process for the review id; the presenter reports back
 * through onProcessLoaded. That callback either ends the screen for an invalid process or shows an
 * owner or receiver fragment, depending on whether the process user is the current user. The
 * review id and repository state are saved across recreation and read back before loading again.
 */
package com.cybezo.process.approval

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentTransaction
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.dialog.SimpleDialogBuilder
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.model.process.approval.ApprovalProcess
import com.cybezo.process.approval.common.ApprovalUtils
import com.cybezo.process.approval.fragment.OwnerApprovalInfoFragment
import com.cybezo.process.approval.fragment.ReceiverApprovalFragment
import com.cybezo.process.approval.model.ApprovalModelRepository
import com.cybezo.process.approval.presenter.ApprovalInfoPresenter
import com.cybezo.process.approval.view.IApprovalInfoView
import com.cybezo.proya.R

@Route(path = "/approval/activity/ApprovalInfoActivity")
class ApprovalInfoActivity : BaseActionBarActivity(), IApprovalInfoView {
    lateinit var modelRepository: ApprovalModelRepository
    private var ownerFragment: OwnerApprovalInfoFragment? = null
    private var receiverFragment: ReceiverApprovalFragment? = null
    private lateinit var loading: View
    override fun getPageName(): String = ApprovalInfoActivity::class.java.simpleName

    private lateinit var infoPresenter: ApprovalInfoPresenter
    private var reviewId: Long = -1


    override fun onProcessLoaded(process: ApprovalProcess) {
        // An invalid process gets a dialog that back presses and outside taps cannot dismiss. Its
        // OK closes both the dialog and the activity, and the loading view stays visible until
        // then.
        if (!process.is_valid) {
            SimpleDialogBuilder.builder()
                    .setContent(getString(R.string.behevior_review_has_been_invalid)).setOkText(getString(R.string.know)).setCancelable(false).setCancelOnTouchOutside(false)
                    .setOnClickListener(DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        finish()
                    }).build().show(supportFragmentManager, "dialog_invalid")
            return
        }
        val fragment: Fragment
        val tag: String
        val transaction: FragmentTransaction
        if (ApprovalUtils.isCurrentUser(process.user)) {
            // A fragment the manager already holds under this tag, as after recreation, is reused
            // rather than creating a second one.
            ownerFragment = supportFragmentManager.findFragmentByTag("ownerFragment") as OwnerApprovalInfoFragment?
            if (ownerFragment == null) {
                ownerFragment = OwnerApprovalInfoFragment()
            }
            transaction = supportFragmentManager
                    .beginTransaction()
            fragment = ownerFragment!!
            tag = "ownerFragment"
        } else {
            receiverFragment = supportFragmentManager.findFragmentByTag("receiverFragment") as ReceiverApprovalFragment?
            if (receiverFragment == null) {
                receiverFragment = ReceiverApprovalFragment()
            }
            transaction = supportFragmentManager
                    .beginTransaction()
            fragment = receiverFragment!!
            tag = "receiverFragment"
        }
        // commitNow attaches the fragment synchronously, so it is in place before the action bar
        // and the loading view are hidden.
        transaction.replace(R.id.root, fragment, tag).commitNow()
        actionLayoutManager.setActionBarVisible(false)
        loading.visibility = View.GONE
    }

    override fun shouldLoadContent(): Boolean {
        val params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.behavior_review_details))
                .backVisible(true)
        actionLayoutManager?.setParams(params.build())
        return true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The repository is created before super.onCreate and before the presenter, which takes
        // its info model.
        modelRepository = ApprovalModelRepository(this, this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_approval_info)
        loading = findViewById<View>(R.id.loading)!!
        // A fresh start reads the id from the intent; a recreated screen uses the saved id and
        // restores repository state. Both fall back to -1 when the value is absent.
        if (savedInstanceState == null) {
            reviewId = intent.getLongExtra("review_id", -1)
        } else {
            reviewId = savedInstanceState.getLong("review_id", -1)
            modelRepository.restoreState(savedInstanceState)
        }
        infoPresenter = ApprovalInfoPresenter(this, this)
        infoPresenter.setModel(modelRepository.infoModel)
        loading.visibility = View.VISIBLE
        // The process is fetched again on every creation, including after state is restored.
        infoPresenter.loadApprovalProcess(reviewId)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These keys must match the ones read in onCreate.
        outState?.putLong("review_id", reviewId)
        modelRepository.saveState(outState)
    }
}
