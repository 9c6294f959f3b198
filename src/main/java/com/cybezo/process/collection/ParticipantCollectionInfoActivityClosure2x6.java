/*
 * A Runnable that asks the activity's presenter to load collection info, reading collectionId when
 * it runs rather than when it is built.
 */
package com.cybezo.process.collection;

class ParticipantCollectionInfoActivityClosure2x6 implements Runnable {
    final ParticipantCollectionInfoActivity activity;

    ParticipantCollectionInfoActivityClosure2x6(ParticipantCollectionInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.presenter.loadCollectionInfo(activity.collectionId);
    }
}
