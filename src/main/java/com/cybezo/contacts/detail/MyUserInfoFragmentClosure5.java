/*
 * UserPicHandleTask for the user info page; when the processed photo path is ready, it posts
 * MyUserInfoFragmentClosure5x1 with that path to the fragment's UI thread rather than acting on
 * the task's thread.
 */
package com.cybezo.contacts.detail;

import lanronia.execute.process.ProcessParam;

class MyUserInfoFragmentClosure5 extends UserPicHandleTask {
    final MyUserInfoFragment fragment;

    MyUserInfoFragmentClosure5(MyUserInfoFragment fragment, String sourcePath) {
        super(sourcePath);
        this.fragment = fragment;
    }

    @Override
    protected void onPhotoReady(ProcessParam param, String path) {
        fragment.runOnUiThread(new MyUserInfoFragmentClosure5x1(this, path));
    }
}
