/*
 * Callback for the user-detail request that passes only the user from the returned bundle to the
 * presenter's view; failures are shown through the presenter's showError.
 */
package com.cybezo.contacts.detail.user;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetCallBack;

class ContactDetailPresenter$4 implements NetCallBack<DataTypes.UserDetailBundle> {
   final ContactDetailPresenter presenter;

   ContactDetailPresenter$4(ContactDetailPresenter presenter) {
      this.presenter = presenter;
   }

   @Override
   public void onSuccess(DataTypes.UserDetailBundle data) {
      this.presenter.contactView.onUserLoaded(data.user);
   }

   @Override
   public void onFailure(Exception ex) {
      this.presenter.showError(ex);
   }
}
