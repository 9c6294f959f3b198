package com.cybezo.process.review

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseActionBarActivity
import com.cybezo.base.framework.exception.ExpectedExceptionHandler
import com.cybezo.model.AppDataCache
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.net.NetworkException.NetExcep
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.fragment.OwnerReviewInfoFragment
import com.cybezo.process.review.fragment.ReceiverReviewInfoFragment
import com.cybezo.process.review.fragment.VisitorReviewInfoFragment
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.proya.R

@Route(path = "/review/activity/ReviewInfoActivity")
class ReviewInfoActivity : BaseActionBarActivity(), IGetPresenter, IReviewInfoView {

    private var reviewId: Long = -1L
    private lateinit var infoPresenter: ReviewInfoPresenter
    private lateinit var loading: View
    private var ownerFragment: OwnerReviewInfoFragment? = null
    private var receiverFragment: ReceiverReviewInfoFragment? = null
    private var visitorFragment: VisitorReviewInfoFragment? = null

    private fun resolveRole(reviewProcess: ReviewProcess): String? {
        val me = AppDataCache.getUserInfo()
        return if ((reviewProcess.user.id == me.id && !ReviewUtils.hidesOwnerInfo(reviewProcess))) {
            OWNER_ROLE
        } else {
            if (ReviewUtils.isCurrentUserReviewer(reviewProcess))
                RECEIVER_ROLE
            else VISITOR_ROLE
        }
    }

    override fun getPageName(): String {
        return ReviewInfoActivity::class.java.simpleName
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        val role = resolveRole(reviewProcess)
        var fragment: Fragment? = null
        var tag = ""
        if (role == OWNER_ROLE) {
            ownerFragment = supportFragmentManager.findFragmentByTag("ownerFragment") as OwnerReviewInfoFragment?
            if (ownerFragment == null) {
                ownerFragment = OwnerReviewInfoFragment()
            }
            val bundle = Bundle()
            bundle.putSerializable("review", reviewProcess)
            ownerFragment!!.arguments = bundle
            fragment = ownerFragment
            tag = "ownerFragment"

        } else if (role == RECEIVER_ROLE) {
            receiverFragment = supportFragmentManager.findFragmentByTag("receiverFragment") as ReceiverReviewInfoFragment?
            if (receiverFragment == null) {
                receiverFragment = ReceiverReviewInfoFragment()
            }
            val bundle = Bundle()
            bundle.putSerializable("review", reviewProcess)
            receiverFragment!!.arguments = bundle
            fragment = receiverFragment
            tag = "receiverFragment"

        } else if (role == VISITOR_ROLE) {
            visitorFragment = supportFragmentManager.findFragmentByTag("visitorFragment") as VisitorReviewInfoFragment?
            if (visitorFragment == null) {
                visitorFragment = VisitorReviewInfoFragment()
            }
            val bundle = Bundle()
            bundle.putSerializable("review", reviewProcess)
            visitorFragment!!.arguments = bundle
            fragment = visitorFragment
            tag = "visitorFragment"
        }
        if (fragment != null) {
            supportFragmentManager.beginTransaction()
                    .replace(R.id.root, fragment, tag)
                    .commitNow()
            actionBarLayout.actionContainer
                    .visibility = View.GONE

        }

        loading.visibility = View.GONE
    }

    override fun handleException(error: Throwable): Boolean {
        val netExcep = ExpectedExceptionHandler.getNetExceptionType(error)
        return when (netExcep) {
            NetExcep.item_is_deleted, NetExcep.resource_access_denied, NetExcep.process_review_access_deny -> {
                handleException(error, Runnable { onBackPressed() })
                true
            }
            else -> {
                ReviewUtils.dismissLoading(this, pageName)
                super.handleException(error)
            }
        }
    }

    override fun shouldLoadContent(): Boolean {
        val builder = ActionLayoutManager.Params.builder()
        builder.title(getString(R.string.review_detail))
                .backVisible(true)
        actionBarLayout?.setParams(builder.build())
        return true
    }

    override fun getOperatorPresenter(): ReviewOperatorPresenter {
        return ReviewOperatorPresenter(this)
    }

    override fun getInfoPresenter(): ReviewInfoPresenter {
        return infoPresenter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        infoPresenter = ReviewInfoPresenter(this)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_review_info)
        reviewId = if (savedInstanceState == null) intent.getLongExtra("review_id", -1) else savedInstanceState.getLong("review_id", -1)
        loading = findViewById<View>(R.id.loading)!!
        infoPresenter.addInfoView(pageName, this)
        loading.visibility = View.VISIBLE
        infoPresenter.getReviewInfo(reviewId)
    }

    override fun onDestroy() {
        super.onDestroy()
        infoPresenter.removeInfoView(pageName)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        outState?.putLong("review_id", reviewId)
    }

    companion object {
        private val OWNER_ROLE = "OWNER"
        private val RECEIVER_ROLE = "RECEIVER"
        private val VISITOR_ROLE = "VISITOR"
    }

}
