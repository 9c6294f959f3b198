/*
 * Shows one review's details as a vertical stack of child fragments (header, file list, process
 * info, comment feed and empty page, separated by dividers) inside a MixedRecyclerView, with a
 * bottom comment button, pull-to-refresh and load-more. The ReviewProcess read in onCreate is the
 * shared state. createView, the refresh listener, the comment button and setupMixedItems all
 * dereference it with !!, so it must be non-null before the view is built. Presenters are set up
 * in onAttach and registered under pageTitle, then unregistered in onDetach. Going back hands the
 * current process to the host activity as its result.
 */
package com.cybezo.process.review.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.view.ViewCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.framework.BaseFragment
import com.cybezo.base.list.DividerElement
import com.cybezo.difflist.ListDividerItemDecoration
import com.cybezo.ext.utils.SystemHelper
import com.cybezo.model.Comment
import com.cybezo.model.process.review.ReviewProcess
import com.cybezo.process.review.common.ReviewUtils
import com.cybezo.process.review.presenter.IGetPresenter
import com.cybezo.process.review.presenter.ReviewInfoPresenter
import com.cybezo.process.review.presenter.ReviewOperatorPresenter
import com.cybezo.process.review.presenter.ReviewRedirectorPresenter
import com.cybezo.process.review.view.IReviewInfoView
import com.cybezo.process.review.view.IReviewOperatorView
import com.cybezo.proya.R
import com.cybezo.widget.mixedlist.FragmentMixedManager
import com.cybezo.widget.mixedlist.MixedRecyclerView
import com.cybezo.widget.mixedlist.MixedRefreshStateListener
import com.cybezo.widget.view.CustomRefreshLayout

/**
 * Also implements IGetPresenter itself, handing out the same presenter instances it set up in
 * onAttach.
 */
class VisitorReviewInfoFragment : BaseFragment(), IGetPresenter, IReviewInfoView, IReviewOperatorView {
    override fun isActionBarMode(): Boolean {
        return true
    }

    override fun getPageTitle(): String {
        // pageTitle is the class's simple name, so every instance of this fragment uses the same
        // key when registering with presenters and when dismissing loading.
        return VisitorReviewInfoFragment::class.java.simpleName;
    }

    private lateinit var mixedRecyclerView: MixedRecyclerView;
    private lateinit var mixedManager: FragmentMixedManager;

    private lateinit var refreshLayout: CustomRefreshLayout;
    private lateinit var loading: View;
    private lateinit var tvCommentBig: TextView;

    private lateinit var infoPresenter: ReviewInfoPresenter;
    private lateinit var operatorPresenter: ReviewOperatorPresenter;
    private lateinit var redirectorPresenter: ReviewRedirectorPresenter

    //data
    private var reviewProcess: ReviewProcess? = null;

    override fun createView(inflater: LayoutInflater, savedInstanceState: Bundle?): View {
        val layoutView = inflater.inflate(R.layout.layout_visitor_review_info, null);
        mixedRecyclerView = layoutView.findViewById<MixedRecyclerView>(R.id.recycler_view)!!;
        refreshLayout = layoutView.findViewById<CustomRefreshLayout>(R.id.refresh_layout)!!;
        loading = layoutView.findViewById<View>(R.id.loading)!!;
        tvCommentBig = layoutView.findViewById<TextView>(R.id.tv_comment_big)!!;

        ViewCompat.setElevation(tvCommentBig, resources.getDimension(R.dimen.bottom_btn_elevation));

        tvCommentBig.setOnClickListener {
            // The button is only visible while is_valid is true, so taps only happen for a valid
            // process.
            redirectorPresenter.openAtInput(this, reviewProcess!!.review.id);
        };

        mixedRecyclerView.addItemDecoration(ListDividerItemDecoration(context));

        refreshLayout.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                // The spinner is turned off again in onRefreshFinished of the list listener below,
                // not by this request.
                refreshLayout.isRefreshing = true;
                infoPresenter.getReviewInfo(reviewProcess!!.review.id);
            }
        });

        refreshLayout.setOnLoadListener(object : CustomRefreshLayout.OnLoadListener {
            override fun onLoad() {
                // loadData is requested every time, but the loading indicator is only turned on
                // when the layout has loading enabled.
                mixedRecyclerView.loadData();
                if (refreshLayout.isLoadEnable) {
                    refreshLayout.isLoading = true;
                }
            }
        });

        // Hides the loading view and resets the refresh layout once the list has finished loading
        mixedRecyclerView.setMixedRefreshStateListener(object : MixedRefreshStateListener {
            override fun onRefreshing(refreshing: Boolean) {
            }

            override fun onLoadMoreFinished(hasMore: Boolean) {
            }

            override fun onRefreshFinished(finished: Boolean) {
                hideLoading();
                refreshLayout.isRefreshing = false;
                refreshLayout.isLoading = false;
            }
        });

        // Relies on reviewProcess being set by onCreate; if it is null, the !! inside
        // updateCommentVisibility throws here.
        updateCommentVisibility()

        // The order matters: mixedManager must exist before setup, and the loading view shown
        // before reload is hidden in onRefreshFinished.
        setupMixedItems();
        mixedRecyclerView.setup(mixedManager);
        showLoading();
        mixedRecyclerView.reload();

        return layoutView;
    }

    override fun onActionLayoutCreated(manager: ActionLayoutManager) {
        // The back arrow goes through handleBackPressed, so tapping it also returns the process to
        // the activity.
        val params = ActionLayoutManager.Params.builder()
                .title(getString(R.string.review_detail))
                .backVisible(true)
                .backClickListener(View.OnClickListener { handleBackPressed() })
                .build();
        actionLayoutManager?.setParams(params)
    }

    override fun showProcess(reviewProcess: ReviewProcess) {
        // Only the comment button is updated here, because is_valid may differ in the new process.
        this.reviewProcess = reviewProcess;
        updateCommentVisibility()
    }

    override fun getInfoPresenter() = infoPresenter;

    override fun getOperatorPresenter() = operatorPresenter;

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 43 is handled. The returned Comment is appended
        // to the comment feed child found by its tag. If the extra is missing or the child is not
        // found, nothing happens.
        if (resultCode == Activity.RESULT_OK && requestCode == 43) {
            val comment = data?.getSerializableExtra("comment") as Comment?
            if (comment != null) {
                val findFragment = mixedRecyclerView.findFragment("tag_review_comment_feed") as ReviewCommentFeedFragment?
                if (findFragment != null) {
                    findFragment.addComment(comment)
                }
            }

        }
    }

    override fun onAttach(activity: Context?) {
        super.onAttach(activity);
        // If the host activity implements IGetPresenter, its ReviewInfoPresenter is reused so both
        // share one presenter. Otherwise this fragment creates its own. The operator presenter is
        // created new on every attach.
        infoPresenter = if (activity is IGetPresenter) activity.getInfoPresenter() else ReviewInfoPresenter(this);
        infoPresenter.addInfoView(pageTitle, this);

        operatorPresenter = ReviewOperatorPresenter(this);
        operatorPresenter.addView(pageTitle, this);

        redirectorPresenter = ReviewRedirectorPresenter();
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Saved state takes precedence over arguments. With neither present, the !! throws. If the
        // bundle has no "review", reviewProcess stays null and createView fails later.
        val bundle = savedInstanceState ?: getArguments()!!;
        reviewProcess = bundle.getSerializable("review") as ReviewProcess?;

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach();
        // Uses the same pageTitle key that onAttach registered with, so exactly those
        // registrations are removed.
        infoPresenter.removeInfoView(pageTitle);
        operatorPresenter.removeView(pageTitle);
        ReviewUtils.dismissLoading(baseActivity, pageTitle);
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("review", reviewProcess);
    }

    private fun updateCommentVisibility() {
        // GONE takes the button out of the layout entirely instead of leaving an empty gap.
        tvCommentBig.visibility = if (reviewProcess!!.is_valid) View.VISIBLE else View.GONE
    }

    private fun setupMixedItems() {
        // Children are added in display order. Each tag must be unique, and
        // "tag_review_comment_feed" must match the lookup in onActivityResult.
        mixedManager = FragmentMixedManager(supportFragmentManager);
        mixedManager.addFragment(ReviewInfoHeaderFragment::class.java, "tag_header", ReviewInfoHeaderFragment.createArguments(false, reviewProcess!!))
        var element = DividerElement(SystemHelper.dipToPx(context, 10f), true);
        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_1", ReviewDividerFragment.createArguments(false, element, reviewProcess!!.is_valid));
        mixedManager.addFragment(ReviewFileListFragment::class.java, "tag_file_list", ReviewFileListFragment.createArguments(false, reviewProcess!!.review.id, reviewProcess!!.is_valid));
        var element1 = DividerElement(SystemHelper.dipToPx(context, 10f), true);
        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_2", ReviewDividerFragment.createArguments(false, element1, reviewProcess!!.is_valid));
        mixedManager.addFragment(ReviewProcessInfoFragment::class.java, "tag_process_info", ReviewProcessInfoFragment.createArguments(reviewProcess!!))
        var element2 = DividerElement(SystemHelper.dipToPx(context, 10f), true);
        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_3", ReviewDividerFragment.createArguments(false, element2, reviewProcess!!.is_valid, true));
        mixedManager.addFragment(ReviewCommentFeedFragment::class.java, "tag_review_comment_feed", ReviewCommentFeedFragment.newArguments(reviewProcess!!.review.id, reviewProcess!!.is_valid))
        mixedManager.addFragment(ReviewEmptyPageFragment::class.java, "tag_review_empty_page", ReviewEmptyPageFragment.createArguments(reviewProcess!!.is_valid))

        // The final divider is 14dp instead of 10dp and is the only one created with true as its
        // first argument and false in its DividerElement.
        var element3 = DividerElement(SystemHelper.dipToPx(context, 14f), false);
        mixedManager.addFragment(ReviewDividerFragment::class.java, "tag_divider_4", ReviewDividerFragment.createArguments(true, element3, reviewProcess!!.is_valid, true));

    }

    private fun showLoading() {
        loading.visibility = View.VISIBLE;
    }

    private fun hideLoading() {
        loading.visibility = View.GONE;
    }

    override fun handleBackPressed(): Boolean {
        // The possibly refreshed process is returned under "process" with RESULT_OK before the
        // activity finishes. Returning true marks the back press as handled.
        val intent = Intent();
        intent.putExtra("process", reviewProcess);
        baseActivity.setResult(Activity.RESULT_OK, intent);
        baseActivity.finish();
        return true;
    }
}
