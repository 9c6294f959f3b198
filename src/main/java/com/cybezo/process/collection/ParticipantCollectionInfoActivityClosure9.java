/*
 * Handles a click on the participant collection screen by opening a bottom sliding upload menu.
 * SlidingMenuFactory builds the menu from the activity's context, and menu selections go to a
 * ParticipantCollectionInfoActivityClosure9x1 created with this listener.
 */
package com.cybezo.process.collection;

import android.view.View;

import com.cybezo.base.dialog.bottomsliding.BottomSlidingNewDialog;
import com.cybezo.base.dialog.bottomsliding.SlidingMenuFactory;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

class ParticipantCollectionInfoActivityClosure9
        implements View.OnClickListener
{
    /**
     * The activity supplies the context for building the menu and hosts the dialog when it is
     * shown.
     */
    final ParticipantCollectionInfoActivity activity;

    ParticipantCollectionInfoActivityClosure9(ParticipantCollectionInfoActivity paramParticipantCollectionInfoActivity)
    {
        activity = paramParticipantCollectionInfoActivity;
    }

    @Override
    @Instrumented
    public void onClick(View paramView)
    {
        // Reports the click to the GrowingIO agent before any dialog work runs.
        VdsAgent.onClick(this, paramView);
        BottomSlidingNewDialog localBottomSlidingNewDialog = new SlidingMenuFactory(this.activity.getContext()).showUploadDialog();
        localBottomSlidingNewDialog.setOnMenuItemClickListener(new ParticipantCollectionInfoActivityClosure9x1(this));
        localBottomSlidingNewDialog.show(this.activity, "createUploadCollectionItemMenuDialog");
    }
}
