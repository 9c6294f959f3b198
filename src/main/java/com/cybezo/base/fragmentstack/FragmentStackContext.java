/*
 * Contract for a page inside a stack. getStackTag together with the runtime class is what
 * clear-top matching compares, backTo receives the intent when an existing page is reopened, and
 * openFragment opens another page.
 */
package com.cybezo.base.fragmentstack;

import android.content.Context;
import android.support.annotation.NonNull;

import com.cybezo.base.framework.BaseFragment;

/**
 * 代表这个Fragment是FragmentStack中的一个Fragment
 */
public interface FragmentStackContext {
    /**
     * 获得唯一标识当前Fragment的Tag
     */
    @NonNull
    String getStackTag();

    /**
     * 当再次打开页面栈中存在的Fragment时候，回调，传递Intent信息
     */
    void backTo(FragmentIntent intent);

    BaseFragment openFragment(FragmentIntent intent);
    Context getContext();
}
