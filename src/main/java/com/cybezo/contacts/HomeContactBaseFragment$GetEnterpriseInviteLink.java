/*
 * Background task that fetches the enterprise invite link and passes it to onInviteLinkLoaded,
 * which is empty here and is overridden by HomeContactBaseFragment$4. On failure it classifies the
 * network error and reacts on the UI thread. A missing link still opens the invite screen, used-up
 * seats show an error alert, and any other error goes to the activity's handleException.
 */
package com.cybezo.contacts;

import com.cybezo.api.EnterpriseApi;
import com.cybezo.base.framework.BaseActivity;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.model.DataTypes;
import com.cybezo.net.NetworkException;
import com.cybezo.net.scene.NetEngine;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class HomeContactBaseFragment$GetEnterpriseInviteLink
  extends BaseProcessable
{
  final HomeContactBaseFragment fragment;
  
  HomeContactBaseFragment$GetEnterpriseInviteLink(HomeContactBaseFragment paramHomeContactBaseFragment)
  {
    this.fragment = paramHomeContactBaseFragment;
  }
  
  @Override
  protected Object process(ProcessParam paramProcessParam)
  {
    return fetchInviteLink(paramProcessParam);
  }
  
  @Override
  protected void onResult(ProcessParam paramProcessParam, Object paramObject)
  {
    onInviteLinkLoaded(paramProcessParam, (DataTypes.InviteLinkResponse)paramObject);
  }
  
  /**
   * Does nothing by default. It receives null when the fetch failed.
   */
  protected void onInviteLinkLoaded(ProcessParam paramProcessParam, DataTypes.InviteLinkResponse paramInviteLinkResponse) {}
  
  protected DataTypes.InviteLinkResponse fetchInviteLink(ProcessParam paramProcessParam)
  {
    try
    {
      return NetEngine.request(EnterpriseApi.getInviteLink()).execute();
    }
    catch (Exception exception)
    {
      // Errors are reported only while the activity is alive; a detached or finishing fragment
      // just gets null.
      if ((this.fragment.getActivity() != null) && (!this.fragment.getActivity().isFinishing()))
      {
        NetworkException.NetExcep netExcep = ExpectedExceptionHandler.getNetExceptionType(exception);
        if (netExcep == NetworkException.NetExcep.invite_link_not_exist) {
          this.fragment.runOnUiThread(new HomeContactBaseFragment$GetEnterpriseInviteLink$1(this));
        } else if (netExcep == NetworkException.NetExcep.enterprise_seats_used_up) {
          this.fragment.runOnUiThread(new HomeContactBaseFragment$GetEnterpriseInviteLink$2(this, exception));
        } else {
          ((BaseActivity)this.fragment.getActivity()).handleException(exception);
        }
      }
      // Every failure path returns null, so overrides of onInviteLinkLoaded must handle a null
      // response.
      return null;
    }
  }
}
