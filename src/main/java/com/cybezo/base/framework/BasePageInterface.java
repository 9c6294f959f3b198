/*
 * Common contract of BaseActivity and BaseFragment. Shared code can use it to post UI work, start
 * activities, reach the action layout and fragment manager, and report exceptions through
 * ExceptionHandleCallBack without knowing which kind of page it holds.
 */
package com.cybezo.base.framework;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;

import com.cybezo.base.actionbar.ActionLayoutManager;

public interface BasePageInterface extends ExceptionHandleCallBack {

    ActionLayoutManager getActionLayoutManager();

    Context getContext();

    FragmentManager getSupportFragmentManager();

    boolean isActionBarMode();

    BaseActivity getBaseActivity();

    Activity getHostActivity();

    /**
     * Each page routes this through its own lifecycle-bound manager.
     */
    void postDelayed2(Runnable runnable, long delayMillis);

    void runOnUiThread(Runnable action);

    void startActivity(Intent intent, @Nullable Bundle bundle);

    void startActivityForResult(Intent intent, int i);

    void runWhenState(Runnable runnable, Lifecycle.State state);
}
