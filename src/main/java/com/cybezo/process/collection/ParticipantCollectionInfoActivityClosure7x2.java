/*
 * A Runnable that stores an exception; when it runs, it passes the exception's message, which can
 * be null, to the activity through access$7100.
 */
package com.cybezo.process.collection;

class ParticipantCollectionInfoActivityClosure7x2 implements Runnable {
    final ParticipantCollectionInfoActivity activity;
    final Exception e;

    ParticipantCollectionInfoActivityClosure7x2(ParticipantCollectionInfoActivity activity, Exception e) {
        this.activity = activity;
        this.e = e;
    }

    @Override
    public void run() {
        ParticipantCollectionInfoActivity.access$7100(activity, e.getMessage());
    }
}
