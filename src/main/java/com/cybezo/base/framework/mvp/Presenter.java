package com.cybezo.base.framework.mvp;

import android.content.Intent;

/**
 * 页面业务逻辑的基类；页面把 onActivityResult 依次交给它的 Presenter
 */
public abstract class Presenter {

    /** @return 是否处理了这次结果 */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
