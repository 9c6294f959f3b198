/*
 * File upload handler for the user info page that keeps the behaviour of
 * SimpleFileUploadHandleInterface but sends the path of a newly taken photo to the fragment, which
 * loads it as a local avatar.
 */
package com.cybezo.contacts.detail;

import com.cybezo.base.framework.BasePageInterface;
import com.cybezo.file.upload.listener.SimpleFileUploadHandleInterface;

class MyUserInfoFragmentClosure extends SimpleFileUploadHandleInterface {
    final MyUserInfoFragment fragment;

    MyUserInfoFragmentClosure(MyUserInfoFragment fragment, BasePageInterface basePageInterface) {
        super(basePageInterface);
        this.fragment = fragment;
    }

    @Override
    public void onPhotoTaken(String path) {
        fragment.loadLocalAvatar(path);
    }
}
