/*
 * Shows one contact's details in a fragment and reports loading and permission outcomes to an
 * optional listener. createView reads the "contact" argument and binds it to the view holder. For
 * a non-personal user with network access, it first binds any cached UserDetail, then starts an
 * asynchronous detail fetch through a routed contact service. Failures from that fetch, and from
 * the holder's click handlers, go to handleException. It maps the network error type to a listener
 * callback, a blocking dialog, a failure notice, or the base handler. The holder's click handlers
 * reach back into this fragment's fields and shareContact.
 */
package com.cybezo.file.collab;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.base.baseutils.imagecache.ImageLoaderHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.SimpleDialogBuilder;
import com.cybezo.base.framework.BaseFragment;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.ext.router.ServiceListener;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.file.R;
import com.cybezo.image.listener.SimpleImageLoadingListener;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserDetail;
import com.cybezo.model.user.UserInfo;
import com.cybezo.net.NetworkException;
import com.cybezo.service.contacts.IContactDetailService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class CollabContactDetailFragment extends BaseFragment {
    /**
     * Deserialized from the "contact" argument; it is bound to the holder and handed to the
     * listener on permission or validation errors.
     */
    Contact contact;
    UserInfo userInfo;

    /**
     * Detail record for the contact, seeded from the UserDetailService cache; the frequent-user
     * click handler also reads and replaces this field directly.
     */
    UserDetail userDetail;

    /**
     * Set from the "fromCollection" argument; when true, permission and validation errors skip the
     * listener and always show the dialog.
     */
    private boolean fromCollection;

    /**
     * Loads the current user from SettingProvider on first use and caches it; a null result is not
     * cached, so the next call asks again.
     */
    private UserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        return userInfo = SettingProvider.getContact(baseActivity);
    }

    /**
     * Created in createView, whose return value is this holder's itemView; click handlers reach
     * the fragment through the holder.
     */
    CollabContactDetailFragment$ContactDetailHolder holder;

    @Override
    protected View createView(@NonNull LayoutInflater inflater, Bundle savedInstanceState) {
        final View root = inflater.inflate(R.layout.contacts_detail_v2, null);
        holder = new CollabContactDetailFragment$ContactDetailHolder(this, root);
        root.findViewById(R.id.LinBack).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        //*********界面赋值***********//
        Bundle bundle = this.getArguments();
        // Without a "contact" argument nothing is bound and the bare layout is returned.
        if (null != bundle && bundle.containsKey("contact")) {
            contact = (Contact) bundle.getSerializable("contact");
            fromCollection = bundle.getBoolean("fromCollection");
            UserInfo userInfo = getUserInfo();
            // Only non-personal users with a network connection get the cached detail and the
            // remote fetch; everyone else, including a null contact, falls through to a plain
            // bind.
            if (userInfo != null && !userInfo.isPersonal_user() && null != contact && SystemHelper.isNetworkAvailable(baseActivity)) {
                userDetail = UserDetailService.getInstance().getUserDetailById(contact.getId());
                if (null != userDetail) {
                    userDetail.updateByContact(contact, false);
                    holder.bindContact(userDetail);
                }
                // -1 stands for "no folder" when the arguments carry no "FolderID".
                long folderId = -1;
                if (bundle.containsKey("FolderID")) {
                    folderId = bundle.getLong("FolderID", -1);
                }
                IContactDetailService serviceContact = (IContactDetailService) ARouter.getInstance()
                        .build("/contacts/fragment/ContactDetailService").navigation();

                // Asynchronous: success is posted to the UI thread, and failure is routed through
                // handleException below.
                serviceContact.fetchContactDetail(contact.getId(), folderId, new ServiceListener<UserDetail>() {
                    @Override
                    public void onSuccess(final UserDetail result) {
                        runOnUiThread(new CollabContactDetailFragmentClosure2x1(CollabContactDetailFragment.this, result));
                    }

                    @Override
                    public void onFailure(Exception e) {
                        handleException(e);
                    }
                });
                // This runs right after the fetch starts, so the last synchronous bind is always
                // the argument contact, even when a cached detail was bound just before.
                holder.bindContact(contact);
                if (null != dataLoadedListener) {
                    // Reports true only when a cached detail was found, e.g. a first visit with an
                    // empty cache reports false.
                    dataLoadedListener.onLoadStateChanged(!(userDetail == null));
                }
            } else
                holder.bindContact(contact);
        }
        return holder.itemView;
    }


    /**
     * Optional; when set and not fromCollection, it takes over permission and validation errors
     * instead of the dialog.
     */
    CollabContactDetailFragment$DataLoadedListener dataLoadedListener;

    public void setDataLoadedListener(CollabContactDetailFragment$DataLoadedListener dataLoadedListener) {
        this.dataLoadedListener = dataLoadedListener;
    }


    /**
     * Requests the avatar at 80dp square and saves the contact through ThirdPartyRedirect either
     * way: with the loaded bitmap on success, or with a null picture on failure.
     */
    public void shareContact(final Contact contact) {
        ImageLoaderHelper.getInstance(getContext()).loadAvatar(contact.getProfile_pic_key(), contact.getId(), SystemHelper.dipToPx(getContext(), 80.0F), SystemHelper.dipToPx(getContext(), 80.0F),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        ThirdPartyRedirect.saveContact(getBaseActivity(), contact.getName(), contact.getPhone(), contact.getEmail(), contact.getCompany_name(), null, loadedImage);
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, Exception exception) {
                        ThirdPartyRedirect.saveContact(getBaseActivity(), contact.getName(), contact.getPhone(), contact.getEmail(), contact.getCompany_name(), null, null);
                    }
                });
    }

    @Override
    public boolean handleException(Throwable e) {
        // Classifies the throwable into a NetExcep value so that only the known cases below get
        // special treatment.
        final NetworkException.NetExcep netExcep = ExpectedExceptionHandler.getNetExceptionType(e);
        if (NetworkException.NetExcep.action_permission_denied.equals(netExcep)
                || NetworkException.NetExcep.action_validation_error.equals(netExcep)) {
            // With a listener and not opened from a collection, the contact is passed back and
            // false is returned without any dialog.
            if (null != dataLoadedListener && !fromCollection) {
                dataLoadedListener.onContactUpdated(contact);
                return false;
            }
            SimpleDialogBuilder.builder().setContent(getString(R.string.exception_action_permission_denied)).setCancelText(getString(R.string.know)).setCancelable(false)
                    .setOnClickListener(new DialogInterface.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            // The dialog sets only a cancel text, so that negative button is the
                            // single way out, and pressing it finishes the host activity.
                            if (which == DialogInterface.BUTTON_NEGATIVE) {
                                getActivity().finish();
                            }
                        }
                    }).build().show(getSupportFragmentManager(), "action_permission_denied");
            return true;
        }
        // Limit on frequently used users, raised by the add action in the frequent-user click
        // handler; it shows a failure notice on the UI thread and returns false.
        if (NetworkException.NetExcep.cannot_add_more_frequently_used_user.equals(netExcep)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    String message = baseActivity.getString(R.string.cannot_add_more_marked_user);
                    LoadingBuilder builder = LoadingBuilder.builder().setContent(message).setType(LoadingBuilder.Type.fail).build();
                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                    builder.show(supportFragmentManager, "loading");
                    if (VdsAgent.isRightClass("com/cybezo/base/dialog/LoadingBuilder", "show",
                            "(Landroid/support/v4/app/FragmentManager;Ljava/lang/String;)V",
                            "android/support/v4/app/DialogFragment")) {
                        VdsAgent.showDialogFragment((DialogFragment) (Object) builder, supportFragmentManager, "loading");
                    }
                }
            });
            return false;
        }
        // Any other error type runs the fragment's own UI-thread step and then defers to
        // BaseFragment for the return value.
        runOnUiThread(new CollabContactDetailFragmentClosure5(this));
        return super.handleException(e);
    }

    @Override
    protected String getPageTitle() {
        // Class.toString yields "class com.cybezo.file.collab.CollabContactDetailFragment", which
        // is used as the page title.
        return CollabContactDetailFragment.class.toString();
    }



}
