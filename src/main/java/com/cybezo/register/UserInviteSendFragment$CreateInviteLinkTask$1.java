/*
 * Runs on the UI thread after CreateInviteLinkTask ends and always dismisses the loading dialog
 * first. If the activity is still alive and the result is an InviteLinkResponse, it stores the
 * result as the current link and refreshes the views.
 */
package com.cybezo.register;

import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.model.DataTypes;

class UserInviteSendFragment$CreateInviteLinkTask$1
        implements Runnable
{
    final UserInviteSendFragment$CreateInviteLinkTask task;
    final Object result;

    @Override
    public void run()
    {
        LoadingBuilder.dismiss(task.fragment.getSupportFragmentManager());
        // A null result from a failed request only closes the loading dialog, and the previous
        // link stays on screen.
        if ((AppStateManager.isActivityAlive(task.fragment.getActivity())) && (this.result != null) && ((this.result instanceof DataTypes.InviteLinkResponse)))
        {
            task.fragment.inviteLinkResponse = (DataTypes.InviteLinkResponse)this.result;
            task.fragment.updateViews();
        }
    }

    UserInviteSendFragment$CreateInviteLinkTask$1(UserInviteSendFragment$CreateInviteLinkTask task, Object result)
    {
        this.task = task;
        this.result = result;
    }
}
