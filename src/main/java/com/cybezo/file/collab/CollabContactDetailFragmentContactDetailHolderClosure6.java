/*
 * Click listener that toggles whether the contact is marked as a frequently used user. It calls
 * the routed contact service's removeContact or addContact depending on the contact's current
 * flag. Both paths share one success step on the fragment's UI thread: it updates the fragment's
 * shared userDetail, writes it to UserDetailService and ContactService, and rebinds the holder.
 * Failures go to the fragment's handleException, which shows a dedicated notice for the
 * frequent-user limit error.
 */
package com.cybezo.file.collab;

import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.cybezo.ext.router.ServiceListener;
import com.cybezo.model.coredata.ContactService;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.user.Contact;
import com.cybezo.service.contacts.IContactDetailService;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class CollabContactDetailFragmentContactDetailHolderClosure6 implements View.OnClickListener {
    final CollabContactDetailFragment$ContactDetailHolder holder;

    final Contact contact;

    CollabContactDetailFragmentContactDetailHolderClosure6(CollabContactDetailFragment$ContactDetailHolder holder, Contact contact) {
        this.holder = holder;
        this.contact = contact;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The service is looked up on every click through the same route path the fragment uses
        // for its detail fetch.
        IContactDetailService serviceContact = (IContactDetailService) ARouter.getInstance()
                .build("/contacts/fragment/ContactDetailService").navigation();
        // The branch is chosen from the captured Contact's flag, not from the fragment's
        // userDetail: a flagged contact is removed, and any other contact is added.
        if (contact.is_frequently_used_user()) {
            serviceContact.removeContact(contact.getId(), new ServiceListener<Boolean>() {

                @Override
                public void onSuccess(final Boolean result) {
                    holder.fragment.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // If the fragment never got a cached detail, one more cache lookup is
                            // tried here; if it is still null, nothing is stored or rebound.
                            if (null == holder.fragment.userDetail) {
                                holder.fragment.userDetail = UserDetailService.getInstance().getUserDetailById(contact.getId());
                            }
                            if (null != holder.fragment.userDetail) {
                                // The service's Boolean result is stored directly as the new flag
                                // value.
                                holder.fragment.userDetail.set_frequently_used_user(result);
                                // The update is written to both the detail cache and the contact
                                // store, so later reads of either see the new flag.
                                UserDetailService.getInstance().replace(holder.fragment.userDetail);
                                ContactService.getInstance(holder.fragment.baseActivity).replace(holder.fragment.userDetail);
                                // Rebinding through the fragment's holder refreshes the screen
                                // with the updated detail.
                                holder.fragment.holder.bindContact(holder.fragment.userDetail);
                            }
                        }
                    });
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed removal goes through the same fragment error mapping as a failed
                    // add or a failed detail fetch.
                    holder.fragment.handleException(e);
                }
            });
            return;
        }
        // For an unflagged contact, an add failure with the frequent-user limit error reaches the
        // fragment's dedicated failure notice through onFailure.
        serviceContact.addContact(contact.getId(), new ServiceListener<Boolean>() {

            @Override
            public void onSuccess(final Boolean result) {
                holder.fragment.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // This mirrors the removal path: it does the same cache fallback, flag
                        // write, two-store replace and rebind on the UI thread.
                        if (null == holder.fragment.userDetail) {
                            holder.fragment.userDetail = UserDetailService.getInstance().getUserDetailById(contact.getId());
                        }
                        if (null != holder.fragment.userDetail) {
                            holder.fragment.userDetail.set_frequently_used_user(result);
                            UserDetailService.getInstance().replace(holder.fragment.userDetail);
                            ContactService.getInstance(holder.fragment.baseActivity).replace(holder.fragment.userDetail);
                            holder.fragment.holder.bindContact(holder.fragment.userDetail);
                        }
                    }
                });
            }

            @Override
            public void onFailure(Exception e) {
                holder.fragment.handleException(e);
            }
        });
    }
}
