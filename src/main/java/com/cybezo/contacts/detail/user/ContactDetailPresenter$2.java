/*
 * Callback for the remove-bookmark request. A successful removal means the user is no longer
 * bookmarked, so the success flag is inverted before it reaches the view. Failures go to the
 * presenter's showError.
 */
package com.cybezo.contacts.detail.user;

import com.cybezo.model.DataTypes;
import com.cybezo.net.scene.NetCallBack;

class ContactDetailPresenter$2 implements NetCallBack<DataTypes.SimpleResponse> {
   final ContactDetailPresenter presenter;
   final long userId;

   ContactDetailPresenter$2(ContactDetailPresenter presenter, long userId) {
      this.presenter = presenter;
      this.userId = userId;
   }

   @Override
   public void onSuccess(DataTypes.SimpleResponse data) {
      this.presenter.contactView.onBookmarkStateChanged(this.userId, !data.success);
   }

   @Override
   public void onFailure(Exception ex) {
      this.presenter.showError(ex);
   }
}
