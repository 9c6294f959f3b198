/*
 * Runnable that reports the load outcome to the fragment's optional dataLoadedListener; success is
 * true exactly when the fragment already holds a userDetail.
 */
package com.cybezo.file.collab;

class CollabContactDetailFragmentClosure5 implements Runnable {
    final CollabContactDetailFragment fragment;

    CollabContactDetailFragmentClosure5(CollabContactDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (this.fragment.dataLoadedListener != null) {
            this.fragment.dataLoadedListener.onLoadStateChanged(this.fragment.userDetail != null);
        }
    }
}
