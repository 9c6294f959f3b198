/*
 * Runnable that checks whether the stored path names an existing file and, only if it does, passes
 * that path to access$7200 on its outer object's fragment.
 */
package com.cybezo.contacts.detail;

import com.cybezo.ext.utils.SystemHelper;

class MyUserInfoFragmentClosure5x1 implements Runnable {
    final MyUserInfoFragmentClosure5 outer;
    final  String path;

    MyUserInfoFragmentClosure5x1(MyUserInfoFragmentClosure5 outer, String path) {
        this.outer = outer;
        this.path = path;
    }

    @Override
    public void run() {
        // If the file is missing, the run ends silently and the fragment is never called.
        if (SystemHelper.fileExists(this.path)) {
            MyUserInfoFragment.access$7200(this.outer.fragment, this.path);
        }
    }
}
