/*
 * Background task that reads the cached contact list and, if the network load has not finished
 * yet, sorts it and posts it to the UI thread for display. process calls readCachedContacts, which
 * delegates to the subclass's loadCachedContacts, and onResult passes that list to onCacheLoaded.
 * It shares the fragment's networkLoaded flag and userDetail field with the network loader.
 */
package com.cybezo.contacts;

import com.cybezo.model.AppDataCache;
import com.cybezo.model.coredata.UserDetailService;
import com.cybezo.model.user.Contact;
import com.cybezo.model.user.UserInfo;

import java.util.ArrayList;

import lanronia.execute.process.BaseProcessable;
import lanronia.execute.process.ProcessParam;

class HomeContactBaseFragment$ContactFromCacheLoader
  extends BaseProcessable
{
  final HomeContactBaseFragment fragment;
  
  HomeContactBaseFragment$ContactFromCacheLoader(HomeContactBaseFragment paramHomeContactBaseFragment)
  {
    this.fragment = paramHomeContactBaseFragment;
  }
  
  @Override
  protected Object process(ProcessParam paramProcessParam)
  {
    return readCachedContacts(paramProcessParam);
  }
  
  @Override
  protected void onResult(ProcessParam paramProcessParam, Object paramObject)
  {
    onCacheLoaded(paramProcessParam, (ArrayList)paramObject);
  }
  
  protected void onCacheLoaded(ProcessParam paramProcessParam, ArrayList<Contact> paramArrayList)
  {
    // A detached or finishing fragment has no screen to update, so the result is dropped.
    if ((this.fragment.getActivity() == null) || (this.fragment.getActivity().isFinishing())) {
      return;
    }
    UserInfo userInfo = AppDataCache.getUserInfo();
    // userDetail is reloaded from the local store so that showContacts can build the department
    // section. If no stored record exists for the user, nothing is shown.
    this.fragment.userDetail = UserDetailService.getInstance().queryById(userInfo.getId());
    if ((paramArrayList != null) && (this.fragment.userDetail != null))
    {
      //如果网络数据已经加载完毕, 不再向用户显示缓存中的数据
      if (this.fragment.networkLoaded) {
        return;
      }
      this.fragment.sortContacts(paramArrayList);
      this.fragment.runOnUiThread(new HomeContactBaseFragment$ContactFromCacheLoader$1(this, paramArrayList));
    }
  }
  
  protected ArrayList<Contact> readCachedContacts(ProcessParam paramProcessParam)
  {
    return this.fragment.loadCachedContacts();
  }
}
