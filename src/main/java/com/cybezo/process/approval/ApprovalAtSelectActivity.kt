/*
 * Colleague picker for one review. It reads the review id from the launching intent and opens a
 * tab layout of selectable colleagues scoped to that id. It can also stack a search fragment over
 * the screen that uses the same id and selection parameters. The base class reports selection
 * counts through updateBottomBar, which rebuilds the summary text and the done button on every
 * call.
 */
package com.cybezo.process.approval

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Route
import com.cybezo.base.actionbar.ActionLayoutManager
import com.cybezo.base.fragmentstack.FragmentIntent
import com.cybezo.base.widget.addmember.EditMemberPresenter
import com.cybezo.contacts.addcontact.BaseColleagueSelectActivityV2
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout
import com.cybezo.model.AppDataCache
import com.cybezo.model.user.User
import com.cybezo.proya.R
import com.cybezo.search.common.IColleagueSearchManageView
import com.cybezo.search.contact.ContactSearchParams
import com.cybezo.search.contact.ContactSearchTabFragment
import com.cybezo.search.contact.ContactType

@Route(path = "/contacts/activity/ApprovalAtSelectActivity")
class ApprovalAtSelectActivity : BaseColleagueSelectActivityV2(), IColleagueSearchManageView {

    private var reviewId: Long = 0 //用于成员搜索


    override fun getPageName(): String = ApprovalAtSelectActivity::class.java.simpleName

    /**
     * Example with 2 members, 1 department and 0 groups, not in colleague-only mode: the text is
     * already_selected + number_of(2) + the member label + "、" + number_of_department(1), and the
     * done label ends in (3).
     */
    override fun updateBottomBar(memberCount: Int, departmentCount: Int, groupCount: Int) {
        val visible = memberCount > 0 || departmentCount > 0 || groupCount > 0
        val textBuilder = StringBuilder(getString(R.string.already_selected))
        if (memberCount > 0) {
            textBuilder.append(String.format(getString(R.string.number_of), memberCount))
            textBuilder.append(getString(R.string.behavior_review_member1))
        }
        // In colleague-only mode the department and group counts are left out of the text. They
        // still count toward visibility and toward the done total below.
        if (!isOnlyColleague) {
            if (departmentCount > 0) {
                if (memberCount > 0) {
                    textBuilder.append("、")
                }
                textBuilder.append(String.format(getString(R.string.number_of_department), departmentCount))
            }
            if (groupCount > 0) {
                if (memberCount > 0 || departmentCount > 0) {
                    textBuilder.append("、")
                }
                textBuilder.append(String.format(getString(R.string.number_of_group), groupCount))
            }
        }
        // Tapping the count opens a screen for removing the currently selected users.
        bottomSelectedHolder.setSelectedCountClickListener(View.OnClickListener {
            EditMemberPresenter.navigateToRemoveSelected(this, getSelectManager().getSelectedItems(true) as ArrayList<User>, null,
                    getString(R.string.empty_behavior_reviewer))
        })

        // With nothing selected, the bar shows a prompt instead, and both the bar and the done
        // button are disabled.
        if (visible) {
            bottomSelectedHolder.setSelectedCountText(textBuilder.toString())
        } else {
            bottomSelectedHolder.setSelectedCountText(getString(R.string.please_select_behavior_reviewer))
        }
        bottomSelectedHolder.setBottomEnabled(visible)
        val doneBuilder = StringBuilder()
        doneBuilder.append(getString(R.string.done))
        if (visible) {
            doneBuilder.append(String.format("(%1\$d)", memberCount + departmentCount + groupCount))
        }
        bottomSelectedHolder.setDoneText(doneBuilder.toString())
        bottomSelectedHolder.setDoneEnabled(visible)
    }


    override fun openSearch(type: ContactType) {
        // The search fragment is added over the whole content view and put on the back stack, so
        // back removes it and returns to the picker.
        supportFragmentManager.beginTransaction().setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_no_change,
                R.anim.anim_activity_no_change, R.anim.slide_bottom_out)
                .add(android.R.id.content,
                        ContactSearchTabFragment.newInstance(
                                ContactSearchParams.buildByType(type).setSelectable(true)
                                        .setReviewId(reviewId)
                                        .setSearchHintText(getString(R.string.search_behavior_review_memeber)),
                                selectParams)).addToBackStack(null).commit()
    }

    override fun shouldLoadContent(): Boolean {
        actionLayoutManager.setParams(ActionLayoutManager.Params.builder()
                .backText(getString(R.string.cancel)).backClickListener(View.OnClickListener { finish() })
                .title(getString(R.string.select) + getString(R.string.behavior_review_member1))
                .build())
        return true
    }

    override fun onDataLoaded() {
        // Department visibility is copied from the cached user before the params are handed to the
        // tab layout, so it takes effect there.
        selectParams.departmentVisible = AppDataCache.getUserInfo().isDepartmentVisible

        val intent = FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createReviewArguments(reviewId, false, selectParams))
                .mode(1)

        stackManager.openFragment(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The id is read before super.onCreate so it is already set if the base class loads
        // content during creation; a missing extra gives 0.
        reviewId = intent.getLongExtra("review_id", 0)
        super.onCreate(savedInstanceState)
    }


}
