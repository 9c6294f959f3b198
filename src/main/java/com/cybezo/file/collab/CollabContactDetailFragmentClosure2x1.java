/*
 * Runnable that applies a loaded UserDetail to a CollabContactDetailFragment. It stores the result
 * on the fragment before binding it to the fragment's holder, then reports a successful load to
 * the optional dataLoadedListener.
 */
package com.cybezo.file.collab;

import com.cybezo.model.user.UserDetail;

class CollabContactDetailFragmentClosure2x1 implements Runnable {
    final CollabContactDetailFragment fragment;
    final UserDetail result;

    CollabContactDetailFragmentClosure2x1(CollabContactDetailFragment fragment, UserDetail result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        this.fragment.userDetail = this.result;
        this.fragment.holder.bindContact(this.result);
        if (this.fragment.dataLoadedListener != null) {
            this.fragment.dataLoadedListener.onLoadStateChanged(true);
        }
    }
}
