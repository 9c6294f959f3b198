/*
 * Shows one review's detail page: a header, the attached files (collapsed to three with an expand
 * row when there are more), a divider and title, then the comments or an empty placeholder, with
 * an input bar for text or voice replies. onCreate reads the review id and unread count from the
 * arguments, createView binds and wires the views, and onLoadData asks ReviewCommentPresenter to
 * load. The presenter reports back through the IReviewCommentView callbacks, which post to the UI
 * thread before touching the adapter. MyAdapter keeps source lists that rebuildList flattens into
 * rows, while addComment and removeComment patch the shown rows in place. The review's complete,
 * expired and inviter state decides input visibility, the edit button and how file rows are bound.
 */
package com.cybezo.review;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.cybezo.CybezoRedirector;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.CybezoTextUtils;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.list.DividerElement;
import com.cybezo.base.list.DividerElementDelegate;
import com.cybezo.base.list.TitleElement;
import com.cybezo.base.list.TitleElementDelegate;
import com.cybezo.difflist.DelegateViewBindFilter;
import com.cybezo.difflist.FastScrollLinearLayoutManager;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.ListDividerItemDecoration;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.ext.annotations.ViewBind;
import com.cybezo.ext.annotations.ViewBinder;
import com.cybezo.file.comments.AtTextWatcher;
import com.cybezo.file.comments.CommentInputViewHolderV2;
import com.cybezo.file.comments.delegate.CommentItemDelegate;
import com.cybezo.file.comments.media.VoicePlayPresenter;
import com.cybezo.file.fileload.VoiceFileLoadManager;
import com.cybezo.file.folderlist.adapters.element.ExpandElement;
import com.cybezo.file.folderlist.adapters.element.ExpandElementDelegate;
import com.cybezo.file.folderlist.adapters.element.ItemEmptyDelegate;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.User;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.proya.R;
import com.cybezo.review.delegate.ReviewFileInfoHolder;
import com.cybezo.review.delegate.ReviewFileItemDelegate;
import com.cybezo.review.delegate.ReviewHeaderDelegate;
import com.cybezo.review.view.IReviewCommentView;
import com.cybezo.service.permission.PermissionsManager;
import com.cybezo.widget.view.CustomRefreshLayout;
import com.cybezo.widget.view.KeyboardLayout;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件审批-内容页面
 */
@Deprecated
public class ReviewCommentListFragment extends BaseFragment implements IReviewCommentView {

    /**
     * Created in onCreate with this fragment passed as both arguments; every load, send, delete
     * and @-selection goes through it, and listeners read it only when they fire.
     */
    ReviewCommentPresenter presenter;
    /**
     * Read from the "review_id" argument and passed to each presenter call and to the file
     * delegate.
     */
    long reviewId;
    /**
     * Built in onCreate, before createView hands it to the comment delegate, and stopped in
     * onStop.
     */
    private VoicePlayPresenter voicePlayPresenter;

    /**
     * Built in initInputView from the bound inputArea, so it exists only after createView.
     */
    CommentInputViewHolderV2 inputViewHolder;

    /**
     * Assigned inside initInputView and reused by showReviewers, so both must refer to the same
     * edit text.
     */
    AtTextWatcher atTextWatcher;
    MyAdapter adapter;

    /**
     * Null until the first load or an in-place result in onActivityResult; null hides the input
     * but binds file rows as if the review were open.
     */
    DataTypes.ReviewInfoBundle reviewInfo;
    /**
     * Taken once from the arguments, and the key is then removed, so a later onCreate with the
     * same bundle finds no key and keeps zero.
     */
    private int unreadCount;
    /**
     * Fields tagged ViewBind are filled by ViewBinder.bind in createView and are null before that.
     */
    @ViewBind(id = R.id.layout_input)
    private View inputArea;
    /**
     * Passed to the comment delegate; onActionLayoutCreated fetches its own copy rather than using
     * this one.
     */
    UserInfo currentUser;
    @ViewBind(id = R.id.keyboard_layout)
    private KeyboardLayout keyboardLayout;
    private LinearLayoutManager layoutManager;
    @ViewBind(id = R.id.comment_content)
    View listArea;
    @ViewBind(id = R.id.loading)
    View loading;
    @ViewBind(id = R.id.list)
    private RecyclerView recyclerView;
    @ViewBind(id = R.id.refresh_layout)
    CustomRefreshLayout refreshLayout;

    /**
     * Set from unreadCount in onCreate and cleared by the first showReviewInfo, so only the first
     * load scrolls.
     */
    private boolean needsScrollToBottom = false;

    /**
     * The keys must match the ones onCreate reads; unreadCount above zero makes the first load
     * scroll to the last row.
     */
    public static Bundle newArguments(long reviewId, int unreadCount) {
        Bundle arguments = new Bundle();
        arguments.putLong("review_id", reviewId);
        arguments.putInt("unreadCount", unreadCount);
        return arguments;
    }

    /**
     * Rejects positions at or below 0 and past the end, so row 0 is never a target; with 6 rows, 5
     * scrolls and 6 is ignored. The offset-0 branch puts the row at the top without animation.
     */
    private void scrollToPosition(int position, boolean animate) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter == null
                || position <= 0
                || position >= adapter.getItemCount())
            return;

        if (animate) {
            recyclerView.smoothScrollToPosition(position);
        } else {
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private void initViews() {
        initInputView();
        initRecyclerView();

        // Pull-to-refresh reloads the review only; onLoadFinished stops the spinner.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.loadReviewInfo(reviewId);
            }
        });
        keyboardLayout.setOnkbdStateListener(new KeyboardLayout.onKybdsChangeListener() {

            @Override
            public void onKeyBoardStateChange(int state) {
                // -3: keyboard hidden
                if (state == -3) {
                    // Once the keyboard closes, the list scrolls to its last row so the newest
                    // comment is visible.
                    scrollToBottom(true);
                }
            }
        });
    }

    /**
     * Needs inputArea already bound, which is why initViews runs after ViewBinder.bind.
     */
    private void initInputView() {
        this.inputViewHolder = new CommentInputViewHolderV2(baseActivity, getChildFragmentManager(), inputArea);
        inputViewHolder.setHint(getString(R.string.add_reply));
        inputViewHolder.setOperateListener(new CommentInputViewHolderV2.OperateListener() {
            @Override
            public void onSendText(String input) {
                // Text sends pass a null audio path and zero duration; voice sends below pass null
                // text instead.
                presenter.sendComment(reviewId, input, null, 0);
            }

            @Override
            public void onSendVoice(String audioPath, long duration) {
                presenter.sendComment(reviewId, null, audioPath, duration);
            }
        });
        // Typing @ asks the presenter to open a user selection for this review; its result returns
        // through onActivityResult and reaches showReviewers.
        inputViewHolder.setAtTextWatcher(atTextWatcher = new AtTextWatcher(baseActivity, inputViewHolder.getEditText()) {
            @Override
            public void onAtTyped(Bundle bundle) {
                presenter.openAtSelect(ReviewCommentListFragment.this, reviewId);
            }

        });
        // Caps input at 500 characters; the same 500 is formatted into the limit message, so
        // change both together.
        CybezoTextUtils.setMaxLength(inputViewHolder.getEditText(), 500, baseActivity.getString(R.string.comment_words_limit,
                500));
    }

    private void initRecyclerView() {
        final Context context = getActivity();
        // The layout manager is kept in a field because scrollToPosition uses it for the
        // non-animated offset scroll.
        recyclerView.setLayoutManager(layoutManager = new FastScrollLinearLayoutManager(context));
        recyclerView.addItemDecoration(new ListDividerItemDecoration(context));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(
                    RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // A drag hides the keyboard so it does not cover the list while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    inputViewHolder.hideSoftInput();
                }
            }

        });
        adapter = new MyAdapter(context);

        // 评论adapter
        CommentItemDelegate commentDelegate = new CommentItemDelegate(context, currentUser) {
        };
        // A plain tap on a comment does nothing.
        commentDelegate.setItemClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
            }
        });
        commentDelegate.setLongClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
                // Long press copies only text comments; voice comments have no text to copy and
                // show no toast.
                if (!comment.is_voice) {
                    ThirdPartyRedirect.copyToClipboard((Context) getActivity(), comment.content);
                    MessageToast.showToastText(getActivity(), getString(R.string.review_been_copied));
                }
            }
        });
        commentDelegate.setSwipeMenuClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, final Comment comment, int position) {
                // Swipe delete goes through the presenter's confirmation; a confirmed delete comes
                // back as onCommentDeleted.
                presenter.confirmDeleteComment(comment);
            }
        });
        commentDelegate.setVoicePlayPresenter(voicePlayPresenter);
        adapter.addDelegate(commentDelegate);
        adapter.addDelegate(new ReviewHeaderDelegate(context));
        adapter.addDelegate(new DividerElementDelegate(context));
        ReviewFileItemDelegate fileDelegate = new ReviewFileItemDelegate(context, reviewId);
        fileDelegate.setViewBindFilter(new DelegateViewBindFilter<BaseItem>() {
            @Override
            public void onBindView(BaseItem baseItem, int position, @NonNull RecyclerView.ViewHolder holder) {
                ReviewFileInfoHolder fileInfoHolder = (ReviewFileInfoHolder) holder;
                // Three cases: review not loaded or still open with no permission on the item
                // shows a tip and blocks clicks; open with permission binds the file and allows
                // clicks; a completed review shows the completed tip and blocks clicks whatever
                // the permission.
                if (reviewInfo == null || !reviewInfo.is_complete) {
                    if (PermissionsManager.hasNoPermission(baseItem)) {
                        fileInfoHolder.showNoPermissionTip();
                        fileInfoHolder.setClickable(false);
                    } else {
                        fileInfoHolder.bind(baseItem);
                        fileInfoHolder.setClickable(true);
                    }
                } else {
                    fileInfoHolder.showCompletedTip();
                    fileInfoHolder.setClickable(false);
                }
            }
        });
        // Clicks on file rows do nothing here.
        fileDelegate.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, Object object, int position) {
            }
        });
        adapter.addDelegate(fileDelegate);
        adapter.addDelegate(new ExpandElementDelegate(context) {
            @Override
            public void onItemClick(View view, ExpandElement expandElement, int pos) {
                // Flips between three files and all of them, then rebuilds every row.
                adapter.toggleExpanded();
            }
        });
        adapter.addDelegate(new TitleElementDelegate(context));
        adapter.addDelegate(new ItemEmptyDelegate(context));
        // Each row type built by rebuildList needs a matching delegate registered above.
        recyclerView.setAdapter(adapter);
    }


    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        // Inflated without a parent; the binder must fill the annotated fields before initViews
        // reads them.
        View contentView = inflater.inflate(R.layout.review_comment_container_layout, null);
        ViewBinder.bind(this, contentView);
        initViews();
        return contentView;
    }

    void updateInputVisibility() {
        // The input shows only for a loaded review that is neither expired nor complete.
        inputArea.setVisibility((reviewInfo == null || reviewInfo.is_expired || reviewInfo.is_complete) ? View.GONE : View
                .VISIBLE);
        // The action bar is re-applied because the edit button also depends on the newly set
        // reviewInfo.
        onActionLayoutCreated(getActionLayoutManager());
    }

    @Override
    public void onActionLayoutCreated(ActionLayoutManager layoutManager) {
        super.onActionLayoutCreated(layoutManager);
        if (layoutManager != null) {
            // A local user fetched fresh shadows the field; the edit button appears only when this
            // user equals the inviter and the review is not complete.
            UserInfo currentUser = SettingProvider.getContact(getActivity());
            ActionLayoutManager.Params.Builder builder = ActionLayoutManager.Params.builder()
                    .title(getString(R.string.review_detail));
            if (reviewInfo != null
                    && currentUser.equals(reviewInfo.inviter)
                    && !reviewInfo.is_complete) {
                builder.rightText(getString(R.string.edit)).rightClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        //进入编辑审批页面
                        CybezoRedirector.openEditReview(ReviewCommentListFragment.this, reviewInfo.id, reviewInfo);
                    }
                });
            }
            layoutManager.setParams(builder.build());
            if (reviewInfo != null) {
                // When the review is complete the right-side action is hidden even though the
                // title stays.
                layoutManager.setRightVisible(!reviewInfo.is_complete);
            }
        }
    }

    @Override
    public void onCommentCreated(final DataTypes.CreateCommentResponse newComment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // addComment patches rows with fine-grained notifications and also appends to the
                // source list, so the rebuild that follows still contains the new comment.
                adapter.addComment(newComment);
                adapter.rebuildList();
                scrollToBottom(true);
            }
        });
    }

    @Override
    public synchronized void showReviewInfo(DataTypes.ReviewInfoBundle reviewInfo, final List<Comment> comments) {
        // Assigned before posting, so the runnable reads the latest info even if another call
        // follows quickly.
        this.reviewInfo = reviewInfo;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.setReviewInfo(ReviewCommentListFragment.this.reviewInfo);
                adapter.setBaseItems(ReviewCommentListFragment.this.reviewInfo.getBaseItems());
                adapter.setComments(comments);
                adapter.rebuildList();
                updateInputVisibility();
            }
        });
        if (needsScrollToBottom) {
            // The 200 ms delay lets the rebuilt rows lay out before scrolling; the flag is cleared
            // on every call, so later loads never scroll.
            postDelayed2(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom(true);
                }
            }, 200);
        }
        needsScrollToBottom = false;
    }

    @Override
    public void showEmptyView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Hides the loading view and reveals the list area.
                loading.setVisibility(View.GONE);
                listArea.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void showReviewers(List<User> reviewers) {
        // The reviewers go to the input holder together with the watcher that tracks the @ text.
        inputViewHolder.showAtUsers(reviewers, atTextWatcher);
    }

    public void scrollToBottom(boolean useAnimation) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // The target is the last index, count minus one; with a single row that is 0, which
        // scrollToPosition ignores.
        if (adapter != null)
            scrollToPosition(adapter.getItemCount() - 1, useAnimation);
    }

    @Override
    public void onLoadData(boolean order, Bundle arguments) {
        super.onLoadData(order, arguments);
        // Only when order is true: the list is first reset to its skeleton rows, then the review
        // is requested.
        if (order) {
            refreshComments();
            presenter.loadReviewInfo(reviewId);
        }
    }

    @Override
    public boolean handleException(Throwable exp) {
        NetworkException.NetExcep type = ExpectedExceptionHandler.getNetExceptionType(exp);
        // Access denied shows a dialog that cannot be cancelled or dismissed outside; its OK
        // button leaves the page. Returning true marks the error handled, while other errors go to
        // the superclass.
        if (NetworkException.NetExcep.resource_access_denied.equals(type)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SimpleDialogBuilder.builder()
                            .setContent(getString(R.string.review_has_expired))
                            .setOkText(getString(R.string.know))
                            .setCancelable(false)
                            .setCancelOnTouchOutside(false)
                            .setOnClickListener(new DialogInterface.OnClickListener() {
                                @Override
                                @Instrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    VdsAgent.onClick(this, dialog, which);
                                    if (which == DialogInterface.BUTTON_POSITIVE) {
                                        getActivity().onBackPressed();
                                    }
                                    dialog.dismiss();
                                }
                            })
                            .build()
                            .show(getSupportFragmentManager(), "review_exception_dialog");
                }

            });
            return true;
        }
        return super.handleException(exp);
    }

    @Override
    public void onCommentDeleted(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as onCommentCreated: patch, then rebuild from the updated source
                // lists.
                adapter.removeComment(comment);
                adapter.rebuildList();
            }
        });
    }

    @Override
    protected String getPageTitle() {
        // The class's simple name serves as the page title.
        return ReviewCommentListFragment.class.getSimpleName();
    }

    public void refreshComments() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Clearing all three sources leaves rebuildList with just a divider, a title and
                // the empty placeholder.
                adapter.setReviewInfo(null);
                adapter.setBaseItems(null);
                adapter.setComments(null);
                adapter.rebuildList();
            }
        });
    }

    @Override
    public boolean isActionBarMode() {
        return true;
    }

    public void onLoadFinished() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the pull-to-refresh spinner; posted to the UI thread like the other
                // callbacks.
                refreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Holds the source data separately from the shown rows; rebuildList replaces the rows
     * wholesale from the sources.
     */
    static class MyAdapter extends ListDelegationAdapter<Serializable> {

        private DataTypes.ReviewInfoBundle reviewInfo;
        private final List<BaseItem> baseItems = new ArrayList<>();
        private final List<Comment> comments = new ArrayList<>();
        private boolean expanded = false;
        private Context context;

        public MyAdapter(Context context) {
            this.context = context;
        }

        public void rebuildList() {
            List<Serializable> temp = new ArrayList<>();
            if (reviewInfo != null)
                temp.add(reviewInfo);
            // Example: 5 files collapsed with 2 comments gives header, 3 files, an expand row for
            // 5, divider, title and 2 comments, 9 rows; with exactly 3 files there is no expand
            // row.
            if (baseItems.size() > 3) {
                // subList is a view of baseItems, but addAll copies its items into temp.
                temp.addAll(expanded ? baseItems : baseItems.subList(0, 3));
                temp.add(new ExpandElement(expanded, baseItems.size()));
            } else {
                temp.addAll(baseItems);
            }
            temp.add(new DividerElement());
            temp.add(new TitleElement(context.getString(R.string.review_comment)));
            // The placeholder and comments are exclusive; exactly one of them follows the title.
            if (comments.isEmpty()) {
                temp.add(new ItemEmptyDelegate.Element(null, context.getString(R.string.empty_review)));
            } else {
                temp.addAll(comments);
            }
            setItems(temp);
        }

        public void setReviewInfo(DataTypes.ReviewInfoBundle reviewInfo) {
            this.reviewInfo = reviewInfo;
        }

        /**
         * Copies into the adapter's own list; null just clears it.
         */
        public void setBaseItems(List<BaseItem> baseItems) {
            this.baseItems.clear();
            if (baseItems != null)
                this.baseItems.addAll(baseItems);
        }

        public void setComments(List<Comment> comments) {
            this.comments.clear();
            if (comments != null)
                this.comments.addAll(comments);
        }

        /**
         * Example: rows [header, divider, title, empty] lose the placeholder at index 3 and gain
         * the comment there, then row 2 is also rebound as the new row's predecessor.
         */
        public void addComment(Comment comment) {
            List<Serializable> data = getItems();
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof ItemEmptyDelegate.Element) {
                    data.remove(i);
                    notifyItemRemoved(i);
                    break;
                }
            }
            comments.add(comment);
            data.add(comment);
            notifyItemInserted(data.size() - 1);
            if (data.size() > 1)
                notifyItemChanged(data.size() - 2);
        }

        public void removeComment(Comment comment) {
            // Removes from the source list and, by equals lookup, from the rows; an absent comment
            // leaves the rows untouched.
            comments.remove(comment);
            List<Serializable> data = getItems();
            int index = data.indexOf(comment);
            if (index >= 0) {
                data.remove(index);
                notifyItemRemoved(index);
            }
            boolean emptyTag = false;
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) instanceof ItemEmptyDelegate.Element) {
                    emptyTag = true;
                    break;
                }
            }
            // A placeholder is added only when the last comment is gone and none is shown yet, so
            // it never appears twice.
            if (!emptyTag && comments.isEmpty()) {
                data.add(new ItemEmptyDelegate.Element(null, context.getString(R.string.empty_review)));
                notifyItemInserted(data.size() - 1);
            }
        }

        public void toggleExpanded() {
            // rebuildList resets every row, so the expand row's stored state always matches this
            // flag.
            expanded = !expanded;
            rebuildList();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter handles its own results first, such as the @-selection, and a true return
        // ends here.
        if (presenter.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // For request code 8 with RESULT_OK, a review_info extra updates the page in place;
        // otherwise the review is reloaded.
        if (requestCode == 8) {
            if (resultCode == Activity.RESULT_OK) {
                boolean reload = true;
                if (data != null && data.hasExtra("review_info")) {
                    DataTypes.ReviewInfoBundle reviewInfoBundle = (DataTypes.ReviewInfoBundle) data.getSerializableExtra("review_info");
                    if (reviewInfoBundle != null) {
                        reload = false;

                        // The in-place update keeps the current comments and changes only the
                        // header, files and input state.
                        this.reviewInfo = reviewInfoBundle;
                        adapter.setReviewInfo(reviewInfoBundle);
                        adapter.setBaseItems(reviewInfoBundle.getBaseItems());
                        adapter.rebuildList();
                        updateInputVisibility();
                    }
                }
                if (reload) {
                    presenter.loadReviewInfo(reviewId);
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched before createView, which passes it to the comment delegate.
        currentUser = SettingProvider.getContact(getActivity());
        presenter = new ReviewCommentPresenter(this, this);

        Bundle argument = getArguments();
        // The "unreadCount" key is optional, so a missing key leaves the count at zero.
        reviewId = argument.getLong("review_id");
        if (argument.containsKey("unreadCount")) {
            unreadCount = argument.getInt("unreadCount");
            argument.remove("unreadCount");
        }

        // Any unread comments make the first showReviewInfo scroll to the bottom.
        needsScrollToBottom = unreadCount > 0;

        voicePlayPresenter = new VoicePlayPresenter() {
            @Override
            protected void loadVoiceFile(@NonNull Comment comment,
                    @NonNull VoiceFileLoadManager.OnVoiceFileLoadListener listener) {
                // Voice files for review comments load through the review-specific loader.
                VoiceFileLoadManager.getInstance().loadReviewCommentVoice(comment, listener);
            }
        };
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops playback and hides the keyboard when the page is no longer visible.
        voicePlayPresenter.stopPlayback();
        inputViewHolder.hideSoftInput();
    }
}
