/*
 * Background task that fetches contacts through the subclass's loadContactsFromNetwork, refreshes
 * the current user's detail record, and then shows the sorted list on the UI thread. It sets the
 * fragment's networkLoaded flag, which makes any later cache result be discarded. It also writes
 * userDetail, which showContacts reads to build the department section.
 */
package com.cybezo.contacts;

import com.cybezo.api.UserApi;
import com.cybezo.model.DataTypes;
import com.cybezo.model.config.SettingProvider;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.user.Contact;
import com.cybezo.net.scene.NetEngine;

import java.util.ArrayList;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class HomeContactBaseFragment$ContactFromNetWorkLoader
  extends BaseProcessable
{
  final HomeContactBaseFragment fragment;
  
  HomeContactBaseFragment$ContactFromNetWorkLoader(HomeContactBaseFragment paramHomeContactBaseFragment)
  {
    this.fragment = paramHomeContactBaseFragment;
  }
  
  @Override
  protected Object process(ProcessParam paramProcessParam)
  {
    return fetchContacts(paramProcessParam);
  }
  
  @Override
  protected void onResult(ProcessParam paramProcessParam, Object paramObject)
  {
    onNetworkLoaded(paramProcessParam, (ArrayList)paramObject);
  }
  
  protected void onNetworkLoaded(ProcessParam paramProcessParam, ArrayList<Contact> paramArrayList)
  {
    // This is set before the null check, so even a failed fetch stops a late cache result from
    // being displayed.
    this.fragment.networkLoaded = true;
    if (paramArrayList != null)
    {
      this.fragment.sortContacts(paramArrayList);
      this.fragment.runOnUiThread(new HomeContactBaseFragment$ContactFromNetWorkLoader$1(this, paramArrayList));
      return;
    }
    // showContacts normally ends the loading state, but it is skipped when there is no list, so
    // finishLoading is called directly here.
    this.fragment.finishLoading();
  }
  
  protected ArrayList<Contact> fetchContacts(ProcessParam paramProcessParam)
  {
    ArrayList<Contact> localArrayList = this.fragment.loadContactsFromNetwork();
    
    Contact localContact = SettingProvider.getContact(this.fragment.getActivity());
    DataTypes.UserDetailBundle userDetailBundle;
    try
    {
      // A failure is handed to the fragment's handleException and treated as no detail; the
      // contact list fetched above is still returned.
      userDetailBundle = NetEngine.request(UserApi.getUserDetail(localContact.getId(), -1L)).execute();
    }
    catch (Exception localException)
    {
      this.fragment.handleException(localException);
      userDetailBundle = null;
    }
    // Only a bundle that carries a user replaces userDetail and the stored record. Otherwise the
    // previous userDetail, possibly set by the cache loader, stays in place.
    if ((userDetailBundle != null) && (userDetailBundle.user != null))
    {
      this.fragment.userDetail = userDetailBundle.user;
      UserDetailService.getInstance().replace(this.fragment.userDetail);
    }
    return localArrayList;
  }
}
