/*
 * Update-check listener for the About fragment. It forwards each result to the UI thread inside a
 * CybezoAboutFragmentClosure1x1, and drops the result if the fragment no longer has an activity.
 */
package com.cybezo.settings.about;

import com.cybezo.model.UpdateResponse;
import com.cybezo.update.CybezoUpdateListener;

/**
 * 关于页的版本检查结果，回到主线程处理
 */
class CybezoAboutFragmentClosure implements CybezoUpdateListener {
    final CybezoAboutFragment fragment;

    CybezoAboutFragmentClosure(CybezoAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUpdateChecked(int statusCode, UpdateResponse response) {
        if (fragment.getActivity() != null) {
            fragment.getActivity().runOnUiThread(new CybezoAboutFragmentClosure1x1(this, statusCode, response));
        }
    }
}
