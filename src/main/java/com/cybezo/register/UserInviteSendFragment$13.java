/*
 * Observer for the UserApi.disinviteUser request that fetchInviteLinkStatus sends, with delivery
 * on the main thread. Two outcomes make the host reset the invite link: a response with success
 * set, or a NetworkException of type exception_parse_json. Every other error goes to the
 * fragment's handleException.
 */
package com.cybezo.register;

import com.cybezo.model.DataTypes;
import com.cybezo.net.NetworkException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

class UserInviteSendFragment$13 implements Observer<DataTypes.SimpleResponse>
{
    final UserInviteSendFragment fragment;

    UserInviteSendFragment$13(UserInviteSendFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onSubscribe(Disposable d)
    {

    }

    @Override
    public void onNext(DataTypes.SimpleResponse response)
    {
        handleResponse(response);
    }

    public void handleResponse(DataTypes.SimpleResponse response)
    {
        // An unsuccessful response neither resets the link nor shows an error.
        if (response.success)
            fragment.inviteInterface.resetInviteLink();
    }

    @Override
    public void onError(Throwable e)
    {
        if ((e instanceof NetworkException))
        {
            NetworkException networkException = (NetworkException)e;
            if (networkException.getExceptionType() == NetworkException.NetExcep.exception_parse_json)
                fragment.inviteInterface.resetInviteLink();
            else
                fragment.handleException(networkException);
        }
        else
        {
            // A non-network error is wrapped so that handleException always receives a
            // NetworkException.
            fragment.handleException(new NetworkException(e));
        }
    }

    @Override
    public void onComplete()
    {

    }
}
