/*
 * Extends the contact detail screen with an admin delete action. When the loaded user detail
 * allows deletion, the delete row is shown. Tapping it either deletes an inactive contact straight
 * away or asks for confirmation first. deleteContact shows a loading dialog and runs
 * DeleteContactTask in the background; the task calls the server, removes the contact from the
 * local ContactService and reports back on the UI thread. Each successful path ends in
 * onDeleteSucceeded, which sets the deleted flag so that finish returns the deleted contact and
 * user detail to the caller with RESULT_OK.
 */
package com.cybezo.contacts.admin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cybezo.api.UserApi;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.base.DialogBuilder;
import com.cybezo.base.dialog.base.DialogContent;
import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.cybezo.base.dialog.bottomsliding.listener.OnConfirmClickedListener;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.contacts.detail.ContactDetailActivity;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;
import com.cybezo.proya.R;

import lanronia.execute.TaskBuilder;
import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

public class ContactManagerDetail extends ContactDetailActivity {
    private boolean contactChanged = false;
    private boolean deleted = false;

    /**
     * Keeps the activity so it can reach its UI thread and dialogs. It copies the id into userId
     * so the runnable posted from the catch block can read it.
     */
    private static class DeleteContactTask extends BaseProcessable {
        final ContactManagerDetail activity;
        long userId;

        DeleteContactTask(ContactManagerDetail activity) {
            this.activity = activity;
        }

        @Override
        protected Object process(ProcessParam params) {
            // The id is read as the Long that deleteContact placed under "user_id".
            this.userId = (Long) params.get("user_id");
            try {
                // The server is asked to delete a one-element id array. The local copy is removed,
                // and true returned, only when the response reports success.
                if (NetEngine.request(UserApi.deleteUsers(new long[]{userId})).execute()
                        .success) {
                    ContactService.getInstance(activity).deleteContacts(userId);
                    return true;
                }
            } catch (final Exception e) {
                // A user already deleted on the server is still treated as gone: the local contact
                // is dropped and an explanatory dialog is shown on the UI thread. The task still
                // returns false, so onResult only dismisses the loading dialog.
                if (ExpectedExceptionHandler.getNetExceptionType(e) == NetworkException.NetExcep.user_already_deleted) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ContactService.getInstance(activity).deleteContacts(userId);
                            activity.showAlreadyDeletedDialog(e.getMessage());
                        }
                    });
                } else {
                    // Any other failure goes to the activity's shared exception handling.
                    activity.handleException(e);
                }
            }
            // Reached both on a non-success response and after any caught exception.
            return false;
        }

        @Override
        protected void onResult(ProcessParam params, final Object result) {
            // Skipped once the activity is finishing, so no dialog is shown on a closing screen.
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ((Boolean) result) {
                            // On success a success-type loading dialog is shown, and
                            // onDeleteSucceeded runs only when that dialog is dismissed.
                            LoadingBuilder.builder().setType(LoadingBuilder.Type.success).setContent(activity.getString(R.string.deleted)).setDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    activity.onDeleteSucceeded();
                                }
                            }).build().show(activity.getSupportFragmentManager());
                        } else {
                            LoadingBuilder.dismiss(activity.getSupportFragmentManager());
                        }
                    }
                });
            }
        }
    }

    private void deleteContact(long id) {
        // No new request starts while a loading dialog is already shown, so repeated taps do not
        // start a second delete.
        if (!LoadingBuilder.isShown(getSupportFragmentManager())) {
            TaskBuilder.getInstance().execute(new DeleteContactTask(this).withParam(new ProcessParam("user_id", id)));
            LoadingBuilder.builder().setContent(getString(R.string.deleting)).build()
                    .show(getSupportFragmentManager());
        }
    }

    /**
     * 显示服务端已被删除的用户提示
     */
    private void showAlreadyDeletedDialog(String errorMsg) {
        // The dialog is not cancelable, so the user must press a button. Only the positive button
        // leads to onDeleteSucceeded, and the dialog is dismissed in either case.
        DialogBuilder.builder().setTitle(getString(R.string.tips))
                .setOkText(getString(R.string.ok))
                .setActionButtonClick(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            onDeleteSucceeded();
                        }
                        dialog.dismiss();
                    }
                }).setType(DialogBuilder.ALERT_TYPE.ERROR)
                .setContentHolder(new DialogContent.TextTips(getContext()).setText(errorMsg))
                .setCancelAble(false).build().show(asBaseActivity().getSupportFragmentManager(),
                "alreadyDelete");
    }


    @Override
    public void onContactLoaded(final Contact contact) {
        super.onContactLoaded(contact);
        UserDetail userDetail = getUserDetail();
        // The delete row stays hidden unless the user detail exists and allows deletion.
        if (userDetail != null && userDetail.isDelete_allowed()) {
            findViewById(R.id.layaout_delete).setVisibility(View.VISIBLE);
            View viewById = findViewById(R.id.lin_delete);
            viewById.setVisibility(View.VISIBLE);
            viewById.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Inactive contacts are deleted at once by item id. Active ones first need
                    // confirmation in a bottom sliding dialog, which deletes by getId.
                    if (!contact.is_active()) {
                        deleteContact(contact.getItemId());
                    } else {
                        BottomSlidingNewDialog slidingDialog = new SlidingMenuFactory(getContext()).showDeleteContactDialog(contact);
                        slidingDialog.setOnConfirmClickedListener(new OnConfirmClickedListener() {
                            @Override
                            public void onConfirmClicked(View view) {
                                deleteContact(contact.getId());
                            }
                        });
                        slidingDialog.show(asBaseActivity(), "admin_delete");
                    }

                }
            });
        }
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.main_manager_contact_detail);
    }

    @Override
    public void finish() {
        // Result data is set only when the contact changed or was deleted; otherwise no result is
        // set here.
        if (contactChanged || deleted) {
            Intent intent = new Intent();
            if (contactChanged) {
                intent.putExtra("contact_changed", contactChanged);
            }
            if (deleted) {
                intent.putExtra("deleted_contact", getContact());
                UserDetail detail = getUserDetail();
                if (detail != null) {
                    intent.putExtra("user_detail", detail);
                }
            }
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Common exit for every deletion path: the success dialog, the already-deleted dialog and an
     * OK result for request 25.
     */
    public void onDeleteSucceeded() {
        deleted = true;
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK from request code 25 is handled the same as a deletion done on this screen.
        if (requestCode == 25 && resultCode == RESULT_OK) {
            onDeleteSucceeded();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = (TextView) findViewById(R.id.delete_user_from_company_tip);
        textView.setText(R.string.delete_user_from_company);

        // The screen closes at once when SettingProvider returns no contact.
        Contact contact = SettingProvider.getContact(this);
        if (contact == null) {
            finish();
        }
    }
}
