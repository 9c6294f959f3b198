/*
 * Transparent entry activity that passes each incoming intent to RouterFilterPresenter and
 * finishes itself without animation once the presenter reports the intent routed. The presenter is
 * created in onCreate and the first routing attempt runs in onPostCreate. Later intents arrive
 * through onNewIntent, and activity results are forwarded to the presenter.
 */
package com.cybezo.router;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.cybezo.base.framework.BaseActivity;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

/**
 * <p>这是一道透明的门</p>
 */
public class RouterActivity extends BaseActivity {

    private RouterFilterPresenter filterPresenter;

    @Override
    public String getPageName() {
        return RouterActivity.class.getSimpleName();
    }

    /**
     * When routeIntent returns false the activity stays open.
     */
    void finishIfFiltered() {
        if (filterPresenter.routeIntent()) {
            supportFinishAfterTransition();
            // Zero enter and exit animations keep the transparent screen's closing invisible.
            overridePendingTransition(0,0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (filterPresenter != null) {
            filterPresenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        filterPresenter = new RouterFilterPresenter(this);
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // setIntent makes getIntent() return the new intent before routing runs again.
        setIntent(intent);
        finishIfFiltered();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        finishIfFiltered();
    }
}
