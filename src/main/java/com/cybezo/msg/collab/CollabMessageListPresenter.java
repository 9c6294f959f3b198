/*
 * Drives the collaboration message list. It fetches pages of child messages on a background task
 * and pushes them to the view. It marks messages read when the user opens or acts on them, and
 * asks for confirmation before accepting an invitation. It also opens the linked folder. Page 1
 * replaces the list and later pages append to it. Errors that map to a denied-access network error
 * show a dialog instead of the inherited error display. The page, the dialog helpers and
 * markAsRead come from the parent presenter.
 */
package com.cybezo.msg.collab;

import android.content.DialogInterface;
import android.support.annotation.NonNull;

import com.cybezo.api.MessageApi;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.model.DataTypes;
import com.cybezo.model.item.FolderItem;
import com.cybezo.model.message.Message;
import com.cybezo.model.message.MessageType;
import com.cybezo.msg.R;
import com.cybezo.msg.presenter.ChildMessageListPresenter;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import java.util.List;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class CollabMessageListPresenter extends ChildMessageListPresenter {
    /**
     * Kept with its collab-specific type so the extra list callbacks can be called without casts;
     * the same object is also handed to the parent.
     */
    ICollabMessageListView view;

    public CollabMessageListPresenter(@NonNull BasePageInterface pageInterface, ICollabMessageListView view) {
        super(pageInterface, view);
        this.view = view;
    }

    /**
     * Requests page 1 with no cursor, so a successful result replaces whatever the list currently
     * holds.
     */
    public void loadFirstPage(final long item_id) {
        loadPage(item_id, null, 1, true);
    }

    /**
     * Requests the given page without a cursor; any page other than 1 is appended rather than
     * replacing the list.
     */
    public void loadPage(final long item_id, final int index, final boolean show_progress) {
        loadPage(item_id, null, index, show_progress);
    }

    /**
     * Passes the id of the last item already shown as the request's cursor while still treating
     * the result as page 1.
     */
    public void loadFirstPage(final long item_id, final Long lastItemId) {
        loadPage(item_id, lastItemId, 1, true);
    }

    public void loadPage(final long item_id, final Long lastItemId, final int page, final boolean show_progress) {
        // All view work happens inside process on the task. A non-null response hides loading and
        // either replaces or appends the list, while a null response leaves the view untouched.
        // process always returns null, so onResult always receives null.
        TaskBuilder.getInstance().execute(new BaseProcessable<List<Message.CollabItemBundle>>() {
            @Override
            protected List<Message.CollabItemBundle> process(ProcessParam processParam) {
                try {
                    DataTypes.CollabMsgBundle data = NetEngine.request(MessageApi.getChildMessages(item_id, lastItemId, page)).execute();
                    if (data != null) {
                        view.hideLoading();
                        // Example: page 1 calls showMessages with the fresh bundle; page 3 calls
                        // appendMessages with it.
                        if (page == 1)
                            view.showMessages(data);
                        else
                            view.appendMessages(data);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // The view is told about the failure before showError runs, so it hears of
                    // every error whichever branch showError then takes.
                    view.onLoadError();
                    showError(e);
                }
                return null;
            }

            @Override
            protected void onResult(ProcessParam processParam, List<Message.CollabItemBundle> result) {

            }
        });

    }


    /**
     * The message is marked read as soon as the dialog opens, before the user answers. Any button
     * dismisses the dialog, and only the positive one sends the accept request.
     */
    public void confirmJoin(final Message.CollabItemBundle bundle) {
        markAsRead(new long[]{bundle.id});
        SimpleDialogBuilder.builder().setContent(getString2(R.string.sure_to_join_collab)).setCancelText(getString2(R.string.ask_next)).
                setOkText(getString2(R.string.join_collab)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (i == DialogInterface.BUTTON_POSITIVE) {
                    TaskBuilder.getInstance().execute(new BaseProcessable<DataTypes.SimpleResponse>() {
                        @Override
                        protected DataTypes.SimpleResponse process(ProcessParam processParam) {
                            try {
                                DataTypes.SimpleResponse response = NetEngine.request(MessageApi.acceptCollab(bundle.collab_id)).execute();
                                // Only a non-null, successful response sets accepted to 1 on the
                                // bundle in place and asks the view to redraw that item. An
                                // unsuccessful response changes and shows nothing, while an
                                // exception goes through showError.
                                if (response != null && response.success) {
                                    bundle.accepted = 1;
                                    view.updateItem(bundle);
                                }
                            } catch (Exception e) {
                                showError(e);
                            }
                            return null;
                        }

                        @Override
                        protected void onResult(ProcessParam processParam, DataTypes.SimpleResponse result) {

                        }
                    });
                }
            }
        }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "mark_read_dialog");
    }

    @Override
    public void showError(Throwable ex) {
        // A resource_access_denied error opens the access-denied dialog and stops; every other
        // error falls through to the parent's handling.
        NetworkException.NetExcep exception = ExpectedExceptionHandler.getNetExceptionType(ex);
        if (NetworkException.NetExcep.resource_access_denied.equals(exception)) {
            showAccessDenied();
            return;
        }
        super.showError(ex);
    }

    public void openCollabItem(Message.CollabItemBundle bundle) {
        markAsRead(new long[]{bundle.id});
        // With no typed id the item cannot be located, so the access-denied dialog is shown after
        // the message has already been marked read.
        if (bundle.item_typed_id == null) {
            showAccessDenied();
            return;
        }
        // The numeric id is the text after the first underscore, so "folder_42" gives 42. With no
        // underscore, indexOf returns -1 and the whole string is used. Long.valueOf throws
        // NumberFormatException if that text is not a number.
        String id = bundle.item_typed_id.substring(bundle.item_typed_id.indexOf("_") + 1);
        FolderItem file = new FolderItem();
        file.id = Long.valueOf(id);
        file.name = bundle.item_name;
        view.openFolder(file);
    }

    @Override
    public MessageType getMessageType() {
        return MessageType.collab;
    }

    /**
     * Shows a single-button dialog whose button only dismisses it, registered in the activity's
     * fragment manager under the tag access_failed_dialog.
     */
    public void showAccessDenied() {
        SimpleDialogBuilder.builder().setContent(getString2(R.string.has_no_permission_or_has_been_deleted)).setOkText(getString2(R.string.know)).setOnClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).build().show(getPage().getBaseActivity().getSupportFragmentManager(), "access_failed_dialog");
    }
}
