/*
 * Drives the file comment screen: it loads a file's comments and file info and hands them to the
 * view, posts new comments behind a blocking loading dialog, and deletes comments after a
 * confirmation. It also routes to the mention picker, contact detail and parent folder screens.
 * The mention picker is launched with request code 203, and onActivityResult consumes that same
 * code to push the chosen users into the view. The showError override turns access-denied,
 * not-found and permission-denied network errors into a non-cancelable dialog whose dismissal is
 * reported to the view; loading and deleting errors pass through it.
 */
package com.cybezo.file.comments.file;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.api.CommentApi;
import com.cybezo.api.FileFolderApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.widget.addmember.EditMemberPresenter;
import com.cybezo.ext.router.FragmentResultRouter;
import com.cybezo.file.R;
import com.cybezo.file.comments.CommentPresenter;
import com.cybezo.file.folderlist.common.ItemOperatorHelper;
import com.cybezo.model.Comment;
import com.cybezo.model.DataTypes;
import com.cybezo.model.SpaceType;
import com.cybezo.model.item.FileItem;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.space.SpaceLocation;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.User;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetCallBack;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.service.file.IFolderListService;
import com.cybezo.service.msg.MsgService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class FileCommentPresenter extends CommentPresenter {
    /**
     * Receives every result of this presenter; the load task calls it from inside its process step
     * rather than from onResult.
     */
    IFileCommentView view;

    public FileCommentPresenter(BasePageInterface pageInterface, IFileCommentView view) {
        super(pageInterface);
        this.view = view;
    }

    /**
     * Fetches the comments first and then the file info, both synchronously inside the task, and
     * passes both to the view in one call; onResult is empty, so the returned null is never used.
     */
    public void loadCommentBundle(final long fileId, final long messageId) {
        TaskBuilder.getInstance().execute(new BaseProcessable() {
            @Override
            protected Object process(ProcessParam param) {

                try {
                    // If the comments request throws, the file info is never requested and
                    // showComments is not called.
                    DataTypes.CommentItemBundle bundle = NetEngine.request(CommentApi.getComments(fileId, messageId)).execute();
                    FileItem fileItem = NetEngine.request(FileFolderApi.getFileInfo(fileId)).execute();
                    view.showComments(fileItem, bundle);
                } catch (Exception e) {
                    // On any failure, a positive messageId (the notification that opened this
                    // screen) is still marked as read before the error is shown; 0 or less skips
                    // this step.
                    if (messageId > 0) {
                        ((MsgService) ARouter.getInstance().build("/msg/service/MsgServiceImpl").navigation()).markAsRead(messageId, null);
                    }
                    showError(e);
                }
                return null;
            }

            @Override
            protected void onResult(ProcessParam params, Object result) {

            }
        });
    }

    /**
     * Fragment pages route through FragmentResultRouter so the result comes back to the fragment;
     * other pages launch from the hosting activity. Both paths use request code 203, which
     * onActivityResult matches.
     */
    public void openCommentAtSelect(BasePageInterface pageInterface, FileItem fileItem) {
        if (pageInterface instanceof Fragment) {
            FragmentResultRouter.Companion.route((Fragment) pageInterface, "/contacts/activity/CommentAtSelectActivity").withSerializable("item", fileItem)
                    .withTransition(com.cybezo.base.R.anim.slide_bottom_in, com.cybezo.base.R.anim.anim_activity_no_change).navigation(203);
        } else {
            ARouter.getInstance().build("/contacts/activity/CommentAtSelectActivity").withSerializable("item", fileItem)
                    .withTransition(com.cybezo.base.R.anim.slide_bottom_in, com.cybezo.base.R.anim.anim_activity_no_change).navigation(pageInterface.getBaseActivity(), 203);
        }
    }


    /**
     * Returns at once while a loading dialog is already shown, so a second tap cannot post the
     * same comment twice while one is in flight.
     */
    public void sendComment(final FileItem fileItem, final String comment, final String commentGroups, final long referenceMessageId) {
        if (LoadingBuilder.isShown(getPage().getSupportFragmentManager()))
            return;

        LoadingBuilder.builder().setContent(getString2(R.string.sending)).setCancelable(false).build().show(getPage().getSupportFragmentManager());
        // The response is observed on the main thread, and doFinally dismisses the loading dialog
        // after success or error.
        NetEngine.request(CommentApi.createComment(fileItem.id, comment, commentGroups, referenceMessageId)).toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(new Action() {
                    @Override
                    public void run() {
                        LoadingBuilder.dismiss(getPage().getSupportFragmentManager());
                    }
                })
                .subscribe(new Observer<DataTypes.CreateCommentResponse>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(DataTypes.CreateCommentResponse value) {
                        // The view is updated before the permission dialog, which only appears
                        // when some receivers or groups were filtered out; the analytics event is
                        // recorded in both cases.
                        view.onCommentCreated(value);
                        if (value.hasAccessException()) {
                            showNoPermissionDialog(value.filtered_out_message_receivers, value.filtered_out_message_groups);
                        }
                        AnalysisManager.trackEvent(getContext2(), EventType.Send_Comment_Text);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Only NetworkException is handled; any other throwable just ends with the
                        // loading dialog dismissed.
                        if (e instanceof NetworkException)
                            handleError((NetworkException) e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * With a positive parent id, the folder detail is loaded and then opened; a file with no
     * parent in a personal space opens the personal space root instead, and any other file does
     * nothing.
     */
    public void openParentFolder(FileItem fileItem) {
        if (fileItem.getParent_folder_id() > 0) {
            showLoading(getString2(R.string.please_wait_with_ending), "goto_folder_list");
            ItemOperatorHelper.getInstance(getContext2()).loadFolderDetail(fileItem.getParent_folder_id(), new ItemOperatorHelper.OnItemOperatorCallback<FolderItem>() {
                @Override
                public void onSuccess(final FolderItem folderItem) {
                    if (folderItem != null) {
                        // The navigation is posted with a zero delay instead of run inline inside
                        // the callback.
                        getPage().postDelayed2(new Runnable() {
                            @Override
                            public void run() {
                                ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                                        .gotoFolderList(getContext2(), new SpaceLocation(folderItem), "");
                            }
                        }, 0);
                    }
                    // Called with the same tag as showLoading, in both the success and error
                    // callbacks, including when folderItem is null.
                    showMessage("goto_folder_list");
                }

                @Override
                public void onError(Exception e) {
                    showMessage("goto_folder_list");
                    // Calls the parent's showError directly, so this class's dialog mapping of
                    // access and not-found errors is skipped here.
                    FileCommentPresenter.super.showError(e);
                }
            });
        } else if (fileItem.full_space != null && fileItem.full_space.isType(SpaceType.Type.personal_space)) {
            ((IFolderListService) ARouter.getInstance().build("/folderlist/service/FolderListService").navigation())
                    .gotoFolderList(getContext2(),
                            new SpaceLocation(new SpaceType(SpaceType.Type.personal_space)), "");
        }
    }

    public void onDeleteChoice(Comment comment, String infoStr) {
        // Only the localized delete label starts the confirmation; any other choice is ignored.
        if (getString2(R.string.delete).equals(infoStr)) {
            confirmDeleteComment(comment);
        }
    }

    public void confirmDeleteComment(final Comment comment) {
        SimpleDialogBuilder.builder().setContent(getString2(R.string.sure_delete_the_comment)).setOkText(getString2(R.string.delete)).setCancelText(getString2(R.string.ask_next)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes for any button, but only the positive button deletes.
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    deleteComment(comment);
                }
            }
        }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "comment_delete_dialog");
    }

    private void deleteComment(final Comment comment) {
        NetEngine.request(CommentApi.deleteComment(comment.id)).enqueue(new NetCallBack<DataTypes.SimpleResponse>() {
            @Override
            public void onSuccess(DataTypes.SimpleResponse response) {
                // A response with success false is dropped without telling the view or showing an
                // error.
                if (response.success)
                    view.onCommentDeleted(comment);
            }

            @Override
            public void onFailure(Exception exception) {
                showError(exception);
            }
        });
    }


    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 203 result returns true even when extras are missing or no user was picked, so the
        // parent never sees it; other codes and canceled results go to the parent.
        if (requestCode == 203 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getExtras() != null) {
                List<User> userList = EditMemberPresenter.getSelectedList(data.getExtras());
                if (!userList.isEmpty()) {
                    view.addMentions(userList);
                }
            }
            return true;
        }
        return super.onActivityResult(requestCode, resultCode, data);
    }

    public void openContactDetail(Contact contact) {
        ARouter.getInstance().build("/contacts/activity/ContactDetailActivity").withSerializable("contact", contact)
                .withLong("FolderID", -1L).navigation(getContext2());
    }

    @Override
    public void showError(Throwable throwable) {
        NetworkException.NetExcep netExcep = ExpectedExceptionHandler.getNetExceptionType(throwable);
        // 0 marks an error the parent already handled, so no dialog is shown for it.
        int errorStringId = 0;
        if (netExcep == NetworkException.NetExcep.resource_access_denied) {
            errorStringId = R.string.no_access_to_file_of_comment;
        } else if (netExcep == NetworkException.NetExcep.resource_not_found) {
            errorStringId = R.string.invalid_item_info;
        } else if (netExcep == NetworkException.NetExcep.action_permission_denied) {
            errorStringId = R.string.no_permission_view_comment;
        } else {
            super.showError(throwable);
        }
        if (errorStringId != 0) {
            // Example: resource_not_found sets invalid_item_info, and the dialog shows that text.
            showErrorDialog(getContext2().getString(errorStringId));
        }
    }

    private void showErrorDialog(String tip) {
        SimpleDialogBuilder.builder()
                .setContent(tip)
                .setOkText(getString2(R.string.ok)).setCancelable(false)
                .setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Every dismissal is reported to the view, so it can react to an item it
                        // can no longer show.
                        dialog.dismiss();
                        view.onErrorDismissed();
                    }
                }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "error_confirm");
    }

}
