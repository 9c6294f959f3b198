/*
 * Lets the user pick reviewers for one review, identified by a review id taken from the launching
 * intent. The id is read before super.onCreate, so it is already set if base setup reaches
 * openSearch or onDataLoaded. On data load a SelectedColleagueTabLayout fragment opens with review
 * arguments built from the id and selectParams. openSearch lays a ContactSearchTabFragment over
 * the screen with the same id. updateBottomBar turns the user, department and group counts into
 * the summary text and the Done label.
 */
package com.cybezo.contacts.addcontact;

import android.os.Bundle;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.fragmentstack.FragmentIntent;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.contacts.addcontact.common.SelectedColleagueTabLayout;
import com.cybezo.model.AppDataCache;
import com.cybezo.proya.R;
import com.cybezo.search.common.IColleagueSearchManageView;
import com.cybezo.search.contact.ContactSearchParams;
import com.cybezo.search.contact.ContactSearchTabFragment;
import com.cybezo.search.contact.ContactType;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

@Route(path = "/contacts/activity/ReviewAtSelectActivity")
public class ReviewAtSelectActivity extends BaseColleagueSelectActivityV2 implements IColleagueSearchManageView {
    /**
     * Review id from the "review_id" extra; it is 0 when the extra is missing.
     */
    private long reviewId;
    @Override
    public String getPageName() {
        return ReviewAtSelectActivity.class.getSimpleName();
    }

        @Override
        protected void updateBottomBar(int userCount, int departmentCount, int groupCount) {
            // Example: userCount 2, departmentCount 1, groupCount 0, not colleague-only. The text
            // becomes already_selected + number_of(2) + review_member1 + "、" +
            // number_of_department(1), and Done shows "(3)". Each "、" is added only when an
            // earlier part was appended.
            boolean hasSelected = userCount > 0 || departmentCount > 0 || groupCount > 0;
            StringBuilder builder = new StringBuilder(getString(R.string.already_selected));
            if (userCount > 0) {
                builder.append(String.format(getString(R.string.number_of), userCount));
                builder.append(getString(R.string.review_member1));
            }
            // In colleague-only mode the department and group parts are left out of the text.
            // hasSelected and the Done count still include them.
            if(!isOnlyColleague()) {
                if (departmentCount > 0) {
                    if (userCount > 0) {
                        builder.append("、");
                    }
                    builder.append(String.format(getString(R.string.number_of_department), departmentCount));
                }
                if (groupCount > 0) {
                    if (userCount > 0 || departmentCount > 0) {
                        builder.append("、");
                    }
                    builder.append(String.format(getString(R.string.number_of_group), groupCount));
                }
            }
            // Tapping the count opens the remove-selected screen with the current selection,
            // passing null and the empty_reviewer string.
            bottomSelectedHolder.setSelectedCountClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    EditMemberPresenter.navigateToRemoveSelected(ReviewAtSelectActivity.this, getSelectManager().getSelectedItems(true), null, getString(R.string.empty_reviewer));
                }
            });
            // With nothing selected, the prompt replaces the summary, and both the bottom bar and
            // Done are disabled.
            if (hasSelected) {
                bottomSelectedHolder.setSelectedCountText(builder.toString());
            } else {
                bottomSelectedHolder.setSelectedCountText(getString(R.string.please_select_reviewer));
            }
            bottomSelectedHolder.setBottomEnabled(hasSelected);
            bottomSelectedHolder.setDoneText(getString(R.string.done) + (hasSelected ? String.format("(%1$d)", userCount + departmentCount + groupCount) : ""));
            bottomSelectedHolder.setDoneEnabled(hasSelected);
        }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        reviewId = getIntent().getLongExtra("review_id", 0);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void openSearch(ContactType contactType) {
        // The search is added over the content on the back stack, so Back returns here. It carries
        // reviewId and selectParams, the same scope the tab layout gets.
        getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_bottom_in, R.anim.anim_activity_no_change, R.anim.anim_activity_no_change, R.anim.slide_bottom_out)
                .add(android.R.id.content, ContactSearchTabFragment.newInstance(ContactSearchParams.buildByType(contactType).setSelectable(true).setReviewId(reviewId).setSearchHintText(getString(R.string.search_review_memeber)),selectParams))
                .addToBackStack(null)
                .commit();
    }

    @Override
    public boolean shouldLoadContent() {
        // Cancel just finishes. Whether loading continues is left to the base shouldLoadContent.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder()
                .backText(getString(R.string.cancel)).backClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        finish();
                    }
                }).title(getString(R.string.choose_reviewer)).build());
        return super.shouldLoadContent();
    }

    @Override
    public void onDataLoaded() {
        // departmentVisible is refreshed from the cached user info before selectParams is packed
        // into the tab layout arguments.
        selectParams.departmentVisible= AppDataCache.getUserInfo().isDepartmentVisible();
        FragmentIntent fragmentIntent = new FragmentIntent("/contacts/fragment/SelectedColleagueTabLayout")
                .bundle(SelectedColleagueTabLayout.createReviewArguments(reviewId,true,selectParams))
                .mode(1);
        getStackManager().openFragment(fragmentIntent);
    }
}
