/*
 * Lets the user edit a review's due date and reviewers and save them, or mark the review complete.
 * onCreate reads review_id and review_info from the intent, keeps the passed bundle as
 * originalInfo, and edits a clone in workingInfo. The view holder, the member fragment callbacks
 * and the save path all update workingInfo. refreshActionState enables the save action only while
 * there are reviewers and workingInfo differs from originalInfo. Saving puts both into a session
 * and runs the edit task, and completing runs the complete task; both tasks finish this activity
 * on success. Back asks before dropping unsaved changes.
 */
package com.cybezo.review;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;

import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.common.MenuItemBean;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.base.widget.addmember.AddMemberContainerInterface;
import com.cybezo.base.widget.addmember.AddMemberFragment;
import com.cybezo.base.widget.addmember.ContactSelectParams;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.AppDebug;
import com.cybezo.model.DataTypes;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.proya.R;
import com.cybezo.widget.datetimepicker.date.DatePickerDialog;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.ProcessParam;

@Deprecated
public class EditReviewActivity extends BaseActionBarActivity implements
        AddMemberContainerInterface {
    /**
     * This id is sent to the complete task, while the edit request takes its id from workingInfo
     * through the session.
     */
    long reviewId;
    DataTypes.ReviewInfoBundle workingInfo;
    EditReviewActivity$EditReviewHolder viewHolder;
    AddMemberFragment memberFragment;

    private EditReviewActivity$EditReviewInfo reviewInfoTask;
    private DataTypes.ReviewInfoBundle originalInfo;

    protected View contentView;
    DatePickerDialog datePickerDialog;

    /**
     * Each call builds a new fragment and replaces the one in the container. Its editability is
     * fixed from the expired and complete flags at the moment of the call.
     */
    void initMemberFragment(ArrayList<Contact> contacts) {
        memberFragment = new AddMemberFragment();
        Bundle bundle = AddMemberFragment
                .createArgumentsWithOriginal(new ArrayList<Serializable>(contacts), null, !isExpired() && !isComplete());
        memberFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.lin_addMember, memberFragment).commit();
    }

    @Override
    public String getPageName() {
        // Class.toString adds a "class " prefix before the full class name.
        return EditReviewActivity.class.toString();
    }

    final void refreshActionState() {
        // Called after every due-date or reviewer edit; it also resyncs the member fragment's
        // editability with the current flags.
        getActionLayoutManager().setRightEnabled(hasReviewers() && hasUnsavedChanges());
        if (memberFragment != null) {
            memberFragment.setEditable(!isComplete() && !isExpired());
        }
    }

    /**
     * Only the due time and reviewer membership count here, not the name. Equal-length arrays
     * differ when some original reviewer is missing from the working list, judged by Contact
     * equality. When only one side is null, there are changes only if the other side is non-empty,
     * so a null list and an empty array count as unchanged.
     */
    private boolean hasUnsavedChanges() {
        if (originalInfo != null && workingInfo != null) {
            if (originalInfo.due_time != workingInfo.due_time) {
                return true;
            }
            if (originalInfo.reviewers == null
                    && workingInfo.reviewers == null) {
                return false;
            }
            if (originalInfo.reviewers != null
                    && workingInfo.reviewers != null) {
                if (originalInfo.reviewers.length != workingInfo.reviewers.length) {
                    return true;
                }
                List<Contact> origins = Arrays.asList(originalInfo.reviewers);
                List<Contact> works = Arrays.asList(workingInfo.reviewers);
                for (Contact contact : origins) {
                    if (!works.contains(contact)) {
                        return true;
                    }
                }
                return false;
            }
            Contact[] present = originalInfo.reviewers != null ? originalInfo.reviewers : workingInfo.reviewers;
            return present.length > 0;
        }
        return false;
    }

    final boolean hasReviewers() {
        return workingInfo != null && workingInfo.reviewers != null
                && workingInfo.reviewers.length > 0;
    }

    private void confirmExit() {
        // Unsaved changes bring up a confirmation, and confirming finishes the screen without
        // saving.
        if (hasUnsavedChanges()) {
            BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).showTextMenuDialog(getString(R.string.cur_edit_not_save_back_or_not), getString(R.string.ok), getString(R.string.cancel));
            dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                @Override
                public void onConfirmClicked(View view) {
                    finish();
                }
            });
            dialog.show(this, "unSave");
        } else {
            finish();
        }
    }

    @Override
    public boolean shouldLoadContent() {
        // The right-hand save button refuses to submit without reviewers and shows a toast
        // instead. The back arrow is hidden, so leaving goes through onBackPressed.
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.review_edit)).backVisible(false).rightText(getString(R.string.save)).rightClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (hasReviewers()) {
                    submitReviewChanges();
                } else {
                    MessageToast.showToastText(EditReviewActivity.this, getString(R.string.must_add_one_or_more_reviewer));
                }
            }
        }).build());
        refreshActionState();
        return false;
    }

    final void showCompleteDialog() {
        BottomSlidingNewDialog dialog = new SlidingMenuFactory(this).showMenuItemsDialog(new MenuItemBean(MenuItemBean.MenuType.title).setText(getString(R.string.sure_complete_review)).setGravity(Gravity.CENTER).setTextColor(ContextCompat.getColor(getContext(), R.color.apapter_item_subtitle)),
                new MenuItemBean(MenuItemBean.MenuType.confirm).setGravity(Gravity.CENTER).setText(getString(R.string.ok)).setTextColor(ContextCompat.getColor(getContext(), R.color.multi_menu_text_normal_delete)),
                new MenuItemBean(MenuItemBean.MenuType.cancel).setGravity(Gravity.CENTER).setText(getString(R.string.cancel)));
        dialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
            @Override
            public void onConfirmClicked(View view) {
                // CompleteReview.onResult dismisses this loading dialog.
                LoadingBuilder.builder().setContent(getString(R.string.updating_review_setting)).build()
                        .show(getSupportFragmentManager());
                // The task is started with review_id as its only parameter, which is all
                // CompleteReview reads.
                TaskBuilder.getInstance().execute(new
                        EditReviewActivity$CompleteReview(EditReviewActivity.this)
                        .withParam(new ProcessParam("review_id", Long.valueOf(reviewId))));
            }
        });
        dialog.show(this, "completeEdit");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_review);
        contentView = findViewById(R.id.content);
        // getExtras must be non-null and carry both extras. A missing review_info finishes quietly
        // in debug builds and throws otherwise.
        reviewId = getIntent().getExtras().getLong("review_id");
        originalInfo = (DataTypes.ReviewInfoBundle) getIntent().getExtras().getSerializable("review_info");
        if (originalInfo == null) {
            if (AppDebug.isDebug()) {
                finish();
                return;
            }
            throw new IllegalArgumentException("the review info can not be null");
        }
        // Editing a clone keeps originalInfo as the baseline that hasUnsavedChanges and the
        // session diff compare against.
        workingInfo = originalInfo.clone();
        viewHolder = new EditReviewActivity$EditReviewHolder(this, this, contentView);
        viewHolder.bindReviewInfo(workingInfo);
    }

    /**
     * Builds the reviewer list from the fragment's original users followed by its selected users,
     * keeping only Contact instances. memberFragment must already exist.
     */
    private Contact[] collectSelectedContacts() {
        ArrayList<Contact> contacts = new ArrayList<>();
        ArrayList<User> originalUsers = memberFragment.getOriginalUsers();
        if (originalUsers != null) {
            for (User user : originalUsers) {
                if (user instanceof Contact) {
                    contacts.add((Contact) user);
                }
            }
        }
        ArrayList<User> selectedUsers = memberFragment.getSelectedUsers();
        if (selectedUsers != null) {
            for (User user : selectedUsers) {
                if (user instanceof Contact) {
                    contacts.add((Contact) user);
                }
            }
        }
        return contacts.toArray(new Contact[contacts.size()]);
    }

    @Override
    public void onMembersChanged(ArrayList<User> users, boolean changed) {
        // Reviewers are rebuilt from the fragment on every change rather than taken from the users
        // argument.
        workingInfo.reviewers = collectSelectedContacts();
        refreshActionState();
    }

    @Override
    public void onAddClicked() {
        ArrayList<Contact> contacts = new ArrayList<>();
        if (workingInfo.reviewers != null) {
            Collections.addAll(contacts, workingInfo.reviewers);
        }
        EditMemberPresenter.navigateToColleagueSelect(memberFragment, memberFragment.getSelectedUsers(),
                memberFragment.getOriginalUsers(), ContactSelectParams.builder().setFilterMe(true).build());

    }

    /**
     * Shows a non-cancelable loading dialog that EditReviewInfo.onResult dismisses. The reviewer
     * list is refreshed before the session is built, so the session's diff sees the latest
     * selection. One task object is reused across saves, with fresh params each time.
     */
    public void submitReviewChanges() {
        LoadingBuilder.builder().setContent(getString(R.string.updating_review_setting)).setCancelable(false).build()
                .show(getSupportFragmentManager());
        workingInfo.reviewers = collectSelectedContacts();
        if (reviewInfoTask == null)
            reviewInfoTask = new EditReviewActivity$EditReviewInfo(this);
        EditReviewActivity$EditReviewSession reviewSession = new EditReviewActivity$EditReviewSession(this, originalInfo, workingInfo);
        TaskBuilder.getInstance()
                .execute(reviewInfoTask
                        .withParam(
                                new ProcessParam("review_id", Long.valueOf(reviewId))
                                        .put("edit_session", reviewSession)), false);
    }

    @Override
    public void onDeleteClicked() {
        EditMemberPresenter.navigateToSelectedList(memberFragment, memberFragment.getSelectedUsers(), null);
    }

    /**
     * Both this flag and isComplete report true when workingInfo is null, which disables editing
     * and completion.
     */
    public boolean isExpired() {
        return workingInfo == null || workingInfo.is_expired;
    }

    public boolean isComplete() {
        return workingInfo == null || workingInfo.is_complete;
    }

    @Override
    public void onBackPressed() {
        confirmExit();
    }

}
