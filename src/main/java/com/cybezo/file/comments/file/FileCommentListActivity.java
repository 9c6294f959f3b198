/*
 * An activity that lists one file's comments, adds text or voice comments, and deletes comments
 * that allow it. onCreate reads either a Message extra, whose type id becomes the file id, or a
 * plain FileID extra. It then builds the presenter, the list and the input box, and asks the
 * presenter to load the comment bundle. The presenter answers through showComments,
 * onCommentCreated, onCommentDeleted and addMentions. fileItem stays null until showComments runs,
 * and until then sending, the mention picker and the folder link do nothing. Creating or deleting
 * a comment sets RESULT_OK.
 */
package com.cybezo.file.comments.file;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.anim.CybezoAnimationUtils;
import com.cybezo.base.framework.BaseActionBarActivity;
import com.cybezo.difflist.ItemClickListener;
import com.cybezo.difflist.adapter.ListDelegationAdapter;
import com.cybezo.file.R;
import com.cybezo.file.comments.AtTextWatcher;
import com.cybezo.file.comments.CommentInputViewHolderV2;
import com.cybezo.file.comments.delegate.CommentItemDelegate;
import com.cybezo.file.comments.media.VoicePlayPresenter;
import com.cybezo.file.fileload.VoiceFileLoadManager;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.user.User;
import com.cybezo.service.msg.MsgService;
import com.galranex.SpeexManager;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

/**
 * A file's comments: list, add (text with @mentions, or voice), delete. Opened by CommentService with the file's id,
 * or with a comment message.
 */
public class FileCommentListActivity extends BaseActionBarActivity implements IFileCommentView {
    FileCommentPresenter presenter;
    long fileId;
    Message message;
    FileItem fileItem;
    CommentInputViewHolderV2 inputViewHolder;
    AtTextWatcher atTextWatcher;
    VoicePlayPresenter voicePlayPresenter;
    ListDelegationAdapter<Comment> adapter;
    RecyclerView recyclerView;
    TextView fileNameView;
    TextView emptyView;

    @Override
    public String getPageName() {
        return FileCommentListActivity.class.getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_comment_list);
        Bundle extras = getIntent().getExtras();
        // getExtras() is used without a null check, so the starting intent must carry extras.
        message = (Message) extras.getSerializable("message");
        // A message takes priority: its getTypeId() is the file id. Otherwise FileID is read, and
        // Bundle.getLong gives 0 when it is absent.
        fileId = message != null ? message.getTypeId() : extras.getLong("FileID");
        presenter = new FileCommentPresenter(this, this);
        // The anonymous subclass supplies how voice files are fetched: through the comment loader
        // of VoiceFileLoadManager.
        voicePlayPresenter = new VoicePlayPresenter() {
            @Override
            protected void loadVoiceFile(@NonNull Comment comment, @NonNull VoiceFileLoadManager.OnVoiceFileLoadListener listener) {
                VoiceFileLoadManager.getInstance().loadCommentVoice(comment, listener);
            }
        };
        fileNameView = (TextView) findViewById(R.id.comment_file_name);
        emptyView = (TextView) findViewById(R.id.comment_empty);
        // The file name row shows when showItemInfo is true or when the screen was opened from a
        // message.
        fileNameView.setVisibility(extras.getBoolean("showItemInfo") || message != null ? View.VISIBLE : View.GONE);
        fileNameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (fileItem != null) {
                    presenter.openParentFolder(fileItem);
                }
            }
        });
        initRecyclerView();
        initInputView();
        // The message id goes along with the file id; it is 0 when the screen was opened without a
        // message.
        presenter.loadCommentBundle(fileId, message != null ? message.getId() : 0);
    }

    private void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ListDelegationAdapter<>();
        // No long-click listener is set here, so long presses on rows are not handled.
        CommentItemDelegate commentDelegate = new CommentItemDelegate(this, SettingProvider.getContact(this));
        commentDelegate.setItemClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
                // A tap on a row opens the detail page of the comment author's contact.
                presenter.openContactDetail(comment.user);
            }
        });
        commentDelegate.setSwipeMenuClickListener(new ItemClickListener<Comment>() {
            @Override
            public void onItemClick(View view, Comment comment, int position) {
                // A swipe-menu tap asks the presenter to confirm first; the row is removed only in
                // onCommentDeleted.
                presenter.confirmDeleteComment(comment);
            }
        });
        commentDelegate.setVoicePlayPresenter(voicePlayPresenter);
        adapter.addDelegate(commentDelegate);
        recyclerView.setAdapter(adapter);
    }

    private void initInputView() {
        inputViewHolder = new CommentInputViewHolderV2(this, getSupportFragmentManager(), findViewById(R.id.layout_input));
        inputViewHolder.setHint(getString(R.string.add_reply));
        inputViewHolder.setOperateListener(new CommentInputViewHolderV2.OperateListener() {
            @Override
            public void onSendText(String input) {
                if (fileItem != null) {
                    // A text comment passes a null audio path and zero duration; the voice branch
                    // below passes null text instead.
                    presenter.sendComment(fileItem, input, null, 0);
                }
            }

            @Override
            public void onSendVoice(String audioPath, long duration) {
                if (fileItem != null) {
                    presenter.sendComment(fileItem, null, audioPath, duration);
                }
            }
        });
        // The watcher is kept in a field because onCommentCreated resets it and addMentions hands
        // it to the input box.
        inputViewHolder.setAtTextWatcher(atTextWatcher = new AtTextWatcher(this, inputViewHolder.getEditText()) {
            @Override
            public void onAtTyped(Bundle bundle) {
                if (fileItem != null) {
                    // Typing the mention trigger opens the user picker for this file, but only
                    // after fileItem has loaded.
                    presenter.openCommentAtSelect(FileCommentListActivity.this, fileItem);
                }
            }
        });
    }

    @Override
    public boolean shouldLoadContent() {
        getActionLayoutManager().setParams(ActionLayoutManager.Params.builder().title(getString(R.string.comment)).build());
        return true;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The message is marked read only while it still has unread items, through the MsgService
        // found by its ARouter path.
        if (message != null && message.getUnReadCount() > 0) {
            MsgService msgService = (MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation();
            msgService.markAsRead(message.getId(), null);
        }
    }

    @Override
    public void showComments(final FileItem fileItem, final DataTypes.CommentItemBundle bundle) {
        // The work is posted to the UI thread, so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Setting fileItem here unlocks sending, mentions and the folder link.
                FileCommentListActivity.this.fileItem = fileItem;
                fileNameView.setText(fileItem.getName());
                // A null comment list is shown as an empty list.
                adapter.setItems(bundle.comments == null ? new ArrayList<Comment>() : bundle.comments);
                updateEmptyView();
                // Scrolls to the last row; max keeps the target at 0 instead of -1 when the list
                // is empty.
                recyclerView.scrollToPosition(Math.max(0, adapter.getItemCount() - 1));
            }
        });
    }

    private void updateEmptyView() {
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onCommentCreated(DataTypes.CreateCommentResponse comment) {
        // Mention state is cleared after a successful send.
        atTextWatcher.reset();
        adapter.addItem(comment);
        updateEmptyView();
        // The new item is the last one, so this scrolls to the comment just added.
        recyclerView.scrollToPosition(adapter.getItemCount() - 1);
        setResult(RESULT_OK);
    }

    @Override
    public void onCommentDeleted(final Comment comment) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                adapter.removeItem(comment);
                updateEmptyView();
                // As on create, RESULT_OK is set after each change.
                setResult(RESULT_OK);
            }
        });
    }

    @Override
    public void addMentions(List<User> list) {
        inputViewHolder.showAtUsers(list, atTextWatcher);
    }

    @Override
    public void onErrorDismissed() {
        // Closes the screen once the error dialog is dismissed.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the presenter, including results of screens it opened.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen stops any comment voice playback and hides the keyboard.
        voicePlayPresenter.stopPlayback();
        inputViewHolder.hideSoftInput();
    }

    @Override
    public void finish() {
        // SpeexManager playback is stopped before finishing, and the exit animation is started
        // after super.finish().
        SpeexManager.getInstance().stopPlaying();
        super.finish();
        CybezoAnimationUtils.playExitAnimation(this);
    }
}
