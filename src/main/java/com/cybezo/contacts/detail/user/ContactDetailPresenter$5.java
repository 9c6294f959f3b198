/*
 * Image listener that saves the contact to the device once its picture request ends. Failure is
 * routed into onLoadingComplete with a null bitmap, so the contact is saved with or without a
 * picture; start and cancellation do nothing, so a cancelled load saves nothing.
 */
package com.cybezo.contacts.detail.user;

import android.graphics.Bitmap;
import android.view.View;

import com.cybezo.base.baseutils.ThirdPartyRedirect;
import com.cybezo.image.listener.ImageLoadingListener;
import com.cybezo.model.user.Contact;

class ContactDetailPresenter$5 implements ImageLoadingListener<Bitmap> {
   final ContactDetailPresenter presenter;
   final Contact contact;

   ContactDetailPresenter$5(ContactDetailPresenter presenter, Contact contact) {
      this.presenter = presenter;
      this.contact = contact;
   }

   @Override
   public void onLoadingStarted(String imageUri, View view) {
   }

   @Override
   public void onLoadingFailed(String imageUri, View view, Exception exception) {
      onLoadingComplete(imageUri, view, null);
   }

   @Override
   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      // The phone number is passed only when the contact has made it public, otherwise null; the
      // two other null arguments stay empty in every save.
      ThirdPartyRedirect.saveContact(this.presenter.getPage(), this.contact.getName(), this.contact.is_phone_public() ? this.contact.getPhone() : null, this.contact.getEmail(), null, null, loadedImage);
   }

   @Override
   public void onLoadingCancelled(String imageUri, View view) {
   }
}
