/*
 * Wraps the activity's context with a locale wrapper and ties a UIThreadManager to its lifecycle
 * for delayed and state-gated work. Back presses and touches pass through shared helpers before
 * the platform sees them. Exceptions are shown on the UI thread: they are first offered to
 * ExpectedExceptionHandler and otherwise become an error toast. A restarted flag, set in onRestart
 * and consumed in onStart, makes each attached BaseFragment reload its data when the activity
 * returns from being stopped. onDestroy tears down dialogs, permission state and the UI thread
 * manager, after which posting calls do nothing.
 */
package com.cybezo.base.framework;

import android.app.Activity;
import android.arch.lifecycle.Lifecycle;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.CallSuper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.cybezo.base.UIThreadManager;
import com.cybezo.base.actionbar.ActionLayoutManager;
import com.cybezo.base.baseutils.SystemPermissionHelper;
import com.cybezo.base.dialog.LoadingBuilder;
import com.cybezo.base.dialog.toast.MessageToast;
import com.cybezo.base.dialog.toast.ToastType;
import com.cybezo.base.framework.exception.ExpectedExceptionHandler;
import com.cybezo.base.wrapper.CybezoContextWrapper;
import com.cybezo.ext.framework.AppStateManager;
import com.cybezo.ext.utils.SystemHelper;
import com.cybezo.widget.WidgetUtils;
import com.cybezo.widget.optiondialog.OptionDialogManager;
import com.cybezo.widget.optiondialog.OptionDialogManagerImpl;
import com.cybezo.widget.view.SwipeMenuLayout.SwipeMenuLayoutManager;

import java.util.List;

public abstract class BaseActivity extends AppCompatActivity implements BasePageInterface, OptionDialogManagerImpl {

    /**
     * Created in onCreate and nulled in onDestroy; postDelayed2 and runWhenState silently drop
     * work outside that window.
     */
    private UIThreadManager uiThreadManager;

    public abstract String getPageName();

    @Override
    public void postDelayed2(Runnable runnable, long delayMillis) {
        if (uiThreadManager != null) uiThreadManager.postDelayed(runnable, delayMillis);
    }

    @Override
    public void runWhenState(Runnable runnable, Lifecycle.State state) {
        if (uiThreadManager != null) uiThreadManager.runWhenState(this, runnable, state);
    }

    public void showToast(final String msg, final ToastType toastType) {
        // Skipped once the activity is finishing; otherwise the toast is posted to the UI thread,
        // so callers on any thread can use it.
        if (!isFinishing()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MessageToast.showTypedToast(BaseActivity.this, msg, toastType);
                }
            });
        }
    }

    @Override
    public void handleException(final Throwable e, final Runnable runnable) {
        // Without a retry runnable, the single-argument overload handles the exception.
        if (runnable == null) {
            handleException(e);
            return;
        }
        if (AppStateManager.isActivityAlive(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The runnable and the true flag go to ExpectedExceptionHandler; the user sees
                    // the message as an error toast only when that handler reports the exception
                    // as unhandled.
                    if (!ExpectedExceptionHandler.handleExpectedException(BaseActivity.this, e, runnable, true)) {
                        showToast(e.getMessage(), ToastType.error);
                    }
                }
            });
        }
    }

    @Override
    public boolean handleException(final Throwable throwable) {
        if (AppStateManager.isActivityAlive(this)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!ExpectedExceptionHandler.handleExpectedException(BaseActivity.this, throwable, null)) {
                        showToast(throwable.getMessage(), ToastType.error);
                    }
                }
            });
        }
        // Always false, because handling runs later on the UI thread and its outcome is not known
        // when this returns.
        return false;
    }

    private ContextWrapper baseContextWrapper;
    private OptionDialogManager optionDialogManager;
    /**
     * Set by onRestart, then read and cleared in onStart; onCreate and onResume also clear it.
     */
    private boolean restarted = false;
    protected boolean isStatusBarFitted() {
        return true;
    }

    @Override
    public ActionLayoutManager getActionLayoutManager() {
        return null;
    }

    public boolean isForeground() {
        return foreground;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        attachedContext = newBase;
        // The original context is kept in attachedContext before wrapping, so getSystemService and
        // getAttachedContext can still reach it.
        baseContextWrapper = CybezoContextWrapper.wrapWithLocale(newBase);
        super.attachBaseContext(baseContextWrapper);
    }

    @Override
    public Context getBaseContext() {
        // Returns the context held inside the locale wrapper rather than the wrapper itself;
        // before attachBaseContext it falls back to the default.
        if (baseContextWrapper != null)
            return baseContextWrapper.getBaseContext();
        return super.getBaseContext();
    }

    // The print service is taken from the original context, not the wrapped one
    @Override
    public Object getSystemService(@NonNull String name) {
        if ("print".equals(name))
            return attachedContext.getSystemService(name);
        return super.getSystemService(name);
    }

    private Context attachedContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Built and registered as a lifecycle observer before super.onCreate, so work posted
        // during that call already has a manager.
        uiThreadManager = new UIThreadManager();
        getLifecycle().addObserver(uiThreadManager);
        super.onCreate(savedInstanceState);
        restarted = false;
    }

    @Override
    public boolean isActionBarMode() {
        return false;
    }

    public BaseActivity asBaseActivity() {
        return this;
    }

    @Override
    public BaseActivity getBaseActivity() {
        return this;
    }

    @Override
    public Activity getHostActivity() {
        return asBaseActivity();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public OptionDialogManager getOptionDialogManager() {
        // Created lazily on first use, so closeOptionDialog may create a manager just to find
        // nothing to dismiss.
        if (optionDialogManager == null) optionDialogManager = new OptionDialogManager(this);
        return optionDialogManager;
    }

    public boolean closeOptionDialog() {
        return getOptionDialogManager().dismissDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // A back key release first dismisses an open option dialog; when one was closed, the event
        // is consumed and the normal back handling never runs.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (closeOptionDialog()) return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Result forwarding is deferred 200 ms through postDelayed2, so it is dropped if onDestroy
        // has already cleared the manager.
        postDelayed2(new Runnable() {
            @Override
            public void run() {
                SystemPermissionHelper.handleRequestResult(BaseActivity.this, requestCode, permissions, grantResults);
            }
        }, 200);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A touch that closes an open swipe menu is consumed and not dispatched further.
        if (SwipeMenuLayoutManager.getInstance().closeMenusOnTouch(this, ev))
            return true;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();
            if (view != null && view instanceof EditText) {
                // Hide the keyboard unless the touch lands on another EditText
                boolean reset = true;
                ViewGroup decorView = (ViewGroup) getWindow().getDecorView();
                List<View> list = WidgetUtils.findViewsAt(decorView, ev.getX(), ev.getY());
                for (View view1 : list) {
                    if (view1 instanceof EditText) {
                        reset = false;
                        break;
                    }
                }
                if (reset) {
                    SystemHelper.hideSoftInput(view);
                }
            }

        }
        // Any exception thrown while dispatching is printed, and the touch is reported as consumed
        // instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    /**
     * True from onStart or onResume until onStop or onDestroy.
     */
    boolean foreground = false;

    @Override
    protected void onStart() {
        super.onStart();
        foreground = true;
        // The flag is read and cleared first, so the reload below runs once per restart.
        boolean restarted = this.restarted;
        this.restarted = false;
        if (restarted) {
            List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
            if (fragmentList != null && !fragmentList.isEmpty()) {
                for (Fragment fragment : fragmentList) {
                    // Only fragments that are added, not detached and extend BaseFragment reload.
                    // They are called with created false, so BaseFragment.loadPage applies its
                    // view and stack checks and recurses into children.
                    if (fragment != null && fragment.isAdded() && !fragment.isDetached() && fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).loadPage(null, false);
                    }
                }
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        restarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        foreground = false;
    }

    @CallSuper
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Dialogs and permission state tied to this activity are released before super.onDestroy;
        // the UI thread manager is removed and cleared after it.
        LoadingBuilder.dismiss(getSupportFragmentManager());
        if (optionDialogManager != null) {
            optionDialogManager.release();
        }
        SystemPermissionHelper.release((Activity) this);
        super.onDestroy();
        foreground = false;
        getLifecycle().removeObserver(uiThreadManager);
        uiThreadManager.clear();
        uiThreadManager = null;
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after creation, so the layout set in onCreate exists; isStatusBarFitted defaults to
        // true.
        SystemHelper.setupStatusBar(this, isStatusBarFitted());
    }

    /**
     * 本页面里的一个 Fragment 离开后、页面回到前台时调用；主页面等子类按需恢复自己的界面
     */
    public void onFragmentDetached() {
    }

    public Context getAttachedContext() {
        return attachedContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        foreground = true;
        restarted = false;
    }

    @Override
    public void onBackPressed() {
        boolean handledLocal = false;
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            int size = fragments.size();
            // Fragments are asked from last to first, so the most recently added one gets the
            // first chance; the first BaseFragment that handles the press stops the search.
            for (int i = size - 1; i >= 0; i--) {
                Fragment fragment = fragments.get(i);
                if (fragment == null)
                    continue;
                if (fragment instanceof BaseFragment && ((BaseFragment) fragment).handleBackPressed()) {
                    handledLocal = true;
                    break;
                }
            }
        }
        // The default back behavior runs only when no fragment consumed the press.
        if (!handledLocal) {
            super.onBackPressed();
        }
    }
}
