/*
 * Background task that createInviteLink starts through TaskBuilder. It reads the "expire_time"
 * parameter and sends UserApi.createInviteLink synchronously through NetEngine. It returns the
 * response, or null after any exception has gone to the fragment's handleException.
 */
package com.cybezo.register;

import com.cybezo.api.UserApi;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.net.scene.NetEngine;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class UserInviteSendFragment$CreateInviteLinkTask extends BaseProcessable
{
    private long expireTime;
    final UserInviteSendFragment fragment;

    UserInviteSendFragment$CreateInviteLinkTask(UserInviteSendFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Object process(ProcessParam params)
    {
        // "expire_time" must be present as a Long. This line sits outside the try, so a missing
        // key or a wrong type is not passed to handleException.
        this.expireTime = ((Long)params.get("expire_time")).longValue();
        try
        {
            Object response = NetEngine.request(UserApi.createInviteLink(this.expireTime)).execute();
            return response;
        }
        catch (Exception e)
        {
            fragment.handleException(e);
        }
        return null;
    }

    @Override
    protected void onResult(ProcessParam params, Object object)
    {
        // The result, null included, is posted through $CreateInviteLinkTask$1 only while the
        // activity is alive.
        if (AppStateManager.isActivityAlive(fragment.getActivity()))
            fragment.runOnUiThread(new UserInviteSendFragment$CreateInviteLinkTask$1(this, object));
    }
}
