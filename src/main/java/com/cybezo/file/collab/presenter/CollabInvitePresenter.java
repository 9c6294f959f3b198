/*
 * Invites an outside collaborator to the held item by phone or by email, and turns the server
 * reply into a success or failure dialog. Each invite sends a network request and checks the reply
 * in doOnNext, where a thrown NetworkException sends the flow to onError instead of onNext. The
 * stream then moves to the page's scheduler before any UI is shown. Closing the success dialog
 * finishes the activity with the item as its result, while the collaber field only feeds the
 * roles-info screen.
 */
package com.cybezo.file.collab.presenter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.cybezo.api.CollabApi;
import com.cybezo.base.analysis.AnalysisManager;
import com.cybezo.base.analysis.EventType;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.base.framework.CustomScheduler;
import com.cybezo.base.framework.eventprocesser.BaseEventPresenter;
import com.cybezo.ext.SimpleObserver;
import com.cybezo.file.R;
import com.cybezo.file.collab.CollaberRolesInfoActivity;
import com.cybezo.file.collab.model.CountryCode;
import com.cybezo.model.ExternalCollaberInviteResponse;
import com.cybezo.model.collabrole.CollaberRole;
import com.cybezo.model.coredata.FileFolderService;
import com.cybezo.model.item.BaseItem;
import com.cybezo.model.user.Collaber;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import io.reactivex.functions.Consumer;

public class CollabInvitePresenter extends BaseEventPresenter {

    private ICollabInviteView view;
    /**
     * The item being shared: its id addresses the invite request, and the same object is updated
     * in cache and returned in the result intent.
     */
    BaseItem item;
    private Collaber collaber;

    public CollabInvitePresenter(@NonNull BasePageInterface pageInterface, BaseItem item, Collaber collaber) {
        super(pageInterface);
        this.item = item;
        this.collaber = collaber;
    }

    /**
     * Passes the role as its enum name plus the current collaber and an outside flag; request code
     * 0x10 (16) is what the fragment receives back in onActivityResult.
     */
    public void openRolesInfo(Fragment fragment, CollaberRole role) {
        Intent intent = new Intent(fragment.getActivity(), CollaberRolesInfoActivity.class);
        intent.putExtra("collaber_roles", role.name());
        intent.putExtra("collaber_current", collaber);
        intent.putExtra("is_outside", true);
        fragment.startActivityForResult(intent, 0x10);
    }

    public void setView(ICollabInviteView view) {
        this.view = view;
    }

    /**
     * The identifier sent is "(+code)phone", so code 86 and phone 12345 give "(+86)12345"; code
     * must be non-null or getCode throws.
     */
    public void invitePhone(final String phone, CountryCode code, String message, String noticeMessage, String role) {
        final String resultPhone = String.format("(+%1$s)%2$s", code.getCode(), phone);
        NetEngine.request(CollabApi.inviteExternalUser(item.id, resultPhone, message, noticeMessage, role))
                .toObservable().doOnNext(new Consumer<ExternalCollaberInviteResponse>() {
            @Override
            public void accept(ExternalCollaberInviteResponse response) throws NetworkException {
                // Runs before the scheduler switch, so the event is tracked and the item cache
                // updated for every reply, including one rejected by the checks just below.
                AnalysisManager.trackEvent(getContext2(), EventType.Send_Invite_OutSideCollaber_Email);
                FileFolderService.getInstance().updateItemCache(item);
                // Throwing here skips onNext; the exception carries a localized message and
                // reaches onError, which displays it.
                if (response.hasExist()) {
                    throw new NetworkException(NetworkException.NetExcep.unknown, getString2(R.string.has_in_collab));
                }
                // A non-empty identifiers_invalid list means the server refused the number,
                // reported as an invalid phone.
                if (response.identifiers_invalid != null && !response.identifiers_invalid.isEmpty()) {
                    throw new NetworkException(NetworkException.NetExcep.unknown, getString2(R.string.please_enter_valid_phone));
                }
            }
        }).observeOn(CustomScheduler.create(pageInterface))
                .subscribe(new SimpleObserver<ExternalCollaberInviteResponse>() {
                    @Override
                    public void onNext(ExternalCollaberInviteResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ExternalCollaberInviteResponse response) {
                        final LoadingBuilder.LoadingBuilderBuilder loadingBuilder;
                        // The inside-collaborator check uses the number as typed, without the
                        // "(+code)" prefix that was sent.
                        if (response.isInsideCollaber(phone)){
                            // Fail dialog with an empty dismiss listener, so the page stays open
                            // after it closes.
                            loadingBuilder = LoadingBuilder.builder()
                                    .setContent(getString2(R.string.collab_phone_is_worker_and_in_collab_company))
                                    .setType(LoadingBuilder.Type.fail)
                                    .setCancelable(false)
                                    .setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                        }
                                    });
                        }else {
                            // Only the success dialog finishes the page, from its dismiss
                            // listener, so the result is set after the user closes the dialog, not
                            // when the reply arrives.
                            loadingBuilder = LoadingBuilder.builder().setContent(getString2(R.string.invite_success))
                                    .setCancelable(false)
                                    .setType(LoadingBuilder.Type.success)
                                    .setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishWithResult();
                                        }
                                    });
                        }
                        // Shown through the page's fragment manager on the scheduler created from
                        // pageInterface, after observeOn has moved work off the network thread.
                        loadingBuilder.build().show(getPage().getSupportFragmentManager());

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clears any loading dialog first; this is also the path taken by the two
                        // exceptions thrown in doOnNext.
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                        showError(e);
                    }
                });
    }

    /**
     * Same flow as invitePhone, but the email is sent unchanged and invalid input gets the email
     * message; unlike the phone variant, neither dialog here is set non-cancelable.
     */
    public void inviteEmail(final String email, String message, String noticeMessage, String role) {
        NetEngine.request(CollabApi.inviteExternalUser(item.id, email, message, noticeMessage, role))
                .toObservable().doOnNext(new Consumer<ExternalCollaberInviteResponse>() {
            @Override
            public void accept(ExternalCollaberInviteResponse response) throws NetworkException {
                AnalysisManager.trackEvent(getContext2(), EventType.Send_Invite_OutSideCollaber_Email);
                FileFolderService.getInstance().updateItemCache(item);
                if (response.hasExist()) {
                    throw new NetworkException(NetworkException.NetExcep.unknown, getString2(R.string.has_in_collab));
                }
                if (response.identifiers_invalid != null && !response.identifiers_invalid.isEmpty()) {
                    throw new NetworkException(NetworkException.NetExcep.unknown, getString2(R.string.please_enter_valid_email));
                }
            }
        }).observeOn(CustomScheduler.create(pageInterface))
                .subscribe(new SimpleObserver<ExternalCollaberInviteResponse>() {
                    @Override
                    public void onNext(ExternalCollaberInviteResponse response) {
                        handleResponse(response);
                    }

                    public void handleResponse(ExternalCollaberInviteResponse response) {
                        LoadingBuilder.LoadingBuilderBuilder loadingBuilder;
                        if (response.isInsideCollaber(email)){
                            loadingBuilder = LoadingBuilder.builder()
                                    .setContent(getString2(R.string.collab_email_is_worker_and_in_collab_company))
                                    .setType(LoadingBuilder.Type.fail)
                                    .setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                        }
                                    });
                        }else {
                            loadingBuilder = LoadingBuilder.builder().setContent(getString2(R.string.invite_success))
                                    .setType(LoadingBuilder.Type.success).setDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            finishWithResult();
                                        }
                                    });
                        }
                        loadingBuilder.build().show(getPage().getSupportFragmentManager());
                    }

                    @Override
                    public void onError(Throwable e) {
                        LoadingBuilder.dismiss(getPage().getBaseActivity().getSupportFragmentManager());
                        showError(e);
                    }
                });

    }

    /**
     * Requires setView to have been called first, since view is null until then.
     */
    public void refreshView() {
        view.refresh();
    }

    /**
     * Puts the held item under "ItemInfo" with RESULT_OK and then closes the page's activity.
     */
    protected void finishWithResult() {
        BaseActivity activity = getPage().getBaseActivity();
        Intent outIntent = new Intent();
        outIntent.putExtra("ItemInfo", this.item);
        activity.setResult(Activity.RESULT_OK, outIntent);
        activity.finish();
    }
}
